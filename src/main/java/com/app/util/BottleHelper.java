/*
 * Holds the dialog shown while a bottle is being picked up. onCreateDialog builds a padded layout
 * with a 120dp image running the yuanfen_anim_list animation, and onStart and onStop run that
 * animation only while the dialog is visible. stopAnim lets the caller halt it before closing the
 * dialog.
 */
package com.app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.R;
import com.yy.util.DensityUtil;

/** Pieces of the drifting-bottle flow. */
public class BottleHelper {

    /** Plays the bottle pick-up animation until stopAnim() or dismissal. */
    public static class PickUpBottleDialog extends DialogFragment {

        /**
         * Set in onCreateDialog, which runs before onStart, so the lifecycle methods use it
         * unchecked; stopAnim checks it because it may be called before the dialog is built.
         */
        private AnimationDrawable animation;

        public static PickUpBottleDialog newInstance() {
            PickUpBottleDialog dialog = new PickUpBottleDialog();
            // The guide screen closes it itself once the bottle is opened.
            dialog.setCancelable(false);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setGravity(Gravity.CENTER);
            int padding = DensityUtil.dip2px(15);
            layout.setPadding(padding, padding, padding, padding);
            ImageView image = new ImageView(getActivity());
            animation = (AnimationDrawable) getResources().getDrawable(R.drawable.yuanfen_anim_list);
            image.setImageDrawable(animation);
            int size = DensityUtil.dip2px(120);
            layout.addView(image, new LinearLayout.LayoutParams(size, size));
            return new AlertDialog.Builder(getActivity())
                    .setTitle("正在打捞漂流瓶...")
                    .setView(layout)
                    .create();
        }

        @Override
        public void onStart() {
            super.onStart();
            animation.start();
        }

        @Override
        public void onStop() {
            // Stopped before super.onStop so the frames do not keep running while the dialog is
            // hidden; onStart restarts them when it is shown again.
            animation.stop();
            super.onStop();
        }

        public void stopAnim() {
            if (animation != null) {
                animation.stop();
            }
        }
    }
}
