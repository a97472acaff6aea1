/*
 * Shows a fixed payment-success message with one button. The button calls Callback.onClickOk, when
 * a callback was passed to the constructor, and then the dialog closes.
 */
package com.app.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** Tells that the payment went through; OK tells the callback. */
public class SmPaySuccessDialog extends DialogFragment {

    private Callback callback;

    public interface Callback {
        void onClickOk();
    }

    /** For the framework when it recreates the fragment. */
    public SmPaySuccessDialog() {
    }

    /**
     * The callback is held only in this field. An instance built by the no-argument constructor
     * has no callback, so its OK button only closes the dialog.
     */
    public SmPaySuccessDialog(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("支付成功")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onClickOk();
                        }
                    }
                })
                .create();
    }
}
