/*
 * Exposes device facts and server-set switches through one lazily created singleton that keeps no
 * fields. Every read fetches the "screen_info" preferences from the application again. Device
 * values come from system settings, the package manager and the display metrics. Switches default
 * to 0, and the pay channel to an empty string, when nothing has been stored.
 */
package com.app.util.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.app.YYApplication;

/**
 * The device's screen and identity, and the switches the server hands the app, kept in the
 * settings file "screen_info".
 */
public class ScreenInfo {

    private static ScreenInfo instance;

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized ScreenInfo getInstance() {
        if (instance == null) {
            instance = new ScreenInfo();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return YYApplication.getInstance().getSharedPreferences("screen_info", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    /** 0 shows the voice tab of the 缘分 tab. */
    public int getVoiceTabState() {
        return getInt("voiceTabState", 0);
    }

    /** 0 lets the profile offer the paid message. */
    public int getServiceTypeFlag() {
        return getInt("serviceTypeFlag", 0);
    }

    /** 1 asks a member who uploaded a head photo to record a voice greeting. */
    public int getVoiceSwitch() {
        return getInt("voiceSwitch", 0);
    }

    /** The pay channel the server prices by. */
    public String getPayParam() {
        return prefs().getString("payParam", "");
    }

    public void setHeadImageUrl(String url) {
        // commit writes to disk on the calling thread before returning, and its success flag is
        // ignored.
        prefs().edit().putString("headImageUrl", url).commit();
    }

    public String getDeviceId() {
        return Settings.Secure.getString(YYApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAppVersion() {
        YYApplication app = YYApplication.getInstance();
        try {
            // Returns the versionName of this app's own package; the catch covers only the package
            // not being found.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** "width*height" in pixels. */
    public String getResolution() {
        DisplayMetrics metrics = YYApplication.getInstance().getResources().getDisplayMetrics();
        // A 1080 by 1920 display gives "1080*1920", and both numbers follow the current
        // orientation.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public int getScreenWidth() {
        return YYApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
