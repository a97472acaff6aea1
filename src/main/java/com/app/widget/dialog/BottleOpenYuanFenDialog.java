/*
 * Builds a titled AlertDialog with one positive button. The caller creates it with newInstance,
 * sets the listener, then shows it through showDialog, which skips the activity if it is
 * finishing. The button calls the listener if one was set, and the AlertDialog then closes itself.
 */
package com.app.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/** Offers to open a drifting bottle; its only button tells the listener. Back and outside taps do not close it. */
public class BottleOpenYuanFenDialog extends DialogFragment {

    /**
     * The listener is kept only in this field, not in the fragment's arguments, so a dialog
     * recreated by the system has none until one is set again.
     */
    private OnOpenYuanfenListener onOpenYuanfenListener;

    public interface OnOpenYuanfenListener {
        void openYuanfen();
    }

    public static BottleOpenYuanFenDialog newInstance() {
        BottleOpenYuanFenDialog dialog = new BottleOpenYuanFenDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    public void setOnOpenYuanfenListener(OnOpenYuanfenListener onOpenYuanfenListener) {
        this.onOpenYuanfenListener = onOpenYuanfenListener;
    }

    /** Shows the dialog unless the activity is already finishing. */
    public void showDialog(FragmentManager manager, Activity activity) {
        if (!activity.isFinishing()) {
            show(manager, BottleOpenYuanFenDialog.class.getSimpleName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("漂流瓶")
                .setMessage("海上漂来了一个漂流瓶，打开看看是谁想认识你吧！")
                .setPositiveButton("打开漂流瓶", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener, the button only closes the dialog.
                        if (onOpenYuanfenListener != null) {
                            onOpenYuanfenListener.openYuanfen();
                        }
                    }
                })
                .create();
    }
}
