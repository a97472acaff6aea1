/*
 * Shows the picked-up members as a row of columns, each an avatar above a nick name, in an
 * AlertDialog whose single button calls the listener. newInstance stores the list and makes the
 * dialog non-cancelable, and showDialog adds it under the class's simple name unless the activity
 * is finishing. Each avatar starts as the default head and is replaced when Volley's image loader
 * brings the thumbnail.
 */
package com.app.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.app.R;
import com.app.YYApplication;
import com.app.model.UserBase;
import com.yy.util.DensityUtil;

import java.util.ArrayList;

/** Shows the members picked up from the sea, avatars and nick names in a row; 去看看 tells the listener. */
public class BottlePickGuideDialog extends DialogFragment {

    /**
     * The list is held only in this field, and onCreateDialog reads it, so it must be passed to
     * newInstance before the dialog is shown.
     */
    private ArrayList<UserBase> users;
    private OnClickLookListener onClickLookListener;

    public interface OnClickLookListener {
        void clickLook();
    }

    public static BottlePickGuideDialog newInstance(ArrayList<UserBase> users) {
        BottlePickGuideDialog dialog = new BottlePickGuideDialog();
        dialog.users = users;
        // The guide screen blocks back, so the dialog must be left through its button.
        dialog.setCancelable(false);
        return dialog;
    }

    public void setOnClickLookListener(OnClickLookListener onClickLookListener) {
        this.onClickLookListener = onClickLookListener;
    }

    /** Shows the dialog unless the activity is already finishing. */
    public void showDialog(FragmentManager manager, Activity activity) {
        // Skipping a finishing activity keeps the fragment from being added to a screen that is
        // going away.
        if (!activity.isFinishing()) {
            show(manager, BottlePickGuideDialog.class.getSimpleName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DensityUtil.dip2px(10);
        row.setPadding(padding, padding, padding, padding);
        int avatarSize = DensityUtil.dip2px(60);
        // Every non-null member becomes one column and null entries add nothing, so three members
        // and one null give three columns.
        for (UserBase user : users) {
            // The padding entries are the current user, who is null when nobody is logged in.
            if (user == null) {
                continue;
            }
            LinearLayout item = new LinearLayout(getActivity());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView avatar = new ImageView(getActivity());
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The default head shows at once and stays if the member has no thumbnail URL.
            avatar.setImageResource(R.drawable.default_head);
            item.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
            if (user.getImage() != null && !TextUtils.isEmpty(user.getImage().getThumbnailUrl())) {
                // getImageListener shows the default head while loading and again if the request
                // fails, and puts the bitmap on the avatar when it arrives.
                YYApplication.getInstance().getImageLoader().get(user.getImage().getThumbnailUrl(),
                        ImageLoader.getImageListener(avatar, R.drawable.default_head, R.drawable.default_head));
            }
            TextView nick = new TextView(getActivity());
            nick.setText(user.getNickName());
            nick.setTextColor(Color.parseColor("#333333"));
            nick.setSingleLine(true);
            nick.setEllipsize(TextUtils.TruncateAt.END);
            nick.setGravity(Gravity.CENTER);
            item.addView(nick, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // Width 0 with weight 1 splits the row evenly, so three members each get a third of
            // it.
            row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("你捞到了漂流瓶")
                .setMessage("TA们的漂流瓶被你捞到了，快去看看吧！")
                .setView(row)
                .setPositiveButton("去看看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onClickLookListener != null) {
                            // Without a listener, the button only closes the dialog.
                            onClickLookListener.clickLook();
                        }
                    }
                })
                .create();
    }
}
