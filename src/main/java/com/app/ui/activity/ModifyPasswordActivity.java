/*
 * Lets the logged-in user change their password. init wires two inputs limited to 20 characters
 * and PasswordFilter; submit checks that both are filled and differ, keeps the new password in a
 * field, and sends ModifyPwdRequest. On isSucceed 1 the current user's password is updated, an
 * account record is saved, and restartLogin runs. Each success or failure cancels that api's
 * request and dismisses the loading dialog, and onDestroy cancels every request left for this
 * activity.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.AppResources;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.db.AccountStore;
import com.app.model.AccountInfo;
import com.app.model.User;
import com.app.model.request.ModifyPwdRequest;
import com.app.model.response.ModifyPwdResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.AppUtil;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.http.HttpCallback;
import com.yy.util.text.StringUtil;
import com.yy.util.time.TimeFormatter;
import com.yy.util.text.PasswordFilter;
import com.yy.widget.LoadingDialog;

public class ModifyPasswordActivity extends YYBaseActivity implements HttpCallback {
    /**
     * The new password from the last submit, read in onSuccess to update the current user.
     */
    private  String password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsInitViewShowMenu(false);
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.account_manage_layout);	
        // The action bar fragment comes from the layout; its back button finishes the activity.
        ActionBarFragment fragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(
                AppResources.IdRes.action_bar_fragment);
        fragment.setLeftButton(AppResources.DrawableRes.btn_back_selector, new ActionBarFragment.OnActionClickListener() {

            @Override
            public void onClick(View v) {
                /***	点击返回按钮	*/
                UmsAgent.onEvent(mContext,"btnBack");
                finish();
            }
        });
        fragment.setTitleText(AppResources.StringRes.str_account_management);
        init();
    }

    private void init() {
        User member = YYApplication.getInstance().getCurrentUser();
        // Without a current user the inputs get no filters and the submit button has no listener.
        if (member == null) return;
        final EditText modifyPassword = (EditText) findViewById(AppResources.IdRes.account_manage_current_password);
        modifyPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new PasswordFilter()});

        final EditText confirmPassword = (EditText) findViewById(AppResources.IdRes.account_manage_confirm_password);
        confirmPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new PasswordFilter()});        

        Button submit = (Button) findViewById(AppResources.IdRes.account_manage_btn_submit);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This local shadows the field and holds the old password from the
                // current-password input.
                String password = modifyPassword.getText().toString();
                if (StringUtil.isEmpty(password)) {
                    AppUtil.showToast("请填写原密码");
                    return;
                }

                String newPassword = confirmPassword.getText().toString();
                if (StringUtil.isEmpty(newPassword)) {
                    AppUtil.showToast("请填写新密码");
                    return;
                }

                // Identical old and new passwords are rejected before any request is sent.
                if (password.equals(newPassword)) {
                    AppUtil.showToast("新密码与旧密码一样");
                    return;
                }
                // The field is set only after all checks pass, so onSuccess applies the password
                // that was actually submitted.
                ModifyPasswordActivity.this.password = newPassword;
                /***	保存按钮点击	*/
                UmsAgent.onEvent(mContext,"sureSaveClick");
                RequestManager.getInstance().request(new ModifyPwdRequest(password, newPassword), ModifyPwdResponse.class, ModifyPasswordActivity.this);
            }
        });

    }

    @Override
    public void onResponeStart(String apiName) {
        // Only the password request gets loading text; back-cancelling the dialog cancels the
        // request under its api name.
        if ("/setting/modifyPwd".equals(apiName)){
            showLoadingDialog("正在提交中...");
        }
        LoadingDialog dialog = getLoadingDialog();
        if (dialog != null){
            dialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
                @Override
                public void onBackCancel(DialogInterface dialog) {
                    RequestManager.getInstance().cancelRequest(ModifyPasswordActivity.this, apiName);
                }
            });
        }

    }

    @Override
    public void onLoading(String apiName, long count, long current) {

    }

    @Override
    public void onSuccess(String apiName, Object object) {
        if ("/setting/modifyPwd".equals(apiName)) {
            if (object instanceof ModifyPwdResponse){
                ModifyPwdResponse pwdResponse = (ModifyPwdResponse) object;
                // Any isSucceed other than 1 leaves local data alone and shows the server's
                // message.
                if (pwdResponse.getIsSucceed() == 1){
                    // 修改本地密码
                    User member = YYApplication.getInstance().getCurrentUser();
                    if (member != null) {
                        // The in-memory user gets the new password; the stored account record is
                        // written only when the account name is non-empty, with the member id and
                        // a timestamp in "yyyy-MM-dd HH:mm:ss" form.
                        member.setPassword(password);

                        AccountStore accountStore = AccountStore.getInstance(mContext);
                        AccountInfo accountInfo = new AccountInfo();

                        accountInfo.setPassword("");
                        accountInfo.setAccount(member.getAccount());

                        if (!StringUtil.isEmpty(accountInfo.getAccount())) {
                            accountInfo.setMemberId(member.getId());
                            accountInfo.setTime(TimeFormatter.formatNow("yyyy-MM-dd HH:mm:ss"));
                            accountStore.save(accountInfo);
                        }
                    }
                    AppUtil.showToast(pwdResponse.getMsg() + "!请重新登录!");
                    // The server message plus a re-login notice is toasted, then restartLogin
                    // sends the user back to sign in.
                    restartLogin();
                } else {
                    AppUtil.showToast(StringUtil.isEmpty(pwdResponse.getMsg()) ? "修改密码失败！" : pwdResponse.getMsg());
                }
            }

        }
        // Cancelling after a response clears the request for this api before the dialog is
        // dismissed.
        RequestManager.getInstance().cancelRequest(ModifyPasswordActivity.this, apiName);
        dismissLoadingDialog();
    }

    @Override
    public void onFailure(String apiName, Throwable error, int errorCode,
                          String content) {
        // Server-supplied text takes priority over the generic failure message.
        if (!StringUtil.isEmpty(content)){
            AppUtil.showToast(content);
        } else if ("/setting/modifyPwd".equals(apiName)){
            AppUtil.showToast("修改密码失败！");
        }
        RequestManager.getInstance().cancelRequest(ModifyPasswordActivity.this, apiName);
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any requests still registered for this activity when it is destroyed.
        RequestManager.getInstance().cancelAllRequests( ModifyPasswordActivity.this);
    }
}
