/*
 * Keeps integer settings in a private shared preferences file, reached through one lazily created
 * shared instance.
 */
package com.sp.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.YYApplication;

/** Values kept across starts, in the settings file "prefs_store". */
public class PrefsStore {

    private static PrefsStore instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // The preferences are looked up through the application on every call, so the store never
        // holds a Context.
        return YYApplication.getInstance().getSharedPreferences("prefs_store", Context.MODE_PRIVATE);
    }

    public void putInt(String key, int value) {
        // commit writes synchronously, so the call blocks until the value is saved.
        prefs().edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }
}
