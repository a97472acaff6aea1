/*
 * Runs RegisterActivity's needs() only once a fixed set of runtime permissions is held.
 * needsWithPermissionCheck calls it at once when all are granted, or else shows the activity's
 * rationale or asks the system directly. The activity must pass its permission results to
 * onRequestPermissionsResult, which ends in needs(), neverAskAgain() or denied().
 */
package com.app.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class RegisterActivityPermissionsDispatcher {
    /**
     * Request code sent with requestPermissions and matched in onRequestPermissionsResult; results
     * for any other code are ignored.
     */
    private static final int REQUEST_NEEDS = 3;

    private static final String[] PERMISSION_NEEDS = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private RegisterActivityPermissionsDispatcher() {
    }

    static void needsWithPermissionCheck(RegisterActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDS)) {
            target.needs();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
            // On the rationale path nothing is asked of the system yet; the request starts only
            // when the activity calls proceed() on this object.
            target.showRationale(new RegisterActivityNeedsPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, REQUEST_NEEDS);
        }
    }

    static void onRequestPermissionsResult(RegisterActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.needs();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
                    target.neverAskAgain();
                } else {
                    target.denied();
                }
                break;
            default:
                break;
        }
    }

    private static final class RegisterActivityNeedsPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep a finished activity alive; once it is
         * collected, proceed and cancel do nothing.
         */
        private final WeakReference<RegisterActivity> weakTarget;

        private RegisterActivityNeedsPermissionRequest(RegisterActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            RegisterActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, REQUEST_NEEDS);
        }

        /**
         * Declining the rationale is handled the same as a denial.
         */
        public void cancel() {
            RegisterActivity target = weakTarget.get();
            if (target == null) return;
            target.denied();
        }
    }
}
