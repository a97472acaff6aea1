/*
 * Starts registration by asking for permissions through the PermissionsDispatcher library's
 * generated RegisterActivityPermissionsDispatcher. The check begins in onCreate, and the system's
 * answer is passed back to the dispatcher in onRequestPermissionsResult. Depending on the answer,
 * it leads to needs(), to the explanation dialog, or to one of the two toasts. Only needs() leaves
 * the screen.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.app.ui.YYBaseActivity;
import com.app.util.AppUtil;
import com.app.widget.dialog.CommonDiaLog;

import permissions.dispatcher.PermissionRequest;

/**
 * Registration entry: asks for the phone state, location and storage permissions, then goes on to
 * the start screen.
 */
public class RegisterActivity extends YYBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checks the permissions as soon as the screen is created; no layout is set, so nothing
        // else appears while the check runs.
        RegisterActivityPermissionsDispatcher.needsWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, the dispatcher never learns the outcome and none of the methods
        // below would run.
        RegisterActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /** All permissions granted. */
    void needs() {
        // Finishing the screen means Back from the start screen does not return here.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    void showRationale(final PermissionRequest request) {
        CommonDiaLog dialog = CommonDiaLog.newInstance(0, new String[]{"权限申请",
                "注册需要读取手机状态、位置和存储的权限，请允许", "确定"}, new CommonDiaLog.DialogClickListener() {
            @Override
            public void onClickOk() {
                // proceed() goes on to the system permission request; cancel() ends the request as
                // refused.
                request.proceed();
            }

            @Override
            public void onClickCancal() {
                request.cancel();
            }
        });
        // The request must be answered by one of the two buttons.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager());
    }

    void neverAskAgain() {
        // Only a toast is shown; the screen stays open with nothing left to do.
        AppUtil.showToast("请在系统设置中开启所需权限");
    }

    void denied() {
        AppUtil.showToast("没有获得所需权限");
    }
}
