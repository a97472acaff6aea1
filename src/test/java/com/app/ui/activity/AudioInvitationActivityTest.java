/*
 * Tests the incoming voice-invitation screen using Robolectric's ShadowMediaPlayer. registerMedia
 * gives the ring asset and the server's voice file fixed durations and records every player
 * created, so playing() can check that the newest player has started a given source. Each test
 * builds the screen from a push event through start. The looper clock is advanced with idle, and
 * real server answers are awaited with waitFor. The cases cover listening to a pushed invitation,
 * an answer that carries a pay URL, a missing push user or unknown member, and sponsor mode (type
 * 12) succeeding or failing.
 */
package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.ServerTestCase;
import com.app.event.PushMsgEvent;
import com.app.event.PushUser;
import com.app.widget.dialog.BottomDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AudioInvitationActivityTest extends ServerTestCase {

    /**
     * Fake media lengths on the looper clock: the ring lasts 2000ms and the voice 3000ms. The idle
     * amounts in the tests are built from these.
     */
    private static final int RING_MS = 2000, VOICE_MS = 3000;
    /**
     * Filled in creation order by the create listener, so the last entry is the newest player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    private DataSource ring, voice;
    private AudioInvitationActivity screen;

    @Before
    public void registerMedia() throws Exception {
        // Each opening of an asset is a new descriptor into the package: name it by its offset there.
        DataSource.setFileDescriptorTransform((fd, offset) -> "fd@" + offset);
        // This source has to equal the one the activity builds for the same asset.
        // ShadowMediaPlayer finds MediaInfo by DataSource equality, so a mismatch leaves the ring
        // without a length.
        AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd("live_call_sound.mp3");
        ring = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
        // Uses server.url(), which is safe here because JUnit runs the superclass's @Before,
        // startServer, before this method.
        voice = DataSource.toDataSource(server.url() + "/media/voice.mp3");
        ShadowMediaPlayer.addMediaInfo(ring, new ShadowMediaPlayer.MediaInfo(RING_MS, 0));
        // The second argument is the preparation delay. The voice needs 100ms before it starts,
        // which is why the tests idle 150ms first.
        ShadowMediaPlayer.addMediaInfo(voice, new ShadowMediaPlayer.MediaInfo(VOICE_MS, 100));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        login("zhangwei");
    }

    private void start(String id, String nick, int sponsorType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioInvitationActivity.class);
        // With a null id no event is attached, which gives the "no push user" case.
        if (id != null) {
            PushUser user = new PushUser();
            user.setId(id);
            user.setNickName(nick);
            user.setImageUrl("/images/p02.png");
            PushMsgEvent event = new PushMsgEvent();
            event.setPushUser(user);
            event.setText("邀请你语音聊天");
            // The sponsor type decides the mode: the tests use 0 for the normal flow and 12 for
            // sponsor mode.
            intent.putExtra("PushMsgEvent", event).putExtra(AudioInvitationActivity.SPONSOR_CHAT_TYPE, sponsorType);
        }
        screen = Robolectric.buildActivity(AudioInvitationActivity.class, intent).setup().get();
    }

    private boolean playing(DataSource source) {
        // Only the most recently created player is checked. The call throws if no player has been
        // created yet.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        return player.getState() == ShadowMediaPlayer.State.STARTED && source.equals(player.getDataSource());
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Waits in real time until the tip view shows exactly the given text.
     */
    private void waitFor(final String tip) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tip.equals(text(R.id.tv_tip));
            }
        });
    }

    /**
     * Collects texts depth-first in child order, including empty ones.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Plays the voice to its end and checks the bottom dialog it opens. */
    private void voiceEndsInTheBottomDialog(String nick) {
        // 150ms covers the voice's 100ms preparation delay.
        idle(150);
        assertTrue(playing(voice));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_countdown).getVisibility());
        // Advancing by the full voice length plays it to its end. The screen answers by adding a
        // BottomDialog, tagged with its simple class name.
        idle(VOICE_MS);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(BottomDialog.class.getSimpleName());
        List<String> shown = new ArrayList<String>();
        texts(dialog.getDialog().getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains(nick) && shown.contains("很高兴认识你，有空常聊哦～"));
        assertEquals("回复她", ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText());
    }

    @Test
    public void pushedMemberRingsAndListenPlaysTheVoice() throws Exception {
        start("10005", "丽娜", 0);
        assertEquals("来自丽娜", text(R.id.id_video_name));
        assertEquals("邀请你语音聊天", text(R.id.tv_tip));
        assertTrue(playing(ring));
        final ImageView header = (ImageView) screen.findViewById(R.id.iv_header);
        final Drawable before = header.getDrawable();
        // Past the ring's 2000ms length, the newest player is still reported as playing the ring.
        idle(RING_MS + 10);
        assertTrue(playing(ring));
        assertTrue(text(R.id.id_video_state).startsWith("语音邀请."));
        // The header is compared by identity with its first drawable, so this waits for the avatar
        // to arrive from the server. Each poll advances the looper by 20ms.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                idle(20);
                return header.getDrawable() != before;
            }
        });
        // Back is consumed and does not close the screen.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.tv_listen).performClick();
        waitFor("丽娜已接听，正在播放语音");
        // 10001 is the logged-in member's id. After listening, the server's record of this
        // invitation must hold state 6.
        assertEquals(6, server.invitation("10001", "10005").get("state").getAsInt());
        voiceEndsInTheBottomDialog("丽娜");
    }

    @Test
    public void answerWithAPayUrlOpensThePayWebScreen() throws Exception {
        start("10004", "小美", 0);
        screen.findViewById(R.id.tv_listen).performClick();
        waitFor("小美已接听，正在播放语音");
        // 150ms of preparation plus the voice length ends the voice. Because this member's answer
        // carries a pay URL, the screen then starts WebViewActivity for a result.
        idle(150 + VOICE_MS);
        Intent web = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("/pay/weChatPay.gy", web.getStringExtra(WebViewActivity.EXTRA_URL));
        // Sending RESULT_WEB_DONE back makes the screen finish.
        shadowOf(screen).receiveResult(web, WebViewActivity.RESULT_WEB_DONE, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void listenWithoutPushUserDoesNothingAndAFailureKeepsTheScreen() throws Exception {
        start(null, null, 0);
        screen.findViewById(R.id.tv_listen).performClick();
        settle();
        // An empty tip, the ring still playing and no toast together show that the tap on listen
        // was ignored.
        assertEquals("", text(R.id.tv_tip));
        assertTrue(playing(ring));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tv_hangup).performClick();
        assertTrue(screen.isFinishing());
        // The first player, which plays the ring, has reached END after the hang-up.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        // A second screen in the same test replaces the screen field. An unknown member gets a
        // toast, while the screen and the ring stay.
        start("99999", "无名", 0);
        screen.findViewById(R.id.tv_listen).performClick();
        settle();
        assertEquals("会员不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(playing(ring));
    }

    @Test
    public void sponsorModeRingsSixSecondsThenPlaysTheAnswer() throws Exception {
        // Taken before start, so real time spent waiting for the answer counts towards the
        // 6-second ring.
        long sent = System.currentTimeMillis();
        start("10005", "丽娜", 12);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_desc).getVisibility());
        settle();
        // The screen counts the wait for the answer in real time, the rest on the looper's clock.
        idle((int) Math.max(0, 5900 - (System.currentTimeMillis() - sent)));
        // At roughly 5.9 seconds in, the ring is still playing.
        assertTrue(playing(ring));
        // Advances at most 70 steps of 100ms (7 seconds) until the voice plays. If the voice never
        // starts, the assertion below catches it.
        for (int i = 0; i < 70 && !playing(voice); i++) {
            idle(100);
        }
        assertEquals("丽娜已接听，正在播放语音", text(R.id.tv_tip));
        voiceEndsInTheBottomDialog("丽娜");
    }

    @Test
    public void sponsorModeRefusedOrFailedClosesWithItsMessage() throws Exception {
        // A refused or failed connection finishes the screen at once with a toast; the same
        // happens for an unknown member.
        start("10006", "婷婷", 12);
        settle();
        assertTrue(screen.isFinishing());
        assertEquals("接通失败", ShadowToast.getTextOfLatestToast());
        start("99999", "无名", 12);
        settle();
        assertTrue(screen.isFinishing());
        assertEquals("会员不存在", ShadowToast.getTextOfLatestToast());
    }
}
