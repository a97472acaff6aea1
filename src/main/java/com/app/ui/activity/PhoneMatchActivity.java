/*
 * Runs a timed search for a call partner. It asks the server for a match, then starts two timers:
 * an overall countdown shown on screen and a per-match timer whose expiry decides the next step.
 * Depending on flags in the match response, that expiry opens an audio invitation, opens
 * PhonePayActivity, or cancels the previous call, sponsors a call to the current match and
 * searches again. initFrist marks the first search of a round; it controls the loading dialog, the
 * rotating hints, the overall countdown, which match time is used, and whether a failure closes
 * the screen. A sponsor response either stores a call id for a later cancel or starts the call,
 * and a PhoneCallEvent then shows the pay dialog for the sponsored user.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.app.AppResources;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.event.PhoneCallEvent;
import com.app.event.PushMsgEvent;
import com.app.event.PushUser;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.CancelVideoRequest;
import com.app.model.request.SponsorVideoRequest;
import com.app.model.response.CancelVideoResponse;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.SeekFateResponse;
import com.app.model.response.SponsorVideoResponse;
import com.app.ui.YYBaseActivity;
import de.greenrobot.event.EventBus;
import com.app.util.AppUtil;
import com.app.util.info.ScreenInfo;
import com.app.widget.RippleBackground;
import com.app.widget.dialog.PhoneMatchDialog;
import com.sp.core.PrefsStore;
import com.sp.core.VideoCallHelper;
import com.wbtech.ums.UmsAgent;
import com.yy.util.DebugLog;
import com.yy.util.http.HttpCallback;

import java.util.List;

public class PhoneMatchActivity extends YYBaseActivity implements
		View.OnClickListener, HttpCallback {
	private TextView tv_back;

	private TextView tv_all_time;

	private TextView tv_des;

	private RippleBackground mRippleBackground;

	private CountDownTimer countDownTimer;
	private Handler mHandler;
	/**
	 * True for the first seek of a round. It is set in onCreate and by the end-of-round dialog,
	 * and cleared once that first seek response is handled.
	 */
	private boolean initFrist = false;
	/**
	 * Latest sponsor response. sponsorVoice clears it, so the PhoneCallEvent handler ignores
	 * events until a new response arrives.
	 */
	private SponsorVideoResponse currentSponsorResponse;
	private CountDownTimer randomTimer;
	/**
	 * userMatch is the latest match from seekFate. userMatchCurrent is the user a call was
	 * sponsored to; cancelVoice and the pay dialog use it even after the next seek replaces
	 * userMatch.
	 */
	private UserBase userMatch, userMatchCurrent;
	private List<String> desContentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIsInitViewShowMenu(false);
		setContentView(AppResources.LayoutRes.phone_matching_activity_layout);
		// Registered here and unregistered in onDestroy, so onEventMainThread receives
		// PhoneCallEvent only during the screen's lifetime.
		EventBus.getDefault().register(this);
		tv_back = (TextView) findViewById(AppResources.IdRes.tv_phone_match_back);
		tv_all_time = (TextView) findViewById(AppResources.IdRes.tv_phone_match_time);
		tv_des = (TextView) findViewById(AppResources.IdRes.tv_phone_match_des);
		mRippleBackground = (RippleBackground) findViewById(AppResources.IdRes.rb_phone_match_ripplr);

		tv_back.setOnClickListener(this);
		if (mRippleBackground != null) {
			mRippleBackground.start();
		}
		initFrist = true;
		seekFateUser();
	}

	private void seekFateUser() {
		RequestManager.getInstance().seekFate(SeekFateResponse.class, this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Cancels both request paths this screen issues before closing.
		if (AppResources.IdRes.tv_phone_match_back == id) {
			UmsAgent.onEvent(this, "phone_match_close");
			RequestManager.getInstance().cancelRequest(this,
					"/onlineDating/sponsorVideo");
			RequestManager.getInstance().cancelRequest(this,
					"/onlineDating/seekFate");
			finish();
		}
	}

	@Override
	public void onResponeStart(String apiName) {
		// Only the first seek of a round shows a loading dialog; later seeks started by the match
		// timer run without one.
		if (("/onlineDating/seekFate".equals(apiName)) && initFrist) {
			showLoadingDialog("正在加载...");
		}
	}

	@Override
	public void onLoading(String apiName, long count, long current) {
	}

	@Override
	public void onSuccess(String apiName, Object object) {
		dismissLoadingDialog();
		if ("/onlineDating/seekFate".equals(apiName)) {
			if (object instanceof SeekFateResponse) {
				SeekFateResponse seekFateResponse = (SeekFateResponse) object;
				if (seekFateResponse == null) {
					AppUtil.showToast("暂无匹配，请重试");
					finish();
				} else {
					// 页面滚动提示
					if (initFrist) {
						GetConfigInfoResponse config = YYApplication.getInstance()
								.getConfigInfo();
						if (config != null) {
							List<String> desList = config.getSeekFateCft();
							if (desList != null && desList.size() != 0) {
								setPageDes(desList);
							}
						}
					}
					// 倒计时
					if (initFrist) {
						// Example: an allTime of 0 or less falls back to 180, giving a 180-second
						// on-screen countdown.
						int allTime = seekFateResponse.getAllTime();
						if (allTime > 0) {
							countDown(allTime);
						} else {
							countDown(180);
						}
					}
					// randomTime sets the first match timer of a round, and fixedTime sets each
					// later one. Any earlier timer is cancelled first, so only one match timer is
					// pending.
					int randomTime = seekFateResponse.getRandomTime();
					int fixedTime = seekFateResponse.getFixedTime();
					int isPay = seekFateResponse.getIsPay();
					int blankFlag = seekFateResponse.getBlankFlag();
					int isSign = seekFateResponse.getIsSign();

					userMatch = seekFateResponse.getUser();
					if (randomTimer != null) {
						randomTimer.cancel();
					}
					DebugLog.debug("Test", "发起了语音邀请randomTimeTime:" + randomTime);
					if (initFrist) {
						countRandomTimerDown(randomTime, isPay, blankFlag,
								isSign);
					} else {
						countRandomTimerDown(fixedTime, isPay, blankFlag,
								isSign);
					}
					initFrist = false;

				}
			}
		} else if ("/onlineDating/sponsorVideo".equals(apiName)) {
			if (object instanceof SponsorVideoResponse) {
				currentSponsorResponse = (SponsorVideoResponse) object;
				int state = currentSponsorResponse.getState();
				// State 6 stores the video id so a later cancelVoice can cancel that call. State 1
				// starts the call from the returned URL. Other states are ignored.
				if (state == 6) {
					int videoId = currentSponsorResponse.getVideoId();
					DebugLog.debug("Test",
							"一键呼叫----发起了语音邀请videoId:" + videoId);
					PrefsStore.getInstance().putInt("videoId", videoId);
				} else if (state == 1) {
					String url = currentSponsorResponse.getUrl();
					VideoCallHelper.getInstance().startCall(
							ScreenInfo.getInstance().getDeviceId(),
							YYApplication.getInstance().getToken(), this, url,
							7);
				}
			}
		} else if ("/msg/getUserPayType".equals(apiName)) {
			// The pay-type result is handed to VideoCallHelper, then the screen closes.
			VideoCallHelper.getInstance().onApiResult(this, apiName, object);
			finish();
		}
	}

	/**
	 * Clears the previous sponsor state first. It then requests a call to userMatch only when both
	 * that match and the current user exist. useImage is 1 when the checked package is not
	 * installed, otherwise 0.
	 */
	private void sponsorVoice() {
		currentSponsorResponse = null;
		userMatchCurrent = null;
		User user = YYApplication.getInstance().getCurrentUser();
		if (userMatch != null && user != null) {
			userMatchCurrent = userMatch;
			int useImage = 0;
			if (!AppUtil.isAppInstalled(mContext,
					"com.huizheng.lasq.video")) {
				useImage = 1;
			}
			String friendId = userMatch.getId();
			String userId = user.getId();
			SponsorVideoRequest sponsorVideoRequest = new SponsorVideoRequest(
					friendId, userId, 0, 98, useImage);
			RequestManager.getInstance().request(sponsorVideoRequest,
					SponsorVideoResponse.class, this);
		}
	}

	private void cancelVoice() {
		if (userMatchCurrent != null) {
			// Uses 0 when no videoId has been stored since the last cancel.
			int videoId = PrefsStore.getInstance().getInt("videoId", 0);
			// Resets the stored id, so a later cancel without a new sponsor response sends 0.
			PrefsStore.getInstance().putInt("videoId", 0);
			DebugLog.debug("Test", "取消上一个语音videoId:" + videoId);
			RequestManager.getInstance().request(
					new CancelVideoRequest(userMatchCurrent.getId(), videoId,
							1), CancelVideoResponse.class,
					PhoneMatchActivity.this);
		}
	}

	/**
	 * Builds a PushMsgEvent for the matched user, with empty user fields when there is no match,
	 * and opens AudioInvitationActivity in a new task before closing.
	 */
	private void signOk() {
		PushMsgEvent event = new PushMsgEvent();
		event.setText("");
		PushUser fromUser = new PushUser();
		if (userMatch != null) {
			Image image = userMatch.getImage();
			if (image != null) {
				fromUser.setImageUrl(image.getImageUrl());
			}
			fromUser.setNickName(userMatch.getNickName());
			fromUser.setId(userMatch.getId());
		}
		event.setPushUser(fromUser);
		Intent intent = new Intent(YYApplication.getInstance(),
				AudioInvitationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(PushMsgEvent.class.getSimpleName(), event);
		intent.putExtra(AudioInvitationActivity.SPONSOR_CHAT_TYPE, 12);
		startActivity(intent);
		finish();
	}

	/**
	 * Example: a proTime of 15 gives a 15000 ms timer that ticks each second, and the ticks only
	 * log. On finish the checks run in order: isSign 2 wins over blankFlag 1, which wins over
	 * isPay 1. Any other case opens the pay screen, but only when a match exists.
	 */
	private void countRandomTimerDown(int proTime, final int isPay,
			final int blankFlag, final int isSign) {
		randomTimer = new CountDownTimer(proTime * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				DebugLog.debug("Test", "randomTimer:" + millisUntilFinished
						/ 1000 + "s");
			}

			@Override
			public void onFinish() {
				DebugLog.debug("Test", "randomTimer==finish");
				if (isSign == 2) {
					signOk();
				} else if (blankFlag == 1) {
					Intent intent = new Intent(PhoneMatchActivity.this,
							PhonePayActivity.class);
					intent.putExtra("userBase", userMatch);
					intent.putExtra("blankFlag", blankFlag);
					intent.putExtra("isSign", isSign);
					PhoneMatchActivity.this.startActivity(intent);
					PhoneMatchActivity.this.finish();
				} else if (isPay == 1) {
					if (userMatch != null) {
						DebugLog.debug("Test", "randomTimer==finish:真实接通下一位");
						// Cancel must run before sponsor, because sponsorVoice overwrites
						// userMatchCurrent, which cancelVoice reads to address the previous call.
						cancelVoice();
						sponsorVoice();
						// 再次匹配用户
						seekFateUser();
					}
				} else {
					if (userMatch != null) {
						Intent intent = new Intent(PhoneMatchActivity.this,
								PhonePayActivity.class);
						intent.putExtra("userBase", userMatch);
						intent.putExtra("blankFlag", blankFlag);
						intent.putExtra("isSign", isSign);
						PhoneMatchActivity.this.startActivity(intent);
						PhoneMatchActivity.this.finish();
					}
				}
			}
		};
		randomTimer.start();

	}

	@Override
	public void onFailure(String apiName, Throwable error, int error_code,
			String msg) {
		dismissLoadingDialog();
		// Only a failure during the first seek of a round closes the screen. A later failure
		// leaves no match timer running until the overall countdown ends.
		AppUtil.showToast(msg);
		if (initFrist) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops every timer and the hint rotation so nothing fires after destruction, then drops
		// the match references and cancels both request paths.
		stopMatchUser();
		EventBus.getDefault().unregister(this);
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (randomTimer != null) {
			randomTimer.cancel();
		}
		if (mHandler != null) {
			if (desUpdateRun != null) {
				mHandler.removeCallbacks(desUpdateRun);
			}
			mHandler = null;
		}
		userMatch = null;
		userMatchCurrent = null;
		RequestManager.getInstance().cancelRequest(this,
				"/onlineDating/sponsorVideo");
		RequestManager.getInstance().cancelRequest(this, "/onlineDating/seekFate");
	}

	private void countDown(int maxLength) {
		// Each tick shows the remaining time as whole seconds, rounded down; on finish the
		// end-of-round dialog opens.
		countDownTimer = new CountDownTimer(maxLength * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv_all_time.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				countDownFinish();
			}
		};
		countDownTimer.start();
	}

	private void setPageDes(List<String> desList) {
		if (tv_des != null && desList != null && desList.size() != 0) {
			desContentList = desList;
			// Rotation resumes at the current desIndex, which carries over between rounds.
			tv_des.setText(desContentList.get(desIndex));
			tv_des.setVisibility(View.VISIBLE);
			if (mHandler == null) {
				mHandler = new Handler();
			}
			// drop a rotation still pending from an earlier match round
			mHandler.removeCallbacks(desUpdateRun);
			mHandler.postDelayed(desUpdateRun, 10 * 1000);
		}
	}

	private int desIndex = 0;
	private Runnable desUpdateRun = new Runnable() {

		@Override
		public void run() {
			if (desContentList != null && desContentList.size() != 0) {
				// Advances and wraps around. With 3 hints the index goes 0, 1, 2, 0, one step
				// every 10 seconds, and the Runnable reposts itself.
				desIndex++;
				if (desIndex >= desContentList.size()) {
					desIndex = 0;
				}
				tv_des.setText(desContentList.get(desIndex));
				mHandler.postDelayed(desUpdateRun, 10 * 1000);
			}
		}
	};

	private void stopMatchUser() {
		if (mRippleBackground != null) {
			mRippleBackground.stop();
		}
	}

	public void onEventMainThread(PhoneCallEvent event) {
		// Acts only once a sponsor response exists and its user is known. It shows the pay dialog,
		// then closes.
		if (event != null && currentSponsorResponse != null) {
			int usableTime = currentSponsorResponse.getUsableTime();
			if (userMatchCurrent != null) {
				Image imageBase = userMatchCurrent.getImage();
				String imageUrl = "";
				if (imageBase != null) {
					imageUrl = imageBase.getImageUrl();
				}
				YYApplication.getInstance().showVideoPayDialog(
						ScreenInfo.getInstance().getDeviceId(),
						userMatchCurrent.getId(), userMatchCurrent.getNickName(), imageUrl,
						ScreenInfo.getInstance().getAppVersion(), usableTime,
						2,
						currentSponsorResponse.getNoPwdState(),
						currentSponsorResponse.getContinueBuyUrl(),
						getSupportFragmentManager());
				finish();
			}
		}
	}

	/**
	 * Runs when the overall countdown ends and stops the match timer. Ok restarts the ripple and sets
	 * initFrist, so the next seek behaves like the first of a round and starts a new timer. Cancel
	 * closes the screen.
	 */
	private void countDownFinish() {
		if (randomTimer != null) {
			randomTimer.cancel();
		}
		// The match timer is cancelled first, so no sponsor or navigation happens while this
		// dialog is shown.
		PhoneMatchDialog phoneMatchDialog = PhoneMatchDialog.newInstance();
		phoneMatchDialog.setClickListener(new PhoneMatchDialog.ClickListener() {
			@Override
			public void onClickOk() {
				if (mRippleBackground != null) {
					mRippleBackground.start();
				}
				initFrist = true;
				// 重新匹配用户
				seekFateUser();
			}

			@Override
			public void onClickCancal() {
				finish();
			}
		});
		phoneMatchDialog.show(getSupportFragmentManager(), "dialog");
	}
}
