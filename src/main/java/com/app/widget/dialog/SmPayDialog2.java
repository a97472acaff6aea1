/*
 * A DialogFragment whose message is the content passed to newInstance. 立即开通 calls
 * Callback.onClickOk, if a callback was given, and then closes the dialog. 取消 has no listener and
 * only closes it. newInstance sets both values on the instance, and onCreateDialog reads them.
 */
package com.app.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** A pay offer: shows the offer text; 立即开通 tells the callback, 取消 just closes. */
public class SmPayDialog2 extends DialogFragment {

    private String content;
    private Callback callback;

    public interface Callback {
        void onClickOk();
    }

    public static SmPayDialog2 newInstance(String content, Callback callback) {
        SmPayDialog2 dialog = new SmPayDialog2();
        dialog.content = content;
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage(content)
                .setPositiveButton("立即开通", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When no callback is given, 立即开通 only dismisses the dialog.
                        if (callback != null) {
                            callback.onClickOk();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
