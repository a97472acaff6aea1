/*
 * Writes debug log lines only while the static isDebug flag is on, using a default tag for the
 * one-argument form.
 */
package com.yy.util;

import android.util.Log;

public class DebugLog {

    public static boolean isDebug = true;

    private static final String TAG = "DebugLog";

    public static void debug(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }
}
