/*
 * Builds a member card in code and shows it at once in an AlertDialog on the given activity,
 * directly rather than as a DialogFragment. showUser stacks the avatar, the nick and an
 * age/distance line in a centred vertical LinearLayout. It also starts an asynchronous thumbnail
 * load through the application's Volley ImageLoader. The single button opens MemberSpaceActivity
 * with the member's UserBase as an extra.
 */
package com.app.widget.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.app.R;
import com.app.YYApplication;
import com.app.model.NearbyUser;
import com.app.model.UserBase;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.yy.util.DensityUtil;

/** A small card for a nearby member: avatar, nick, age and distance, with a button to the profile. */
public class NearbyUserDialog {

    /**
     * This activity is both the context for the views and the activity that starts
     * MemberSpaceActivity.
     */
    private final YYBaseActivity activity;

    public NearbyUserDialog(YYBaseActivity activity) {
        this.activity = activity;
    }

    public void showUser(NearbyUser nearbyUser) {
        final UserBase user = nearbyUser.getUserBase();

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 15dp in pixels. It pads the card and is also used as the gap above the nick.
        int padding = DensityUtil.dip2px(15);
        layout.setPadding(padding, padding, padding, padding);

        ImageView avatar = new ImageView(activity);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The default head shows until the thumbnail arrives. It also stays if the request fails,
        // because the same drawable is given as the default and the error image.
        avatar.setImageResource(R.drawable.default_head);
        int size = DensityUtil.dip2px(80);
        layout.addView(avatar, new LinearLayout.LayoutParams(size, size));
        // When there is no image or the thumbnail URL is empty, no request is made and the default
        // head stays.
        if (user.getImage() != null && !TextUtils.isEmpty(user.getImage().getThumbnailUrl())) {
            YYApplication.getInstance().getImageLoader().get(user.getImage().getThumbnailUrl(),
                    ImageLoader.getImageListener(avatar, R.drawable.default_head, R.drawable.default_head));
        }

        TextView nick = new TextView(activity);
        nick.setText(user.getNickName());
        nick.setTextColor(Color.parseColor("#333333"));
        nick.setTextSize(16);
        nick.setPadding(0, padding, 0, 0);
        layout.addView(nick);

        // e.g. "24岁  1.2km"; the distance is left out when the server sent none.
        String info = user.getAge() + "岁";
        if (!TextUtils.isEmpty(nearbyUser.getDistance())) {
            info = info + "  " + nearbyUser.getDistance();
        }
        TextView ageDistance = new TextView(activity);
        ageDistance.setText(info);
        ageDistance.setTextColor(Color.parseColor("#999999"));
        layout.addView(ageDistance);

        // show() creates and displays the dialog in one call and nothing keeps a reference to it.
        // As usual for AlertDialog buttons, the positive button also dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton("查看资料", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, MemberSpaceActivity.class);
                        // The whole UserBase goes under the key "userBase". user is final so that
                        // the click listener can capture it.
                        intent.putExtra("userBase", user);
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
