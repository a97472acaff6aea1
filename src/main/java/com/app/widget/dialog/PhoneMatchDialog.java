/*
 * A DialogFragment that cannot be cancelled and asks whether to start another phone-match round.
 * 继续匹配 goes to ClickListener.onClickOk and 离开 goes to onClickCancal. Callers create it with
 * newInstance and set the listener with setClickListener. The listener is read only when a button
 * is tapped.
 */
package com.app.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** Asked when a phone-match round ends: match again (OK) or leave (cancel). */
public class PhoneMatchDialog extends DialogFragment {

    private ClickListener clickListener;

    public interface ClickListener {
        void onClickOk();

        void onClickCancal();
    }

    public static PhoneMatchDialog newInstance() {
        PhoneMatchDialog dialog = new PhoneMatchDialog();
        // The round is over, so one of the two answers is required.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Can be called before or after show, because the field is read only inside the button
     * handlers.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("本轮匹配已结束，是否继续匹配？")
                .setPositiveButton("继续匹配", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When no listener has been set, either button only closes the dialog.
                        if (clickListener != null) {
                            clickListener.onClickOk();
                        }
                    }
                })
                .setNegativeButton("离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (clickListener != null) {
                            clickListener.onClickCancal();
                        }
                    }
                })
                .create();
    }
}
