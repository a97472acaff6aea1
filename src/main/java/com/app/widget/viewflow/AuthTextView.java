/*
 * Shows a member's phone verification state as text and offers a dialog asking the user to verify
 * their own phone. The view's text depends only on the member's verification flag. The dialog
 * fragment keeps the click listener given to newInstance and runs it before closing.
 */
package com.app.widget.viewflow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.model.User;

/**
 * Shows whether a member's phone is verified.
 */
public class AuthTextView extends TextView {

    public AuthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * hostName is the simple class name of the screen showing the member; the text does not
     * depend on it.
     */
    public void bindUser(User user, String hostName) {
        // Only the flag value 1 counts as verified; any other value, such as 0 or 2, shows the
        // unverified text. A null user throws before any text is set.
        setText(user.getIsVerifyMobile() == 1 ? "手机已认证" : "手机未认证");
        // Made visible on every bind, so a view hidden in the layout appears once a member is
        // bound.
        setVisibility(VISIBLE);
    }

    /**
     * Tells the user to verify their own phone to see verified members; confirm runs the given
     * listener, and both buttons close the dialog.
     */
    public static class AuthDialog extends DialogFragment {
        private View.OnClickListener onConfirm;

        /**
         * The listener goes on a field rather than into the arguments Bundle, so only this
         * instance carries it.
         */
        public static AuthDialog newInstance(View.OnClickListener onConfirm) {
            AuthDialog dialog = new AuthDialog();
            dialog.onConfirm = onConfirm;
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle("手机认证")
                    .setMessage("认证自己的手机后，才能查看手机已认证的会员")
                    .setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener is not kept when the dialog is re-created by the system.
                            if (onConfirm != null) {
                                // The listener gets the dialog's positive Button as its view,
                                // looked up from the id of the clicked button.
                                onConfirm.onClick(((AlertDialog) dialog).getButton(which));
                            }
                            dismiss();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
        }
    }
}
