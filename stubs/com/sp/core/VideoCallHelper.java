/*
 * Stand-in for the video-call SDK (com.sp.core), whose device and call service is not rebuilt: it
 * records each call, asks the server how the user pays, and ends the call on the answer.
 */
package com.sp.core;

import android.app.Activity;

import com.app.api.RequestManager;
import com.app.event.PhoneCallEvent;
import com.app.model.response.GetUserPayTypeResponse;
import com.yy.util.http.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class VideoCallHelper {

    private static VideoCallHelper instance;

    private String deviceId;
    private String token;
    private String url;
    private int type;
    private int callCount;
    private boolean calling;

    public static synchronized VideoCallHelper getInstance() {
        if (instance == null) {
            instance = new VideoCallHelper();
        }
        return instance;
    }

    /**
     * Records the call and asks "/msg/getUserPayType"; the activity must be an HttpCallback, and
     * receives the answer, which it hands back through onApiResult.
     */
    public void startCall(String deviceId, String token, Activity activity, String url, int type) {
        this.deviceId = deviceId;
        this.token = token;
        this.url = url;
        this.type = type;
        callCount++;
        calling = true;
        Map<String, String> body = new HashMap<String, String>();
        body.put("url", url);
        RequestManager.getInstance().post("/msg/getUserPayType", body, GetUserPayTypeResponse.class,
                (HttpCallback) activity);
    }

    /** Ends the recorded call and tells the app so with a PhoneCallEvent. */
    public void onApiResult(Activity activity, String apiName, Object data) {
        calling = false;
        EventBus.getDefault().post(new PhoneCallEvent());
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    /** How many calls were started. */
    public int getCallCount() {
        return callCount;
    }

    /** True from startCall until onApiResult. */
    public boolean isCalling() {
        return calling;
    }
}
