/*
 * Builds a row of a 60dp avatar beside a column holding the nick name over the content text, puts
 * the row in an AlertDialog with one button, and moves the dialog's window to the bottom of the
 * screen. The DialogInfo given to newInstance supplies every text and the image URL. Unlike the
 * bottle dialogs, this one stays cancelable.
 */
package com.app.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.app.R;
import com.app.YYApplication;
import com.yy.util.DensityUtil;

/** A dialog at the bottom of the screen with the caller's image, nick and a text; its button closes it. */
public class BottomDialog extends DialogFragment {

    /**
     * Must be non-null, since onCreateDialog reads its fields without checking.
     */
    private DialogInfo info;

    /** What the dialog shows. */
    public static class DialogInfo {
        public String content;
        public String btnMsg;
        public String nickName;
        public String imageUrl;

        public DialogInfo() {
        }
    }

    public static BottomDialog newInstance(DialogInfo info) {
        BottomDialog dialog = new BottomDialog();
        dialog.info = info;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dip2px(15);
        layout.setPadding(padding, padding, padding, padding);

        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.default_head);
        int size = DensityUtil.dip2px(60);
        layout.addView(image, new LinearLayout.LayoutParams(size, size));
        // With no URL the default head stays. Otherwise the image loader replaces it, and falls
        // back to the default head if the request fails.
        if (!TextUtils.isEmpty(info.imageUrl)) {
            YYApplication.getInstance().getImageLoader().get(info.imageUrl,
                    ImageLoader.getImageListener(image, R.drawable.default_head, R.drawable.default_head));
        }

        LinearLayout texts = new LinearLayout(getActivity());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        TextView nick = new TextView(getActivity());
        nick.setText(info.nickName);
        nick.setTextColor(Color.parseColor("#333333"));
        // The plain setTextSize call takes sp units, so the nick name is 16sp.
        nick.setTextSize(16);
        texts.addView(nick);
        TextView content = new TextView(getActivity());
        content.setText(info.content);
        content.setTextColor(Color.parseColor("#666666"));
        texts.addView(content);
        // Width 0 with weight 1 gives the text column all the width left after the avatar.
        layout.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        // A null or empty btnMsg falls back to the default label, and the null click listener
        // means a click only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(TextUtils.isEmpty(info.btnMsg) ? "确定" : info.btnMsg, null)
                .create();
        // The gravity is set on the created dialog's window, so the dialog opens at the bottom of
        // the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }
}
