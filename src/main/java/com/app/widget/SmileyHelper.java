/*
 * Turns smiley codes into image spans. The pattern finds "[s0]" to "[s18]", the number inside
 * picks the drawable at that index of smileyIds, and SmileySpan sizes each image to the text's
 * line height when it is measured. getCodes offers the same codes in index order.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps the smiley codes written in text ("[s0]" to "[s18]") to their images.
 */
public class SmileyHelper {

    /** The smiley images; the code at the same index in getCodes() stands for each one. */
    public static int[] smileyIds = {
            R.drawable.smiley_0, R.drawable.smiley_1, R.drawable.smiley_2, R.drawable.smiley_3,
            R.drawable.smiley_4, R.drawable.smiley_5, R.drawable.smiley_6, R.drawable.smiley_7,
            R.drawable.smiley_8, R.drawable.smiley_9, R.drawable.smiley_10, R.drawable.smiley_11,
            R.drawable.smiley_12, R.drawable.smiley_13, R.drawable.smiley_14, R.drawable.smiley_15,
            R.drawable.smiley_16, R.drawable.smiley_17, R.drawable.smiley_18
    };

    /**
     * The two-digit branch is tried first, so "[s18]" matches as 18. "[s19]" and "[s05]" match
     * nothing, so the parsed number always falls between 0 and 18, inside the 19 entries.
     */
    private static final Pattern CODE = Pattern.compile("\\[s(1[0-8]|[0-9])\\]");

    private final Context context;
    /**
     * Sized from smileyIds, so each code's index lines up with its image.
     */
    private final String[] codes = new String[smileyIds.length];

    private SmileyHelper(Context context) {
        this.context = context;
        for (int i = 0; i < codes.length; i++) {
            codes[i] = "[s" + i + "]";
        }
    }

    public static SmileyHelper from(Context context) {
        return new SmileyHelper(context);
    }

    public String[] getCodes() {
        return codes;
    }

    /**
     * Returns the text with every smiley code shown as its image; other text is left as it is.
     */
    public CharSequence parse(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            Drawable drawable = context.getResources().getDrawable(smileyIds[Integer.parseInt(matcher.group(1))]);
            builder.setSpan(new SmileySpan(drawable), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** An image span that sizes its image to the height of the text it sits in. */
    private static class SmileySpan extends ImageSpan {

        SmileySpan(Drawable drawable) {
            super(drawable, ALIGN_BOTTOM);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // getFontMetricsInt(null) returns the paint's recommended line spacing, so text whose
            // lines are 40px apart gets a 40x40 smiley. The bounds are reset on every measure and
            // so follow changes of text size.
            int size = paint.getFontMetricsInt(null);
            getDrawable().setBounds(0, 0, size, size);
            return super.getSize(paint, text, start, end, fm);
        }
    }
}
