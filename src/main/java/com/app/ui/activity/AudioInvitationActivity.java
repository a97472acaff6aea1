/*
 * Shows an incoming voice-call invitation built from a PushMsgEvent in the launching intent,
 * looping a ringtone from assets while it waits. With a positive sponsor_chat_type extra, the
 * screen asks the server to start a chat at once and, once the ring has lasted about six seconds,
 * plays the returned voice clip. Otherwise the dots animation runs until the user taps listen,
 * which requests a video-sponsor response and plays its clip. Playing a clip swaps the layout to
 * the call view, starts the chronometer when the player is prepared, and on completion opens a web
 * page or a BottomDialog. One Handler drives both the dot animation and the delayed playback.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.AppResources.IdRes;
import com.app.AppResources.LayoutRes;
import com.app.YYApplication;
import com.app.api.RequestManager;
import com.app.event.PushMsgEvent;
import com.app.event.PushUser;
import com.app.model.request.SponsorChatRequest;
import com.app.model.request.SponsorVideoRequest;
import com.app.model.response.SponsorChatResponse;
import com.app.model.response.SponsorVideoResponse;
import com.app.ui.MediaPlayerActivity;
import com.app.util.AppUtil;
import com.app.util.DrawableFactory;
import com.app.util.info.ScreenInfo;
import com.app.widget.dialog.BottomDialog;
import com.yy.media.PlaySoundListener;
import com.yy.util.DensityUtil;
import com.yy.util.http.HttpCallback;

public class AudioInvitationActivity extends MediaPlayerActivity implements PlaySoundListener {

    /**
     * Intent extra key. Any value above zero selects the auto-connect chat path in bindData. A
     * missing extra reads as -1, which selects the invitation path.
     */
    public static final String SPONSOR_CHAT_TYPE = "sponsor_chat_type";
    private PushUser pushUser;
    /**
     * Id of the pushing user, read from the event. sponsorChat and sponsorVideo send it, and
     * sponsorVideo does nothing while it is empty.
     */
    private String id;
    private TextView tipState, tvName, tvNickName, tvCallState, tvDesc;
    private ImageView ivBg, ivHeader;
    private View hangup, listen, rl1, bottomLayout, rlTip, rl2;
    private TextView tvTip;
    private Chronometer chronometer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_audio_invitation);
        // Registering the activity as the sound listener makes onCompletion loop the ringtone;
        // playVoice later replaces this listener with one for the voice clip.
        setPlaySoundListener(this);
        initViews();
        // bindData writes into the views, so initViews must run first.
        bindData();
    }

    private void bindData() {
        String url = "file:///android_asset/live_call_sound.mp3";
        // The ringtone starts before the intent is read, so it rings even when no event or user is
        // attached.
        play(url);
        Intent intent = getIntent();
        if (intent != null) {
            PushMsgEvent event = (PushMsgEvent) intent.getSerializableExtra(PushMsgEvent.class.getSimpleName());
            if (event != null && event.getPushUser() != null) {
                pushUser = event.getPushUser();
                id = pushUser.getId();
                tvName.setText("来自" + pushUser.getNickName());
                tvNickName.setText(pushUser.getNickName());
                tvTip.setText(event.getText());
                String imageUrl = pushUser.getImageUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    // A relative image path gets the application's image base URL in front. The
                    // pushUser is updated too, so the BottomDialog in playVoice later receives the
                    // full URL.
                    if (!imageUrl.startsWith("http")) {
                        imageUrl = YYApplication.getInstance().getImageBaseUrl() + imageUrl;
                        pushUser.setImageUrl(imageUrl);
                    }
                }
                if (!TextUtils.isEmpty(pushUser.getImageUrl())) {
                    YYApplication application = YYApplication.getInstance();
                    // One bitmap fills both the background and the avatar; an error response
                    // leaves both views unchanged.
                    application.getImageLoader().get(pushUser.getImageUrl(), new ImageLoader.ImageListener() {

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            Bitmap bitmap = response.getBitmap();
                            if (bitmap != null) {
                                ivBg.setImageBitmap(bitmap);
                                ivHeader.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });

                }

            }
            // The auto path hides the invitation rows and the bottom buttons and shows the
            // description until the chat request returns. The other path only starts the dots
            // animation and waits for listen.
            int sponsorType = intent.getIntExtra(SPONSOR_CHAT_TYPE, -1);
            if (sponsorType > 0) {
                rl1.setVisibility(View.GONE);
                rlTip.setVisibility(View.GONE);
                rl2.setVisibility(View.VISIBLE);
                tvNickName.setVisibility(View.INVISIBLE);
                chronometer.setVisibility(View.INVISIBLE);
                tvDesc.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
                sponsorChat();
            } else {
                handler.post(updateRun);
            }
        }


    }

    /**
     * Records when the request starts, so the success callback can measure how long the ringtone
     * has already played.
     */
    private void sponsorChat() {
        lastTime = System.currentTimeMillis();
        SponsorChatRequest request = new SponsorChatRequest(this.id);
        RequestManager.getInstance().request(request, SponsorChatResponse.class, new HttpCallback.RequestCallback() {
            public void onSuccess(String apiName, Object data) {
                super.onSuccess(apiName, data);
                // A null or wrong-typed response, or isSucceed other than 1, is routed into
                // onFailure with a fixed message; that shows a toast and closes the screen.
                if (data == null || !(data instanceof SponsorChatResponse) || ((SponsorChatResponse) data).getIsSucceed() != 1) {
                    onFailure(apiName, null, -1, "接通失败");
                } else {
                    SponsorChatResponse chatResponse = (SponsorChatResponse) data;
                    // The chat result is copied into a SponsorVideoResponse so that playVoice
                    // serves both paths. Only voice path, button text, content and system message
                    // are copied here.
                    SponsorVideoResponse response = new SponsorVideoResponse();
                    response.setVoicePath(chatResponse.getVoicePath());
                    response.setBtnMsg(chatResponse.getBtnMsg());
                    response.setContent(chatResponse.getContent());
                    response.setSysMsg(chatResponse.getSysMsg());
                    // let the call ring for at least 6 seconds before the voice starts
                    long time = System.currentTimeMillis() - lastTime;
                    // Worked delay: a response after 2,000 ms waits 4,000 ms more, so the ring
                    // totals six seconds. A response at 6,000 ms or later waits a fixed 1,000 ms.
                    if (time < 6000) {
                        time = 6000 - time;
                    } else if (time >= 6000) {
                        time = 1000;
                    }
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // If the screen closes during the delay, playVoice returns without
                            // doing anything.
                            playVoice(response);
                        }
                    }, time);

                }
            }

            public void onFailure(String apiName, Throwable error, int errorCode, String msg) {
                super.onFailure(apiName, error, errorCode, msg);
                String str = TextUtils.isEmpty(msg) ? "接通失败" : msg;
                AppUtil.showToast(str);
                // On this path a failure closes the screen, whereas a failure in sponsorVideo
                // leaves it open for another try.
                finish();

            }
        });

    }

    private void initViews() {
        tipState = (TextView) findViewById(IdRes.id_video_state);
        tvName = (TextView) findViewById(IdRes.id_video_name);
        tvNickName = (TextView) findViewById(IdRes.nick_name);
        tvCallState = (TextView) findViewById(IdRes.tv_call_sate);
        tvDesc = (TextView) findViewById(IdRes.tv_desc);
        tvTip = (TextView) findViewById(IdRes.tv_tip);
        ivBg = (ImageView) findViewById(IdRes.iv_bg);
        ivHeader = (ImageView) findViewById(IdRes.iv_header);
        hangup = findViewById(IdRes.tv_hangup);
        listen = findViewById(IdRes.tv_listen);
        chronometer = (Chronometer) findViewById(IdRes.tv_countdown);
        bottomLayout = findViewById(IdRes.bottomLayout);
        rl1 = findViewById(IdRes.rl1);
        rl2 = findViewById(IdRes.rl2);
        rlTip = findViewById(IdRes.rl_tip);
        // Gives the tip panel a semi-transparent black rounded background with a 10dp corner
        // radius.
        rlTip.setBackgroundDrawable(DrawableFactory.createRoundRect(Color.parseColor("#cc000000"), Color.parseColor("#cc000000"), DensityUtil.dip2px(10f)));
        // Hang up and close both go through finish, which stops the ring, the animation and the
        // chronometer.
        hangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(IdRes.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Listen is the only trigger for sponsorVideo.
        listen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sponsorVideo();
            }
        });

    }

    /**
     * Step counter for updateRun; it cycles 1, 2, 3 and then resets to 0.
     */
    private int index = 0;

    // animates the trailing dots of the invitation text
    private Runnable updateRun = new Runnable() {

        @Override
        public void run() {
            // Trace: index 1 shows one dot, 2 shows two, and 3 shows three and resets to 0. At 500
            // ms per step the text cycles every 1.5 seconds.
            index++;
            if (index == 1) {
                tipState.setText("语音邀请.");
            } else if (index == 2) {
                tipState.setText("语音邀请..");
            } else if (index == 3) {
                tipState.setText("语音邀请...");
                index = 0;
            }
            // Reposts itself until finish or onDestroy removes it.
            handler.postDelayed(this, 500);
        }
    };
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * every posted runnable touches views on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    public void finish() {
        // Only updateRun is removed here. A pending playVoice runnable from sponsorChat can still
        // run, which is why playVoice checks isFinishing.
        handler.removeCallbacks(updateRun);
        chronometer.stop();
        release();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Removed here as well because the activity can be destroyed without passing through this
        // finish.
        handler.removeCallbacks(updateRun);
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // While the activity is the listener, each end of the ringtone restarts it, so it loops
        // until stop or release.
        reStart();
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void rebackDefaultStatus() {
    }

    private void playVoice(final SponsorVideoResponse response) {
        // Guards the delayed call from sponsorChat, which can fire after the screen has closed.
        if (isFinishing())
            return;
        // The system message is shown whatever the voice path is. With an empty voice path nothing
        // else changes and the ringtone keeps looping.
        if (!TextUtils.isEmpty(response.getSysMsg())) {
            rlTip.setVisibility(View.VISIBLE);
            tvTip.setText(response.getSysMsg());
        }
        String url = response.getVoicePath();
        if (!TextUtils.isEmpty(url)) {
            // The ringtone is stopped before the clip's listeners and URL replace it.
            stop();
            rl1.setVisibility(View.GONE);
            rl2.setVisibility(View.VISIBLE);
            tvNickName.setVisibility(View.VISIBLE);
            chronometer.setVisibility(View.VISIBLE);
            tvDesc.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.INVISIBLE);

            // The chronometer starts only when the player is prepared, so the call time starts
            // with the audio rather than with the request.
            setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    countDown();

                }
            });
            // Replacing the listener ends the ringtone loop: this onCompletion does not restart
            // playback but moves on to the follow-up.
            setPlaySoundListener(new PlaySoundListener() {
                @Override
                public void rebackDefaultStatus() {

                }

                @Override
                public void onCompletion(MediaPlayer mp) {
                    tvCallState.setVisibility(View.VISIBLE);
                    // A non-empty pay URL opens a web view. Otherwise the BottomDialog shows the
                    // response's content and button text, with nickname and avatar only when a
                    // pushUser was set.
                    if (!TextUtils.isEmpty(response.getWeChatPayUrl())) {
                        showWebViewDialogActivity(response.getWeChatPayUrl(), "", "");
                    } else {
                        BottomDialog.DialogInfo info = new BottomDialog.DialogInfo();
                        info.content = response.getContent();
                        info.btnMsg = response.getBtnMsg();
                        if (pushUser != null) {
                            info.nickName = pushUser.getNickName();
                            info.imageUrl = pushUser.getImageUrl();
                        }
                        if (!isFinishing()) {
                            // Removes any earlier BottomDialog with the same tag first, so
                            // repeated completions do not stack dialogs. commitAllowingStateLoss
                            // lets the removal go through after state has been saved.
                            Fragment prev = getSupportFragmentManager().findFragmentByTag(BottomDialog.class.getSimpleName());
                            if (prev != null) {
                                getSupportFragmentManager().beginTransaction().remove(prev).commitAllowingStateLoss();
                            }
                            BottomDialog.newInstance(info).show(getSupportFragmentManager(), BottomDialog.class.getSimpleName());
                        }

                    }

                }

                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return false;
                }

                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                }

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            play(url);
        }
    }

    private void sponsorVideo() {
        // Without an id from the event, tapping listen has no effect.
        if (!TextUtils.isEmpty(id)) {
            showLoadingDialog("接通中..");
            // canShow is 0 when the named package is installed on the device and 1 otherwise, and
            // it is passed as the last request argument.
            int canShow = 1;
            if (AppUtil.isAppInstalled(mContext, "com.huizheng.lasq.video")) {
                canShow = 0;
            } else {
                canShow = 1;
            }
            SponsorVideoRequest request = new SponsorVideoRequest(1, id, ScreenInfo.getInstance().getResolution(), 0, 13, canShow);
            RequestManager.getInstance().request(request, SponsorVideoResponse.class, new HttpCallback.RequestCallback() {
                public void onSuccess(String apiName, Object data) {
                    super.onSuccess(apiName, data);
                    if (!isFinishing())
                        dismissLoadingDialog();
                    // Any SponsorVideoResponse goes to playVoice; whether a clip plays depends on
                    // its voice path being non-empty.
                    if (data != null && (data instanceof SponsorVideoResponse)) {
                        SponsorVideoResponse response = (SponsorVideoResponse) data;
                        playVoice(response);
                    }
                }

                public void onFailure(String apiName, Throwable error, int errorCode, String msg) {
                    super.onFailure(apiName, error, errorCode, msg);
                    if (!isFinishing())
                        dismissLoadingDialog();
                    // Failure only shows a toast, and the screen stays open so the user can tap
                    // listen again.
                    String str = TextUtils.isEmpty(msg) ? "接通失败" : msg;
                    AppUtil.showToast(str);
                }
            });
        }
    }

    private void countDown() {
        // Resetting the base to now makes the display count up from zero.
        chronometer.setBase(SystemClock.elapsedRealtime());
        try {
            // A "%s" format shows the elapsed time alone.
            chronometer.setFormat("%s");
        } catch (Exception e) {
            e.printStackTrace();
        }
        chronometer.start();
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer ch) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key is blocked while the invitation is shown
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 200 from an activity launched from here closes this screen too.
        if (resultCode == 200) {
            finish();
        }
    }

    /**
     * Set by sponsorChat and read in its success callback; it stays 0 on the invitation path.
     */
    private long lastTime = 0;

}
