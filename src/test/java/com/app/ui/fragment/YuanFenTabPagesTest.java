/*
 * Tests three pages of YuanFenTabFragment against the test server, each opened by clicking its
 * tab: the search grid, the voice list backed by RecommendFragment, and the nearby scatter of
 * avatars. The very tall screen qualifier lets the ListView create child views for rows far down
 * the list, which card reaches by row index. Cells are read as nested ViewGroups. The shown
 * drawable is compared by resource id, and opened profiles by the UserBase id in the started
 * intent. open raises ValueAnimator's static frame delay, and restoreFrames puts it back after
 * each test.
 */
package com.app.ui.fragment;

import static com.app.ui.fragment.CardFragmentTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.ServerTestCase;
import com.app.event.PushMsgEvent;
import com.app.model.UserBase;
import com.app.ui.activity.AudioInvitationActivity;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.widget.viewflow.YuanFenTabView;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Config(qualifiers = "w320dp-h3000dp")
public class YuanFenTabPagesTest extends ServerTestCase {

    private HomeActivity home;

    @After
    public void restoreFrames() {
        // The frame delay is static and open raises it, so it must be reset or later tests would
        // inherit one frame an hour.
        ValueAnimator.setFrameDelay(10);
    }

    /** Logs in, shows the 缘分 tab screen, taps the page's tab and returns the page. */
    private <T extends Fragment> T open(String account, int tabIndex, Class<T> page) throws Exception {
        // the pulse rings get one frame an hour, so they cannot keep the looper busy
        ValueAnimator.setFrameDelay(3600000);
        login(account);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        YuanFenTabFragment tab = new YuanFenTabFragment();
        // commitNow attaches the fragment at once, so its view and tab view exist for the tab
        // click on the next line.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.home_container, tab).commitNow();
        ((YuanFenTabView) tab.getView().findViewById(R.id.tabView)).getTabLayout().getChildAt(tabIndex).performClick();
        settle();
        // Settling lets the pager create its child pages. The requested page is then found by
        // class, and an AssertionError is thrown if it is missing.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return page.cast(f);
            }
        }
        throw new AssertionError("no page " + page);
    }

    /**
     * Each list row holds a ViewGroup whose children are that row's cells, and index picks the
     * cell, for example three per row in the search grid. Running the looper 100 ms first lets
     * pending updates to the cells land.
     */
    private static View card(ListView list, int row, int index) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((ViewGroup) ((ViewGroup) list.getChildAt(row)).getChildAt(0)).getChildAt(index);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads which drawable resource an ImageView was given, through Robolectric's record of the
     * resource id the drawable was created from.
     */
    private static int res(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Consumes the started intent, checks that it targets MemberSpaceActivity and returns the
     * member id it carries.
     */
    private String profileOpened() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MemberSpaceActivity.class.getName(), intent.getComponent().getClassName());
        return ((UserBase) intent.getSerializableExtra("userBase")).getId();
    }

    private void tap(View card, int id) throws Exception {
        card.findViewById(id).performClick();
        settle();
    }

    private ListView voicePage(String account, int rows) throws Exception {
        // Tab 1 holds RecommendFragment, whose view is the ListView itself. The test waits for the
        // expected row count, which differs between accounts.
        final ListView list = (ListView) open(account, 1, RecommendFragment.class).getView();
        waitFor(() -> list.getAdapter().getCount() == rows);
        settle();
        return list;
    }

    /**
     * Body for a direct /msg/sayHello call with type 1, used to greet a member before the card
     * does.
     */
    private Map<String, String> hello(String to) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("userId", to);
        body.put("type", "1");
        return body;
    }

    @Test
    public void recommendPageShowsTheSearchOpensProfilesAndSaysHello() throws Exception {
        final ListView list = (ListView) open("zhangwei", 0, SearchTabFragment.class).getView();
        // The search page of this account fills four rows.
        waitFor(() -> list.getAdapter().getCount() == 4);
        View xiaomei = card(list, 0, 0);
        View lina = card(list, 0, 1);
        assertEquals("小美 丽娜 婷婷", text(xiaomei, R.id.tv_name) + " " + text(lina, R.id.tv_name) + " "
                + text(card(list, 0, 2), R.id.tv_name));
        // only a verified mobile shows the badge
        assertEquals(View.GONE, xiaomei.findViewById(R.id.tv_auth).getVisibility());
        assertEquals(View.VISIBLE, lina.findViewById(R.id.tv_auth).getVisibility());
        lina.performClick();
        assertEquals("10005", profileOpened());
        tap(xiaomei, R.id.iv_action);
        waitFor(() -> server.hello("10001", "10004") != null);
        settle();
        assertEquals(1, server.hello("10001", "10004").get("type").getAsInt());
        // A greeting of type 1 switches the icon to yuanfen_sayhello_press3 and shows the success
        // dialog. A second tap only toasts.
        assertEquals(R.drawable.yuanfen_sayhello_press3, res(xiaomei, R.id.iv_action));
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打招呼成功"));
        tap(xiaomei, R.id.iv_action);
        assertEquals("已打招呼", ShadowToast.getTextOfLatestToast());
        // the last row's one member leaves its other cells hidden
        assertEquals(View.VISIBLE, card(list, 3, 0).getVisibility());
        assertEquals(View.INVISIBLE, card(list, 3, 2).getVisibility());
        // a swipe does not leave the tabs behind: pages switch only through the tabs
        ViewPager pager = (ViewPager) list.getParent();
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and an x position, with t advanced 20 ms per event. The result is
        // a 290 px leftward drag from x 300 to 10, after which the pager must still be on page 0.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 10}}) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, e[0], e[1], 100, 0));
        }
        settle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void voicePageShowsVoiceMembersThenSearchedOnes() throws Exception {
        ListView list = voicePage("zhangwei", 6);
        View xiaomei = card(list, 0, 0);
        assertEquals("小美", text(xiaomei, R.id.tv_name));
        // A voice member's status icon shows her state: the first cell idle, the second online.
        assertEquals(R.drawable.recommend_icon_idle, res(xiaomei, R.id.iv_status));
        assertEquals(R.drawable.recommend_icon_online, res(card(list, 0, 1), R.id.iv_status));
        xiaomei.performClick();
        assertEquals("10004", profileOpened());
        tap(xiaomei, R.id.attentionView);
        waitFor(() -> server.follows("10001", "10004"));
        settle();
        assertEquals(R.drawable.attention_press, res(xiaomei, R.id.attentionView));
        tap(xiaomei, R.id.attentionView);
        waitFor(() -> !server.follows("10001", "10004"));
        settle();
        assertEquals(R.drawable.attention_default, res(xiaomei, R.id.attentionView));
        // a voice member's icon calls her
        assertEquals(R.drawable.voice_default, res(xiaomei, R.id.actionView));
        tap(xiaomei, R.id.actionView);
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(AudioInvitationActivity.class.getName(), call.getComponent().getClassName());
        // The call starts AudioInvitationActivity with chat type 15 and a PushMsgEvent extra,
        // keyed by its class's simple name, that carries the member's id.
        assertEquals(15, call.getIntExtra(AudioInvitationActivity.SPONSOR_CHAT_TYPE, 0));
        assertEquals("10004", ((PushMsgEvent) call.getSerializableExtra(PushMsgEvent.class.getSimpleName())).getPushUser().getId());
        // a searched member's icon says hello
        View tingting = card(list, 3, 1);
        assertEquals("婷婷", text(tingting, R.id.tv_name));
        // Members that come from the search, not the voice list, show no status icon.
        assertEquals(View.GONE, tingting.findViewById(R.id.iv_status).getVisibility());
        tap(tingting, R.id.actionView);
        waitFor(() -> server.hello("10001", "10006") != null);
        settle();
        assertEquals(1, server.hello("10001", "10006").get("type").getAsInt());
        assertEquals(R.drawable.sayhello_press, res(tingting, R.id.actionView));
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打招呼成功"));
    }

    @Test
    public void voiceCardsHideTheOddRowsSecondAndToastRefusedOrRepeatedHellos() throws Exception {
        ListView list = voicePage("zhangwei", 6);
        assertEquals("倩倩", text(card(list, 5, 0), R.id.tv_name));
        // The last row has an odd member, so its second cell is INVISIBLE and keeps its space.
        assertEquals(View.INVISIBLE, card(list, 5, 1).getVisibility());
        View jingjing = card(list, 4, 0);
        // Greets this member through the API first, so the card's tap is refused by the server. It
        // then toasts, and the icon stays sayhello_default.
        call("/msg/sayHello", hello("10008"), Object.class);
        tap(jingjing, R.id.actionView);
        waitFor(() -> "已打招呼过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.sayhello_default, res(jingjing, R.id.actionView));
        View fangfang = card(list, 4, 1);
        tap(fangfang, R.id.actionView);
        waitFor(() -> server.hello("10001", "10010") != null);
        settle();
        // Clearing the toasts makes the assertion read only what the repeat tap shows. The card
        // catches the repeat itself, without waiting on the server.
        ShadowToast.reset();
        tap(fangfang, R.id.actionView);
        assertEquals("已打招呼", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helloWithoutHeadImageAsksForOne() throws Exception {
        // For this account the list has four rows. The greeting is recorded, but a fragment tagged
        // dialog appears, and the icon still changes to pressed.
        ListView list = voicePage("wangqiang", 4);
        View fangfang = card(list, 3, 1);
        assertEquals("芳芳", text(fangfang, R.id.tv_name));
        tap(fangfang, R.id.actionView);
        waitFor(() -> server.hello("10003", "10010") != null);
        settle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals(R.drawable.sayhello_press, res(fangfang, R.id.actionView));
    }

    @Test
    public void nearbyPageScattersTheNearestAndOpensTheirProfile() throws Exception {
        // The first child of NearbyBoxFragment's view is the scatter layout, which must hold 11
        // children once loaded.
        final ViewGroup scatter = (ViewGroup) ((ViewGroup) open("zhangwei", 2, NearbyBoxFragment.class).getView()).getChildAt(0);
        waitFor(() -> scatter.getChildCount() == 11);
        assertEquals(View.VISIBLE, scatter.getVisibility());
        // the first nine avatars take nine different sizes
        Set<Integer> sizes = new HashSet<Integer>();
        // Children 1 to 9 are compared; child 0 is left out. Nine distinct widths mean that no two
        // of these avatars share a size.
        for (int i = 1; i < 10; i++) {
            sizes.add(scatter.getChildAt(i).getLayoutParams().width);
        }
        assertEquals(9, sizes.size());
        scatter.getChildAt(1).performClick();
        // Tapping an avatar shows an AlertDialog with the member's name and her age and distance.
        // Its positive button opens her profile, id 10005.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(hasText(dialog.getWindow().getDecorView(), "丽娜"));
        assertTrue(hasText(dialog.getWindow().getDecorView(), "28岁  4.3km"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("10005", profileOpened());
    }
}
