/*
 * Shows a fixed notice that the report was received. It has one OK button with no listener, so
 * tapping it only dismisses the dialog.
 */
package com.app.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** Tells the member that their report was received. */
public class ReportPromptDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("举报成功，我们会尽快处理")
                .setPositiveButton("确定", null)
                .create();
    }
}
