/*
 * Tests CardFragment, the homeTab0 fragment inside HomeActivity, against the test server. Covered
 * are swiping cards away, opening a profile with a tap, following and saying hello, filtering by
 * labels through ChangeMatcherEvent, and the page fetches. The helpers look up the fragment, its
 * SwipeAdapterView and the top card on every call, so they follow a recreated view. The activity
 * controller is kept so that closeHome can tear the activity down. ValueAnimator's static frame
 * delay is raised in open and restored after each test.
 */
package com.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;
import com.app.ServerTestCase;
import com.app.YYApplication;
import com.app.event.ChangeMatcherEvent;
import com.app.model.UserBase;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.widget.swipeadapterview.SwipeAdapterView;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import de.greenrobot.event.EventBus;

public class CardFragmentTest extends ServerTestCase {

    /**
     * Null unless open ran, which is why closeHome checks it before tearing down.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /** Lets the cards go off the event bus and gives the pulse its frames back: both outlive the test. */
    @After
    public void closeHome() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ValueAnimator.setFrameDelay(10);
    }

    private void open() throws Exception {
        // the buttons' endless pulse gets one frame an hour, so it cannot keep the looper busy
        ValueAnimator.setFrameDelay(3600000);
        login("zhangwei");
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // Waits until the first page of cards has loaded before any test looks at them.
        waitFor(() -> count() > 0);
    }

    private CardFragment cards() {
        // Looked up again on every call, so callers always reach the fragment's current view, also
        // after recreateView.
        return (CardFragment) home.getSupportFragmentManager().findFragmentByTag("homeTab0");
    }

    private SwipeAdapterView swipe() {
        return (SwipeAdapterView) cards().getView().findViewById(R.id.swipe_view);
    }

    private int count() {
        return swipe().getAdapter().getCount();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String top() {
        return text(swipe().getSelectedView(), R.id.tv_card_user_name);
    }

    /** A finger put on the top card's photo, moved by dx and lifted (0 = a tap). */
    private void touch(float dx) throws Exception {
        // All events share the down time t. The move comes 50 ms later and the up 100 ms later, at
        // a fixed y of 100 px starting from the horizontal centre, so a negative dx drags left.
        // The looper then runs 500 ms for the card's animation.
        long t = SystemClock.uptimeMillis();
        float x = swipe().getWidth() / 2f;
        swipe().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        if (dx != 0) {
            swipe().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, 100, 0));
        }
        swipe().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
    }

    private void fling() throws Exception {
        // Half the view's width to the left counts as a swipe, as the count dropping from 10 to 9
        // shows.
        touch(-swipe().getWidth() / 2f);
    }

    /** The fragment's view is made again, as after a detach and attach. */
    private void recreateView() {
        // commitNow makes each step run at once, so the view is destroyed and made again before
        // this returns. The new view then loads using the fragment's page number.
        home.getSupportFragmentManager().beginTransaction().detach(cards()).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(cards()).commitNow();
    }

    @Test
    public void browsesTheCards() throws Exception {
        open();
        View card = swipe().getSelectedView();
        assertEquals("小美", top());
        assertEquals("25岁 163cm 北京", text(card, R.id.tv_card_age) + " " + text(card, R.id.tv_card_height) + " "
                + text(card, R.id.tv_card_address));
        assertEquals(10, count());
        fling();
        assertEquals("丽娜", top());
        assertEquals(9, count());
        // A tap with no movement opens MemberSpaceActivity for the new top card, whose UserBase id
        // is 10005.
        touch(0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MemberSpaceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("10005", ((UserBase) intent.getSerializableExtra("userBase")).getId());
    }

    @Test
    public void followsAndSaysHelloFromTheCard() throws Exception {
        open();
        View card = swipe().getSelectedView();
        ViewGroup follow = (ViewGroup) card.findViewById(R.id.card_attention_layout);
        // the pulse rings: the outer one in its own colour
        assertEquals(0xFFFFAAAA, ((GradientDrawable) follow.getChildAt(0).getBackground()).getColor().getDefaultColor());
        follow.performClick();
        // Each click toggles the follow. The test waits for the server to record the change, then
        // settles so the label shows it.
        waitFor(() -> server.follows("10001", "10004"));
        settle();
        assertEquals("取消关注", text(card, R.id.tv_card_attention));
        follow.performClick();
        waitFor(() -> !server.follows("10001", "10004"));
        settle();
        assertEquals("关注", text(card, R.id.tv_card_attention));
        card.findViewById(R.id.card_sayhello_layout).performClick();
        waitFor(() -> server.hello("10001", "10004") != null);
        settle();
        // A greeting sent from the card is recorded with type 25 and opens a dialog containing the
        // success text.
        assertEquals(25, server.hello("10001", "10004").get("type").getAsInt());
        assertEquals("已打招呼", text(card, R.id.tv_card_sayhello));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打招呼成功"));
    }

    @Test
    public void labelsFilterTheCardsAndNoResultSaysSo() throws Exception {
        open();
        // A changed event with a label list replaces the cards with the matches: here one card,
        // with five tag views.
        EventBus.getDefault().post(new ChangeMatcherEvent(true, Arrays.asList("学生")));
        waitFor(() -> count() == 1 && "倩倩".equals(top()));
        ViewGroup tags = (ViewGroup) swipe().getSelectedView().findViewById(R.id.card_tag_layout);
        assertEquals(5, tags.getChildCount());
        assertEquals("摄影", ((TextView) tags.getChildAt(4)).getText().toString());
        // an event without a change keeps the label filter
        EventBus.getDefault().post(new ChangeMatcherEvent(false, null));
        waitFor(() -> !home.getLoadingDialog().isShowing());
        assertEquals("倩倩", top());
        assertEquals(1, count());
        // A label nobody has leaves no cards, so the swipe view goes GONE and a toast reports it.
        EventBus.getDefault().post(new ChangeMatcherEvent(true, Arrays.asList("无此标签")));
        waitFor(() -> swipe().getVisibility() == View.GONE);
        assertEquals("没有搜索到用户", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fetchesTheNextPageWithOneCardLeftAndPagesBackOnAnEmptyOrFailedPage() throws Exception {
        open();
        // Eight flings take the ten cards down to two, and still only page 1 has been asked for.
        // The ninth leaves one card and triggers the page 2 fetch.
        for (int i = 0; i < 8; i++) {
            fling();
        }
        assertEquals(Arrays.asList(1), server.searchPages());
        fling();
        waitFor(() -> server.searchPages().size() == 2);
        settle();
        assertEquals(Arrays.asList(1, 2), server.searchPages());
        // Page 2 was empty, so the last card of page 1 stays on top and the view stays visible.
        assertEquals("娜娜", top());
        assertEquals(View.VISIBLE, swipe().getVisibility());
        // page 2 was empty: the page number went back, so a fresh view asks page 1 again
        recreateView();
        waitFor(() -> count() == 10);
        assertEquals(Arrays.asList(1, 2, 1), server.searchPages());
        // Port 1 on the loopback address refuses connections, so the fetch that the ninth fling
        // triggers fails without ever reaching the server. That is why only three entries precede
        // the final page 1.
        YYApplication.getInstance().setServerUrl("http://127.0.0.1:1");
        for (int i = 0; i < 9; i++) {
            fling();
        }
        // The real URL is restored before the view is recreated, so the page 1 it asks for next
        // reaches the server.
        YYApplication.getInstance().setServerUrl(server.url());
        recreateView();
        waitFor(() -> count() == 10);
        assertEquals(Arrays.asList(1, 2, 1, 1), server.searchPages());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals s exactly. It is
     * package-private and static so that YuanFenTabPagesTest can reuse it.
     */
    static boolean hasText(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }
}
