/*
 * Binds a phone number to the current user through three server requests: the security button asks
 * for a code, the submit button sends the number and code for verification, and some verify
 * failures open a prompt that can look up the number's existing binding. Each result comes back to
 * this activity's HttpCallback methods. onSuccess tells the results apart by response type, and
 * the other callbacks tell them apart by API path. The cmd field carries state between steps: a
 * successful binding lookup sets it to 1 so the next verify request sends it, and every verify
 * result resets it to 0. A successful verify updates the in-memory user, posts the number on the
 * EventBus and closes the screen.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.AppResources;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.event.EventPhoneAuth;
import com.app.model.User;
import com.app.model.request.FindBindNumRequest;
import com.app.model.request.GetVerifyCodeRequest;
import com.app.model.request.VerifyPhoneRequest;
import com.app.model.response.FindBindNumResponse;
import com.app.model.response.GetVerifyCodeResponse;
import com.app.model.response.VerifyPhoneResponse;
import com.app.ui.YYBaseActivity;
import de.greenrobot.event.EventBus;
import com.app.util.AppUtil;
import com.app.widget.dialog.CommonDiaLog;
import com.wbtech.ums.UmsAgent;
import com.yy.util.http.HttpCallback;
import com.yy.util.text.StringUtil;
import com.yy.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class PhoneAuthDialog extends YYBaseActivity implements View.OnClickListener,
		HttpCallback {
	private EditText phoneNumberEdittext;
	private EditText securityIdEdittext;
	private Button securityButton;
	/**
	 * Sent with each verify request. It is 0 normally and 1 only after a successful
	 * FindBindNumResponse, and any verify success or failure sets it back to 0.
	 */
	private int cmd = 0;

	private Handler mHandler = null;
	/**
	 * Seconds shown on the resend button. mCountDown counts down from this value and is restored
	 * to it when it reaches zero, so each new code request starts again at 30.
	 */
	private int DEFAULT_COUNT_DOWN = 30;
	private int mCountDown = DEFAULT_COUNT_DOWN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIsInitViewShowMenu(false);
		super.onCreate(savedInstanceState);

		setContentView(AppResources.LayoutRes.phone_auth_dialog);

		phoneNumberEdittext = (EditText) findViewById(AppResources.IdRes.phone_number_edittext);
		securityIdEdittext = (EditText) findViewById(AppResources.IdRes.security_id_edittext);
		securityButton = (Button) findViewById(AppResources.IdRes.security_button);
		securityButton.setOnClickListener(this);
		Button submitButton = (Button) findViewById(AppResources.IdRes.submit_button);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the code field is checked here. The phone number is sent as typed, and its
				// length is checked only when a code is requested.
				if ("".equals(securityIdEdittext.getText().toString())) {
					AppUtil.showToast(AppResources.StringRes.setting_identity_input_security_code);
				} else {
					UmsAgent.onEvent(mContext, "sureSaveClick");
					RequestManager
							.getInstance()
							.request(new VerifyPhoneRequest(phoneNumberEdittext
									.getText().toString(),
									securityIdEdittext.getText().toString(),
									cmd), VerifyPhoneResponse.class,
									PhoneAuthDialog.this);
				}
			}
		});
	}

	@Override
	public void onResponeStart(final String apiName) {
		// All three paths show the same waiting text. Any other API path opens no new dialog, but
		// the listener below is still attached to whatever loading dialog exists.
		if ("/setting/getVerifyCode".equals(apiName)) {
			showLoadingDialog("请稍后");
		} else if ("/setting/verifyPhone".equals(apiName)) {
			showLoadingDialog("请稍后");
		} else if ("/setting/findBindNum".equals(apiName)) {
			showLoadingDialog("请稍后");
		}

		LoadingDialog loadingDialog = getLoadingDialog();
		if (loadingDialog != null) {
			// Backing out of the loading dialog cancels this activity's request for the same path.
			// Paths outside the three known ones are not cancelled.
			loadingDialog
					.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
						@Override
						public void onBackCancel(DialogInterface dialog) {
							if ("/setting/getVerifyCode".equals(apiName)) {
								RequestManager.getInstance().cancelRequest(
										PhoneAuthDialog.this, apiName);
							} else if ("/setting/verifyPhone".equals(apiName)) {
								RequestManager.getInstance().cancelRequest(
										PhoneAuthDialog.this, apiName);
							} else if ("/setting/findBindNum".equals(apiName)) {
								RequestManager.getInstance().cancelRequest(
										PhoneAuthDialog.this, apiName);
							}
						}
					});
		}
	}

	@Override
	public void onLoading(String apiName, long count, long current) {
	}

	@Override
	public void onSuccess(String apiName, Object object) {
		dismissLoadingDialog();

		if (object instanceof GetVerifyCodeResponse) {
			GetVerifyCodeResponse getVerifyCodeResponse = (GetVerifyCodeResponse) object;
			if (getVerifyCodeResponse != null
					&& getVerifyCodeResponse.getIsSucceed() == 1) {
				// The countdown starts only when the success carries a non-empty message; a
				// success with an empty message leaves the button enabled.
				if (!StringUtil.isEmpty(getVerifyCodeResponse.getMsg())) {
					AppUtil.showToast(getVerifyCodeResponse.getMsg());

					countDown();
				}
			}
		} else if (object instanceof VerifyPhoneResponse) {
			VerifyPhoneResponse verifyPhoneResponse = (VerifyPhoneResponse) object;
			AppUtil.showToast(verifyPhoneResponse.getMsg());
			cmd = 0;
			if (verifyPhoneResponse.getIsSucceed() == 1) {
				// The bound number is read back from the field, not from the response, so it is
				// whatever the field holds when the result arrives.
				User user = YYApplication.getInstance().getCurrentUser();
				String phoneNumber = "";
				if (phoneNumberEdittext != null) {
					phoneNumber = phoneNumberEdittext.getText().toString();
				}
				if (user != null) {
					user.setMobile(phoneNumber);
					user.setIsVerifyMobile(1);
				}

				Map<String, String> map = new HashMap<String, String>();
				map.put("phone", phoneNumber);
				AppUtil.sendEvent(2, map);

				// Other screens learn the new number through this post. finish follows it, so the
				// screen closes only on a successful verify.
				EventBus.getDefault().post(new EventPhoneAuth(phoneNumber));

				finish();
			}
		} else if (object instanceof FindBindNumResponse) {
			FindBindNumResponse findBindNumResponse = (FindBindNumResponse) object;
			if (findBindNumResponse.getIsSucceed() == 1) {
				// The next verify request from this screen will carry cmd 1.
				cmd = 1;
			}
			AppUtil.showToast(findBindNumResponse.getMsg());
		}
	}

	@Override
	public void onFailure(String apiName, Throwable error, int error_code,
			String msg) {
		dismissLoadingDialog();
		// For verify failures, three codes open the rebind prompt, two show fixed toasts, and any
		// other code shows the server message or a generic fallback; cmd is reset in every case.
		// Other APIs just toast msg, which may be empty.
		if ("/setting/verifyPhone".equals(apiName)) {
			if (error_code == -17) {
				showPhoneAuthDialog();
			} else if (error_code == -6) {
				showPhoneAuthDialog();
			} else if (error_code == -16) {
				showPhoneAuthDialog();
			} else if (error_code == -18) {
				AppUtil.showToast("号码不是数字");
			} else if (error_code == -15) {
				AppUtil.showToast("验证码有误");
			} else if (!StringUtil.isEmpty(msg)) {
				AppUtil.showToast(msg);
			} else {
				AppUtil.showToast("加载失败");
			}
			cmd = 0;
		} else {
			AppUtil.showToast(msg);
		}
	}

	/**
	 * Builds the five strings passed to CommonDiaLog, with slot 2 left empty. Ok clears both
	 * fields so a new number can be typed. Cancel clears only the code and looks up the typed
	 * number, and a successful lookup sets cmd to 1.
	 */
	private void showPhoneAuthDialog() {
		String[] tabStr = new String[5];
		tabStr[0] = getResources().getString(
				AppResources.StringRes.str_youyuan_dialog_title);
		tabStr[1] = getResources().getString(
				AppResources.StringRes.setting_identity_phone_auth_dialog_text);
		tabStr[2] = "";
		tabStr[3] = getResources()
				.getString(
						AppResources.StringRes.setting_identity_phone_relogin);
		tabStr[4] = getResources().getString(
				AppResources.StringRes.setting_identity_phone_unbind);
		CommonDiaLog
				.newInstance(2, tabStr,
						new CommonDiaLog.DialogClickListener() {
							@Override
							public void onClickOk() {
								phoneNumberEdittext.setText("");
								securityIdEdittext.setText("");
							}

							@Override
							public void onClickCancal() {
								securityIdEdittext.setText("");
								RequestManager
										.getInstance()
										.request(new FindBindNumRequest(
												phoneNumberEdittext.getText()
														.toString()),
												FindBindNumResponse.class,
												PhoneAuthDialog.this);
							}
						}).show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == AppResources.IdRes.security_button) {
			// 获得验证码
			UmsAgent.onEvent(mContext, "getShortMessageAuthenticationClick");
			String phoneNumber = phoneNumberEdittext.getText().toString();
			if ("".equals(phoneNumber)) {
				AppUtil.showToast(AppResources.StringRes.setting_identity_please_input_number);
			} else if (phoneNumber.length() < 11) {
				AppUtil.showToast(AppResources.StringRes.setting_identity_input_count_error);
			} else {
				RequestManager.getInstance().request(
						new GetVerifyCodeRequest(phoneNumber),
						GetVerifyCodeResponse.class, this);
			}
		}
	}

	/**
	 * Disables the resend button and reposts one Runnable every second through mHandler. Example:
	 * starting from 30, the label shows 30, 29, …, 10, 09, …, 01. One second after 01 the counter
	 * reaches 0, the button is re-enabled and the counter goes back to 30.
	 */
	private void countDown() {
		if (securityButton != null) {
			securityButton.setEnabled(false);
			securityButton.setText(mCountDown + "秒后可重发");

			// Created once and reused, so onDestroy can remove every pending tick through a single
			// handler.
			if (mHandler == null) {
				mHandler = new Handler();
			}
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mCountDown--;
					if (mCountDown > 0) {
						securityButton
								.setText(mCountDown < 10 ? "0" + mCountDown
										+ "秒后可重发" : mCountDown + "秒后可重发");

						mHandler.postDelayed(this, 1000);
					} else {
						securityButton.setEnabled(true);
						mCountDown = DEFAULT_COUNT_DOWN;
						securityButton
								.setText(AppResources.StringRes.setting_identity_auth_phone_free_security);
						mHandler.removeCallbacks(this);
					}
				}
			}, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the resend countdown reposts itself; it ends with the screen
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

}
