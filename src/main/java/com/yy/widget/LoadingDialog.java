/*
 * Builds a title-less dialog with a spinner above a white message, on a rounded, mostly opaque
 * black background. Callers set the message and show the dialog, then either dismiss it or call
 * complete. complete swaps the spinner for an icon and closes the dialog 1.5 seconds later.
 * Touches outside never close it, and Back dismisses it before telling the optional listener.
 */
package com.yy.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.util.DrawableFactory;
import com.yy.util.DensityUtil;

/**
 * A small dialog with a spinner and a message while a request runs. Back closes it and tells
 * the OnBackCancelListener, which usually drops the request.
 */
public class LoadingDialog extends Dialog {

    private final ProgressBar progress;
    private final TextView message;
    /**
     * Null until setOnBackCancelListener is called, so onBackPressed checks it before use.
     */
    private OnBackCancelListener onBackCancelListener;

    public interface OnBackCancelListener {
        void onBackCancel(DialogInterface dialog);
    }

    public LoadingDialog(Context context) {
        super(context);
        // Has to run before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(16);
        layout.setPadding(padding, padding, padding, padding);
        // The colour string is 0xcc alpha on black, which is about 80% opaque. The corner radius
        // is 8dp converted to pixels.
        layout.setBackgroundDrawable(DrawableFactory.createRoundRect(Color.parseColor("#cc000000"), 0, DensityUtil.dip2px(8)));
        progress = new ProgressBar(context);
        layout.addView(progress);
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        // Only matters after complete puts an icon above the text, where it leaves an 8dp gap.
        message.setCompoundDrawablePadding(DensityUtil.dip2px(8));
        layout.addView(message);
        setContentView(layout);
        // With this set, the dialog closes only through dismiss, Back or the timer in complete.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setOnBackCancelListener(OnBackCancelListener listener) {
        this.onBackCancelListener = listener;
    }

    /** Shows that the work is done: the icon above the message instead of the spinner, then closes. */
    public void complete(String text, Drawable icon) {
        progress.setVisibility(android.view.View.GONE);
        message.setText(text);
        message.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        // Showing the dialog here means the finished state is seen even when complete is called on
        // a dialog that was never opened or was already closed.
        if (!isShowing()) {
            show();
        }
        // The timer is posted on the message view, so it runs on the UI thread. The isShowing
        // check turns it into a no-op if the dialog was closed in the meantime.
        message.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 1500);
    }

    @Override
    public void onBackPressed() {
        // Dismissal comes first, so the listener is always called with the dialog already closed.
        dismiss();
        if (onBackCancelListener != null) {
            onBackCancelListener.onBackCancel(this);
        }
    }
}
