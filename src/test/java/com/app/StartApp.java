/*
 * Runs as a single JUnit test that starts the server on port 8080, logs an account in and opens
 * HomeActivity. It then prints the text of every visible TextView in the window as an indented
 * tree. The account comes from the "account" system property and falls back to a built-in default.
 */
package com.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import appserver.AppServer;

/**
 * The start command (see README): starts the stand-in server at the app's default address, logs
 * a member in, opens the launcher screen and prints the texts it shows. Not part of the suite.
 */
public class StartApp extends ServerTestCase {

    @Override
    public void startServer() {
        // super is not called, so setServerUrl is skipped and the app keeps whatever server URL it
        // already has.
        server = AppServer.start(8080);
    }

    @Test
    public void openLauncher() throws Exception {
        System.out.println("server: " + YYApplication.getInstance().getServerUrl());
        login(System.getProperty("account", "zhangwei"));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so only text that is actually shown gets printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each nested ViewGroup level adds one space to the indent.
                print(group.getChildAt(i), indent + (view instanceof TextView ? "" : " "));
            }
        }
    }
}
