/*
 * Loads the label list from the JSON asset on the first getInstance call and hands the same list
 * to every caller afterwards. The no-argument getInstance reaches the assets through the
 * application instance.
 */
package com.app.data;

import android.content.Context;

import com.app.YYApplication;
import com.app.model.IdNamePair;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/** The default member labels shipped with the app in assets/default_labels.json, read once. */
public class DefaultLabelProvider {

    private static final String FILE_NAME = "default_labels.json";

    private static DefaultLabelProvider instance;

    private final List<IdNamePair> labels;

    private DefaultLabelProvider(Context context) {
        try {
            Reader reader = new InputStreamReader(context.getAssets().open(FILE_NAME), "UTF-8");
            try {
                // Gson builds the list from the whole file in one pass, and the reader is closed
                // in finally even when parsing fails.
                labels = new Gson().fromJson(reader, new TypeToken<List<IdNamePair>>() {
                }.getType());
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // The file is part of the app, so failing to read it is a build fault.
            throw new IllegalStateException("cannot read " + FILE_NAME, e);
        }
    }

    public static synchronized DefaultLabelProvider getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so an activity passed in is not held by the
            // singleton.
            instance = new DefaultLabelProvider(context.getApplicationContext());
        }
        return instance;
    }

    public static DefaultLabelProvider getInstance() {
        return getInstance(YYApplication.getInstance());
    }

    public List<IdNamePair> getDefaultLabels() {
        // Returns the same list object each time, so a change made by one caller is seen by all.
        return labels;
    }

    /** The same list as getDefaultLabels(). */
    public List<IdNamePair> getLabels() {
        return labels;
    }
}
