/*
 * Builds a two-button AlertDialog from a positional array of texts and passes the button taps to
 * an optional DialogClickListener. A factory sets the texts and the listener on a new instance,
 * and the one-argument factory keeps the default membership texts. show adds the fragment under a
 * fixed tag. onCreateDialog reads every entry through text(), which falls back to a default label,
 * and the array's length alone decides whether entry 2 is a note or the OK label.
 */
package com.app.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A confirm dialog. Its texts are the title, the message, then the button labels: {title,
 * message, ok} or {title, message, note, ok, cancel} (an empty note is left out). OK and cancel
 * tell the DialogClickListener.
 */
public class CommonDiaLog extends DialogFragment {

    /**
     * These are the default texts. With only three entries there is no note, so the cancel label
     * always falls back to 取消.
     */
    private String[] texts = {"提示", "开通会员即可查看", "购买会员"};
    private DialogClickListener listener;

    public interface DialogClickListener {
        void onClickOk();

        void onClickCancal();
    }

    public static CommonDiaLog newInstance(int type, String[] texts, DialogClickListener listener) {
        CommonDiaLog dialog = new CommonDiaLog();
        dialog.texts = texts;
        dialog.listener = listener;
        return dialog;
    }

    /** The offer to buy membership. */
    public static CommonDiaLog newInstance(DialogClickListener listener) {
        CommonDiaLog dialog = new CommonDiaLog();
        dialog.listener = listener;
        return dialog;
    }

    public void show(FragmentManager manager) {
        show(manager, "CommonDiaLog");
    }

    /**
     * Returns the entry when it exists and is non-empty, otherwise the fallback. A short array or
     * a null or empty entry therefore never throws.
     */
    private String text(int index, String otherwise) {
        return texts.length > index && texts[index] != null && texts[index].length() > 0 ? texts[index] : otherwise;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With five or more entries, index 2 is a note added to the message on its own line and
        // the buttons move to indexes 3 and 4. For example, the default three entries take OK from
        // index 2, and because index 3 is out of range the cancel label becomes 取消.
        boolean withNote = texts.length >= 5;
        String message = text(1, "");
        if (withNote && text(2, null) != null) {
            message = message + "\n" + texts[2];
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(text(0, "提示"))
                .setMessage(message)
                .setPositiveButton(text(withNote ? 3 : 2, "确定"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When no listener is set, either button only closes the dialog.
                        if (listener != null) {
                            listener.onClickOk();
                        }
                    }
                })
                .setNegativeButton(text(withNote ? 4 : 3, "取消"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClickCancal();
                        }
                    }
                })
                .create();
    }
}
