/*
 * Shows a one-button AlertDialog with a fixed title and message. The OK button has no listener, so
 * tapping it only dismisses the dialog and tells the caller nothing.
 */
package com.app.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** Asks the viewer to complete their own profile before reading another member's details. */
public class InterceptInfoDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("完善资料后才能查看对方的详细资料")
                .setPositiveButton("确定", null)
                .create();
    }
}
