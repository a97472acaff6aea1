/*
 * Drives the phone match screen through its timed search. open() pauses the Choreographer, logs
 * in, sets the viewer's paid state and gives members 10004 to 10014 a videoOnLine value, then
 * waits for the tip text. run() advances the main looper in 20 ms steps, sleeping a millisecond
 * each step so the server thread can answer, and until() does the same inside waitFor.
 * invitation() scans the same id range for the caller's active invitation. assertOfferOutlives()
 * follows the intent the application started to the continue-buy web page.
 */
package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.R;
import com.app.ServerTestCase;
import com.app.event.PhoneCallEvent;
import com.app.event.PushMsgEvent;
import com.app.event.PushUser;
import com.app.model.UserBase;
import com.google.gson.JsonObject;
import com.sp.core.PrefsStore;
import com.sp.core.VideoCallHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

public class PhoneMatchActivityTest extends ServerTestCase {

    /**
     * The tips in the order the screen shows them: the first at open and the second later in the
     * search.
     */
    private static final String[] TIPS = {"正在为你寻找附近的有缘人...", "缘分就在下一秒，请耐心等待", "接通后记得先打个招呼哦"};
    private PhoneMatchActivity act;

    private void open(boolean paid, int videoOnLine) throws Exception {
        ShadowChoreographer.setPaused(true);
        login("zhangwei");
        server.setPaid("10001", paid);
        // Every candidate gets the same videoOnLine value, so whichever member is matched, the
        // outcome each case checks stays the same.
        for (int id = 10004; id <= 10014; id++) {
            server.member("" + id).addProperty("videoOnLine", videoOnLine);
        }
        act = Robolectric.buildActivity(PhoneMatchActivity.class).setup().get();
        until(() -> text(R.id.tv_phone_match_des).length() > 0);
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Lets the clock run (frames are drawn as it passes, see setPaused) while the server answers. */
    private void run(int seconds) throws Exception {
        // 50 steps of 20 ms make one second of looper time, so run(6) is 300 steps and about 300
        // ms of real sleep.
        for (int i = 0; i < seconds * 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(1);
        }
    }

    private void until(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    /** The active invitation from the caller, or null. */
    private JsonObject invitation() {
        // Scans the same range open() prepared and returns the first active invitation, so the
        // checks rely on at most one being active at a time.
        for (int id = 10004; id <= 10014; id++) {
            JsonObject inv = server.invitation("10001", "" + id);
            if (inv != null && inv.get("active").getAsBoolean()) {
                return inv;
            }
        }
        return null;
    }

    /** The screen has closed and the application has opened the continue-buy page naming the call's member and time left. */
    private void assertOfferOutlives(JsonObject call) {
        assertTrue(act.isFinishing());
        // The next page is started from the application rather than the activity, so it is read
        // from the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        String nick = server.member(call.get("to").getAsString()).get("nickName").getAsString();
        // The title names the matched member and a remaining 1800 seconds.
        assertEquals("与" + nick + "的通话剩余1800秒", web.getActionBar().getTitle().toString());
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.url() + "/pay/continueBuy.gy", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void unpaidMatchOpensThePayScreenForTheMatch() throws Exception {
        // Unpaid with videoOnLine 2: after one second the timer reads 179s, and within five more
        // seconds a match opens PhonePayActivity for a member of gender 1, leaves no active
        // invitation and closes the screen.
        open(false, 2);
        assertEquals(TIPS[0], text(R.id.tv_phone_match_des));
        run(1);
        assertEquals("179s", text(R.id.tv_phone_match_time));
        run(5);
        Intent pay = shadowOf(act).getNextStartedActivity();
        assertEquals(PhonePayActivity.class.getName(), pay.getComponent().getClassName());
        UserBase match = (UserBase) pay.getSerializableExtra("userBase");
        assertEquals(1, server.member(match.getId()).get("gender").getAsInt());
        assertTrue(act.isFinishing());
        assertNull(invitation());
        PhonePayActivity payScreen = Robolectric.buildActivity(PhonePayActivity.class, pay).setup().get();
        run(1);
        assertTappable(payScreen, payScreen.findViewById(R.id.phone_pay_button));
        payScreen.findViewById(R.id.phone_pay_button).performClick();
        assertEquals("/pay/getPhonePayPage.gy", shadowOf(payScreen).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void paidMatchInvitesCancelsThePreviousAndSeeksAgain() throws Exception {
        // Paid with videoOnLine 3: the first invitation reaches state 6 and its videoId is stored;
        // five seconds later the second tip shows, and after five more a different member is
        // invited while the old invitation is cancelled with cancelType 1.
        open(true, 3);
        run(6);
        JsonObject first = invitation();
        assertEquals(6, first.get("state").getAsInt());
        assertEquals(first.get("videoId").getAsInt(), PrefsStore.getInstance().getInt("videoId", 0));
        assertFalse(act.isFinishing());
        run(5);
        assertEquals(TIPS[1], text(R.id.tv_phone_match_des));
        run(5);
        JsonObject second = invitation();
        assertNotEquals(first.get("to"), second.get("to"));
        JsonObject old = server.invitation("10001", first.get("to").getAsString());
        assertFalse(old.get("active").getAsBoolean());
        assertEquals(1, old.get("cancelType").getAsInt());

        // A PhoneCallEvent then closes the screen and leads to the continue-buy offer for the
        // current invitation.
        EventBus.getDefault().post(new PhoneCallEvent());
        run(1);
        assertOfferOutlives(second);
    }

    @Test
    public void idleMatchIsCalledAndTheCallEndOffersMoreTime() throws Exception {
        // Paid with videoOnLine 2, the screen closes by itself; the call is in state 1, and the
        // video helper holds its /call/ URL but is no longer calling.
        open(true, 2);
        run(6);
        until(() -> act.isFinishing());
        JsonObject call = invitation();
        assertEquals(1, call.get("state").getAsInt());
        assertEquals("/call/" + call.get("videoId").getAsInt(), VideoCallHelper.getInstance().getUrl());
        assertFalse(VideoCallHelper.getInstance().isCalling());
        assertOfferOutlives(call);
    }

    @Test
    public void signedMatchIsCalledAndBlankFlagOpensItsPayScreen() throws Exception {
        // A signed viewer who has not paid skips payment and starts AudioInvitationActivity with
        // chat type 12 and the match's nick name.
        server.setSigned("10001", true);
        open(false, 2);
        run(6);
        Intent call = shadowOf(act).getNextStartedActivity();
        assertEquals(AudioInvitationActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(12, call.getIntExtra("sponsor_chat_type", 0));
        PushUser to = ((PushMsgEvent) call.getSerializableExtra(PushMsgEvent.class.getSimpleName())).getPushUser();
        assertEquals(server.member(to.getId()).get("nickName").getAsString(), to.getNickName());

        // Unsigned but with the blank flag set, the same flow opens PhonePayActivity carrying
        // blankFlag 1.
        server.setSigned("10001", false);
        server.setBlankFlag("10001", true);
        open(false, 2);
        run(6);
        Intent pay = shadowOf(act).getNextStartedActivity();
        assertEquals(PhonePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("blankFlag", 0));
    }

    @Test
    public void roundEndAsksToMatchAgainAndBackClosesAndCancels() throws Exception {
        open(true, 3);
        // The full 180 seconds end the round; ten more seconds keep the same invitation, and a
        // dialog tagged "dialog" offers another round.
        run(180);
        int last = invitation().get("videoId").getAsInt();
        run(10);
        assertEquals(last, invitation().get("videoId").getAsInt());
        DialogFragment dialog = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog restarts the timer at 180s, and one second later it reads 179s.
        shadowOf(Looper.getMainLooper()).idle();
        until(() -> "180s".equals(text(R.id.tv_phone_match_time)));
        run(1);
        assertEquals("179s", text(R.id.tv_phone_match_time));

        // A new unpaid screen closed through its back view must finish, and six more seconds must
        // neither fill the timer nor start another screen.
        server.setPaid("10001", false);
        act = Robolectric.buildActivity(PhoneMatchActivity.class).setup().get();
        act.findViewById(R.id.tv_phone_match_back).performClick();
        assertTrue(act.isFinishing());
        run(6);
        assertEquals("", text(R.id.tv_phone_match_time));
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
