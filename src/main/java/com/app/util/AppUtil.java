/*
 * Static helpers that reach the running app through YYApplication.getInstance(): toasts, error
 * logging, analytics events, a package check, the logged-in member's gender and VIP flag from
 * getCurrentUser(), switches from the server config, and touch-area widening. None of them keep
 * state, so every call reads the current user or config again.
 */
package com.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Toast;

import com.app.YYApplication;
import com.app.model.ReplyCfg;
import com.app.model.User;
import com.app.model.response.GetConfigInfoResponse;
import com.wbtech.ums.UmsAgent;

import org.json.JSONObject;

import java.util.Map;

public class AppUtil {

    /** Shows the text briefly; an empty text shows nothing. */
    public static void showToast(String msg) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        Toast.makeText(YYApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int stringRes) {
        Toast.makeText(YYApplication.getInstance(), stringRes, Toast.LENGTH_SHORT).show();
    }

    /** Reports a misuse of a view or helper in the log. */
    public static void error(String msg) {
        Log.e("AppUtil", msg);
    }

    /** Tells the analytics of an app event of the given type with its values. */
    public static void sendEvent(int type, Map<String, String> values) {
        // The event name is "event" followed by the type, so type 3 is sent as "event3", and the
        // values map is sent as one JSON object string.
        UmsAgent.onEvent(YYApplication.getInstance(), "event" + type, new JSONObject(values).toString());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that is what makes the result false.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The logged-in member is a man (gender 0). */
    public static boolean isMale() {
        // When nobody is logged in, or the gender is anything other than 0 or 1, both isMale() and
        // isFemale() return false.
        User user = YYApplication.getInstance().getCurrentUser();
        return user != null && user.getGender() == 0;
    }

    /** The logged-in member is a woman (gender 1). */
    public static boolean isFemale() {
        User user = YYApplication.getInstance().getCurrentUser();
        return user != null && user.getGender() == 1;
    }

    /** The logged-in member's VIP flag. */
    public static boolean isVip() {
        User user = YYApplication.getInstance().getCurrentUser();
        return user != null && user.getIsVipUser() == 1;
    }

    /** The config locks the photos after the first for members who have not paid. */
    public static boolean isLockEnabled() {
        return YYApplication.getInstance().otherCfg().getPhotoLock() == 1;
    }

    /** The config turns on the phone match screen of the 缘分 tab. */
    public static boolean isPhoneMatchEnabled() {
        return YYApplication.getInstance().otherCfg().getPhoneMatch() == 1;
    }

    public static ReplyCfg getReplyCfg() {
        GetConfigInfoResponse config = YYApplication.getInstance().getConfigInfo();
        // The result is null while the server config has not been loaded, so callers must check
        // it.
        return config == null ? null : config.getReplyCfg();
    }

    /** Makes the view answer touches this many pixels beyond each of its sides. */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        // The view must already have a parent that is a View. Posting to the parent reads the hit
        // rect on a later pass rather than during this call, when a freshly added view may not yet
        // have bounds.
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                // The hit rect is in parent coordinates: a view at (100,100,140,140) widened by 20
                // on each side covers (80,80,160,160).
                rect.top -= top;
                rect.bottom += bottom;
                rect.left -= left;
                rect.right += right;
                // A parent holds only one TouchDelegate, so widening a second child of the same
                // parent replaces the first child's area.
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}
