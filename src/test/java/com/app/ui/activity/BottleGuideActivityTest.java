/*
 * Tests the bottle guide screen's open flow. openBottle builds the screen, confirms the open
 * dialog's button is tappable and clicks it. It then runs the pick-up animation on the looper
 * clock and waits for the server's result dialog. The tests check three things: which nick names
 * that dialog lists when open type 1 succeeds, the fallback when the server is down, and open type
 * 2, which sends a message and closes.
 */
package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.ServerTestCase;
import com.app.YYApplication;
import com.app.model.response.GetConfigInfoResponse;
import com.app.util.BottleHelper;
import com.app.widget.dialog.BottleOpenYuanFenDialog;
import com.app.widget.dialog.BottlePickGuideDialog;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class BottleGuideActivityTest extends ServerTestCase {

    private BottleGuideActivity guide;

    /**
     * Dialog fragments are looked up by the tag equal to their class's simple name. The result is
     * null when the fragment was never added or has been removed.
     */
    private DialogFragment dialog(Class<?> type) {
        return (DialogFragment) guide.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    /**
     * Idles after the click so the work posted by the button's handler runs before the caller
     * checks anything.
     */
    private static void click(DialogFragment dialog) {
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the bottle from the guide's dialog, lets the pick-up animation run, and returns the nick names shown. */
    private List<String> openBottle() throws Exception {
        guide = Robolectric.buildActivity(BottleGuideActivity.class).setup().get();
        assertTappable(guide, ((AlertDialog) dialog(BottleOpenYuanFenDialog.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        click(dialog(BottleOpenYuanFenDialog.class));
        assertTrue(dialog(BottleHelper.PickUpBottleDialog.class).getDialog().isShowing());
        // Five seconds on the looper clock let the pick-up animation finish. The result dialog,
        // though, appears only after the server's answer, hence the waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog(BottlePickGuideDialog.class) != null;
            }
        });
        // Once the result dialog is shown, the pick-up dialog has been removed.
        assertEquals(null, dialog(BottleHelper.PickUpBottleDialog.class));
        List<String> nicks = new ArrayList<String>();
        // android.R.id.custom is the AlertDialog's custom-view area, so only texts from that area
        // are collected.
        collectTexts(dialog(BottlePickGuideDialog.class).getDialog().findViewById(android.R.id.custom), nicks);
        return nicks;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void openTypeOneShowsTheFoundMembersAndLookOpensTheMessageTab() throws Exception {
        login("zhangwei");
        // The config that login loads from the server sets open type 1.
        assertEquals(1, YYApplication.getInstance().getBottleOpenType());
        List<String> nicks = openBottle();
        assertEquals(3, nicks.size());
        for (String nick : nicks) {
            assertNotEquals("张伟", nick);
            boolean fromData = false;
            // Each nick must match a member with an id from 10004 to 10014 on the server, and none
            // may be the current user's name.
            for (int id = 10004; id <= 10014; id++) {
                fromData |= nick.equals(server.member(String.valueOf(id)).get("nickName").getAsString());
            }
            assertTrue(nick, fromData);
        }
        // Back is consumed and leaves the guide open.
        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(guide.isFinishing());
        click(dialog(BottlePickGuideDialog.class));
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("showMsgTab", home.getStringExtra("from"));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void failedOpenShowsThreeCopiesOfTheCurrentUser() throws Exception {
        login("zhangwei");
        // With the server stopped the open request fails, and the screen fills all three slots
        // with the current user.
        server.stop();
        List<String> nicks = openBottle();
        assertEquals(3, nicks.size());
        for (String nick : nicks) {
            assertEquals("张伟", nick);
        }
    }

    @Test
    public void otherOpenTypeSendsTheDirectMessageAndCloses() throws Exception {
        login("zhangwei");
        // Replaces the whole config with one whose only setting is open type 2.
        YYApplication.getInstance().setConfigInfo(new Gson().fromJson("{\"otherCfg\":{\"bottleOpenType\":2}}",
                GetConfigInfoResponse.class));
        guide = Robolectric.buildActivity(BottleGuideActivity.class).setup().get();
        click(dialog(BottleOpenYuanFenDialog.class));
        // The screen finishes as soon as the button is clicked; the message is sent afterwards.
        assertTrue(guide.isFinishing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.messages().isEmpty();
            }
        });
        // The server records each message as a string starting with the sender id and ">", here
        // the logged-in member, 10001.
        assertTrue(server.messages().get(0), server.messages().get(0).startsWith("10001>"));
    }
}
