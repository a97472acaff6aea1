/*
 * A vertical LinearLayout holding one TextView for the text and a second TextView used as the fold
 * toggle. setText wraps #topic# runs in clickable spans, marks the view for a fresh line count and
 * requests layout. The next onMeasure measures the full text, shows the toggle only when it runs
 * past four lines, and clamps it to four lines if folded. Toggle clicks flip the fold state, write
 * it back to the shared SparseBooleanArray and change maxLines directly. This keeps each list
 * row's fold state when its view is reused.
 */
package com.app.widget.expandabletextview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.util.DensityUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text that folds to a few lines with a "展开"/"收起" toggle below it; #topic# parts are clickable.
 */
public class ExpandableTextView extends LinearLayout {
    private static final int MAX_COLLAPSED_LINES = 4;
    /**
     * Matches never overlap. "a #x# b #y#" gives the topics x and y, "#a#b#" gives only a, and
     * "##" gives nothing.
     */
    private static final Pattern TOPIC = Pattern.compile("#([^#]+)#");
    private static final int TOPIC_COLOR = Color.parseColor("#F25E3D");

    private final TextView textView;
    private final TextView toggleView;
    private SpanClickListener spanClickListener;
    /** Collapsed state per list position, shared with the adapter; null when no position is given. */
    private SparseBooleanArray collapsedStatus;
    /**
     * Key into collapsedStatus. It only has meaning while collapsedStatus is non-null.
     */
    private int position;
    /**
     * When true, text longer than MAX_COLLAPSED_LINES is cut to that many lines.
     */
    private boolean collapsed = true;
    /** Set by setText: the next measure finds out whether the text needs the toggle. */
    private boolean relayout;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#333333"));
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        toggleView = new TextView(context);
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggleView.setTextColor(TOPIC_COLOR);
        toggleView.setPadding(0, DensityUtil.dip2px(4), 0, DensityUtil.dip2px(4));
        // Stays hidden until onMeasure finds more than four lines.
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No new line count is needed here: the toggle is only visible once the text is
                // known to exceed four lines.
                collapsed = !collapsed;
                if (collapsedStatus != null) {
                    collapsedStatus.put(position, collapsed);
                }
                toggleView.setText(collapsed ? "展开" : "收起");
                textView.setMaxLines(collapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
            }
        });
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSpanClicklistener(SpanClickListener spanClickListener) {
        this.spanClickListener = spanClickListener;
    }

    /** Shows the text folded; the fold state is not remembered. */
    public void setText(CharSequence text) {
        // Dropping the array stops toggles on this view from writing into a list's state.
        collapsedStatus = null;
        collapsed = true;
        show(text);
    }

    /** Shows the text folded or not as remembered for this list position (folded the first time). */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        this.collapsedStatus = collapsedStatus;
        this.position = position;
        // A position not yet in the array starts folded.
        collapsed = collapsedStatus.get(position, true);
        show(text);
    }

    private void show(CharSequence text) {
        // Set before requestLayout so that the pass it triggers counts the lines of this text.
        relayout = true;
        textView.setText(withTopics(text));
        // Empty text hides the whole view, and onMeasure then skips the line count.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        requestLayout();
    }

    private CharSequence withTopics(CharSequence text) {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = TOPIC.matcher(text);
        while (matcher.find()) {
            // group(1) is the text between the hashes. The span covers the hashes as well, so they
            // are coloured and clickable too.
            final String topic = matcher.group(1);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (spanClickListener != null) {
                        spanClickListener.onClick(topic);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(TOPIC_COLOR);
                    // Uses the toggle's colour and drops the usual link underline.
                    ds.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless the text changed, this is a plain measure. Folding or unfolding the same text
        // doesn't need the lines counted again.
        if (!relayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        relayout = false;
        // Measures the whole text first to count its lines.
        toggleView.setVisibility(GONE);
        textView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With four lines or fewer, the toggle stays gone and the full-text measure stands.
        if (textView.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        toggleView.setText(collapsed ? "展开" : "收起");
        toggleView.setVisibility(VISIBLE);
        // When expanded, the text keeps the unlimited lines from the first pass.
        if (collapsed) {
            textView.setMaxLines(MAX_COLLAPSED_LINES);
        }
        // Measures again because the toggle's visibility and maxLines changed after the first
        // pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface SpanClickListener {
        void onClick(String spanText);
    }
}
