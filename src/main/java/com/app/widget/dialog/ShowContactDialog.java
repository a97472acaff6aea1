/*
 * Shows a member's head image and contact text in an AlertDialog that has a single close button.
 * newInstance stores the head URL and the message in plain fields, and onCreateDialog reads them
 * when it builds the layout in code. The head starts as the default drawable and the application's
 * Volley ImageLoader replaces it asynchronously.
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

/** Shows a member's head image and the contact message that came back with a hello. */
public class ShowContactDialog extends DialogFragment {

    private String headUrl;
    private String contactMsg;

    public static ShowContactDialog newInstance(String headUrl, String contactMsg) {
        ShowContactDialog dialog = new ShowContactDialog();
        // Both values are set straight on the fields, and onCreateDialog reads them when the
        // dialog is built.
        dialog.headUrl = headUrl;
        dialog.contactMsg = contactMsg;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtil.dip2px(15);
        layout.setPadding(padding, padding, padding, padding);

        ImageView head = new ImageView(getActivity());
        head.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The default head is also given as the loading and error image, so a failed load leaves
        // it in place.
        head.setImageResource(R.drawable.default_head);
        int size = DensityUtil.dip2px(70);
        layout.addView(head, new LinearLayout.LayoutParams(size, size));
        // The member may have no head thumbnail; the default head stays then.
        if (!TextUtils.isEmpty(headUrl)) {
            YYApplication.getInstance().getImageLoader().get(headUrl,
                    ImageLoader.getImageListener(head, R.drawable.default_head, R.drawable.default_head));
        }

        TextView message = new TextView(getActivity());
        // A null message shows an empty text view.
        message.setText(contactMsg);
        message.setTextColor(Color.parseColor("#333333"));
        // Centred so that a contact text running over several lines sits under the head.
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, padding, 0, 0);
        layout.addView(message);

        // 关闭 has no listener, so it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle("TA的联系方式")
                .setView(layout)
                .setPositiveButton("关闭", null)
                .create();
    }
}
