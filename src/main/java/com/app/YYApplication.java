/*
 * Holds process-wide state for the app: the logged-in member and session token, the server config
 * sent at login, and a shared Volley queue and image loader that are built lazily. onCreate stores
 * the instance so other classes reach it through getInstance, which returns null until onCreate
 * has run. The server URL comes from a private preferences file, falling back to a string
 * resource, and every request path in the app is appended to it. The switch getters read the
 * config through otherCfg, so before login they answer with defaults instead of failing.
 */
package com.app;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.app.model.OtherCfg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.response.GetConfigInfoResponse;
import com.app.ui.activity.WebViewActivity;
import com.app.util.info.ScreenInfo;
import com.yy.util.image.YYImageLoader;

import java.util.List;

/**
 * The application: the logged-in member, the config the server gave at login, the request
 * queue and image loader, and the server's address.
 */
public class YYApplication extends Application {

    private static final String PREFS = "app";
    private static final String KEY_SERVER_URL = "server_url";

    private static YYApplication instance;

    private User currentUser;
    private String token;
    private GetConfigInfoResponse configInfo;
    private RequestQueue requestQueue;
    private YYImageLoader imageLoader;
    private int signRefreshFlag;
    /**
     * Reset to 0 each time setCurrentUser runs, so a new login never inherits the previous
     * member's count.
     */
    private int sayHelloCount;
    private List<UserBase> userBases;

    public static YYApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    /** The server's base URL, such as "http://127.0.0.1:8080"; the setting "server_url" overrides the default. */
    public String getServerUrl() {
        // Read on every call, so a value written by setServerUrl takes effect for the next request
        // without a restart.
        return prefs().getString(KEY_SERVER_URL, getString(R.string.server_url));
    }

    public void setServerUrl(String url) {
        // commit writes to disk before returning. Its boolean result is ignored.
        prefs().edit().putString(KEY_SERVER_URL, url).commit();
    }

    /** Relative image and media URLs are served by the app's server. */
    public String getImageBaseUrl() {
        return getServerUrl();
    }

    /**
     * synchronized so two threads asking at once still get one shared queue. The image loader
     * below is built on this same queue.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public synchronized YYImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new YYImageLoader(getRequestQueue());
        }
        return imageLoader;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /** Called by login with the member and the session token; null ends the session. */
    public void setCurrentUser(User user, String token) {
        this.currentUser = user;
        this.token = token;
        this.sayHelloCount = 0;
    }

    public String getToken() {
        return token;
    }

    public GetConfigInfoResponse getConfigInfo() {
        return configInfo;
    }

    /** Called by login with the config the server sends. */
    public void setConfigInfo(GetConfigInfoResponse configInfo) {
        this.configInfo = configInfo;
    }

    /** The config's switches; all off before the config has come. */
    public OtherCfg otherCfg() {
        // Returns a fresh OtherCfg when no config or no switches have come, for example before
        // login. The getters then answer whatever a new OtherCfg holds, and isOnlineStateEnabled
        // is true only when the value is exactly 1.
        return configInfo == null || configInfo.getOtherCfg() == null ? new OtherCfg() : configInfo.getOtherCfg();
    }

    public int getBottleOpenType() {
        return otherCfg().getBottleOpenType();
    }

    public int getShowVideoDating() {
        return otherCfg().getShowVideoDating();
    }

    public int getMobileAuthSwitch() {
        return otherCfg().getMobileAuthSwitch();
    }

    public boolean isOnlineStateEnabled() {
        return otherCfg().getOnlineState() == 1;
    }

    public int getSignRefreshFlag() {
        return signRefreshFlag;
    }

    public void setSignRefreshFlag(int signRefreshFlag) {
        this.signRefreshFlag = signRefreshFlag;
    }

    public int getSayHelloCount() {
        return sayHelloCount;
    }

    public void setSayHelloCount(int sayHelloCount) {
        this.sayHelloCount = sayHelloCount;
    }

    /** The members last shown in the avatar strip. */
    public void setUserBases(List<UserBase> userBases) {
        this.userBases = userBases;
    }

    /** The device's id, which the server knows this install by. */
    public String getUid() {
        return ScreenInfo.getInstance().getDeviceId();
    }

    public String getUidType() {
        return "androidId";
    }

    public String getSoftVersion() {
        return ScreenInfo.getInstance().getAppVersion();
    }

    /** "1" is Android. */
    public String getOsType() {
        return "1";
    }

    /**
     * After a call: opens the buy page in a new task, so it outlives the calling screen, titled with
     * the seconds left (usableTime); with password-free pay set up (noPwdState 1) the page buys at once.
     */
    public void showVideoPayDialog(String deviceId, String userId, String nickName, String imageUrl, String appVersion,
            int usableTime, int type, int noPwdState, final String continueBuyUrl, FragmentManager fm) {
        // With nickName "Ann", usableTime 30 and noPwdState 1, body is "与Ann的通话剩余30秒，可免密续费". Any
        // other noPwdState drops the last clause.
        String body = "与" + nickName + "的通话剩余" + usableTime + "秒" + (noPwdState == 1 ? "，可免密续费" : "");
        // A null continueBuyUrl shows nothing at all.
        if (continueBuyUrl != null) {
            // FLAG_ACTIVITY_NEW_TASK is required because this starts an activity from the
            // Application context rather than from an activity.
            startActivity(WebViewActivity.newIntent(YYApplication.this, continueBuyUrl, "", body)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
