/*
 * Tests HomeActivity's second action tab. Its child fragment is either the phone-booth screen or
 * the tabbed screen, and which one is chosen depends on the config switches phoneMatch and
 * showVideoDating. open logs in, writes both switches into the loaded config, builds the home
 * screen and settles. The helpers read the action tabs, the child fragment of "homeTab1", the
 * current pager title and drawable identity. The tests cover avatar loading and swapping between
 * the two children, plus paging with the voice tab shown or hidden.
 */
package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.ServerTestCase;
import com.app.YYApplication;
import com.app.model.OtherCfg;
import com.app.ui.fragment.YuanFenPhoneFragment;
import com.app.ui.fragment.YuanFenTabFragment;
import com.app.widget.InterceptSwitchViewPager;
import com.app.widget.viewflow.YuanFenTabView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;

public class HomeActivityTest extends ServerTestCase {

    private HomeActivity home;

    private void open(int phoneMatch, int showVideoDating) throws Exception {
        // frames at once, without moving the clock (the cards' endless pulse would else run it away)
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        login("zhangwei");
        // Both fields are private ints on the OtherCfg that login just loaded, so they are set by
        // reflection. This has to happen after login, because login replaces the config.
        for (Object[] f : new Object[][] {{"phoneMatch", phoneMatch}, {"showVideoDating", showVideoDating}}) {
            Field field = OtherCfg.class.getDeclaredField((String) f[0]);
            field.setAccessible(true);
            field.setInt(YYApplication.getInstance().getConfigInfo().getOtherCfg(), (Integer) f[1]);
        }
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("from", "showMsgTab")).setup().get();
        settle();
    }

    private TextView actionTab(int i) {
        return (TextView) ((ViewGroup) home.findViewById(R.id.action_bar_tabs)).getChildAt(i);
    }

    private Fragment yuanfenChild() throws Exception {
        // Clicks action tab 1, settles, and returns the fragment in the content container of the
        // "homeTab1" fragment's child manager.
        actionTab(1).performClick();
        settle();
        return home.getSupportFragmentManager().findFragmentByTag("homeTab1").getChildFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    private String page() {
        InterceptSwitchViewPager pager = (InterceptSwitchViewPager) home.findViewById(R.id.viewpager);
        // Returns the adapter's title for the pager's current page.
        return pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString();
    }

    private Drawable.ConstantState state(int res) {
        // Drawables made from the same resource share a ConstantState, so comparing states tells
        // which resource an ImageView shows.
        return home.getResources().getDrawable(res).getConstantState();
    }

    private Drawable.ConstantState state(ViewGroup avatars, int i) {
        return ((ImageView) avatars.getChildAt(i)).getDrawable().getConstantState();
    }

    private View tab(int i) {
        return ((YuanFenTabView) home.findViewById(R.id.tabView)).getTabLayout().getChildAt(i);
    }

    @Test
    public void phoneScreenLoadsAvatarsCallsAndSwapsToTabs() throws Exception {
        open(1, 1);
        assertEquals("卡片", actionTab(0).getText().toString());
        assertTrue(actionTab(0).isSelected());
        assertTrue(yuanfenChild() instanceof YuanFenPhoneFragment);
        final ViewGroup avatars = (ViewGroup) home.findViewById(R.id.imageLayout);
        // Advances the looper 100ms per poll until avatar slots 1 to 5 no longer show the default
        // icon. Slot 6 keeps a fixed image.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 1; i <= 5; i++) {
                if (state(avatars, i) == state(R.drawable.user_icon_default)) {
                    return false;
                }
            }
            return true;
        });
        assertEquals(state(R.drawable.yuanfen2), state(avatars, 6));

        home.findViewById(R.id.rv_yuanfen_phone_call).performClick();
        // The call button starts PhoneMatchActivity.
        assertEquals(PhoneMatchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Tapping the avatar area swaps in the tabbed child and changes action tab 1's title. The
        // banner then swaps back to the phone screen.
        avatars.performClick();
        settle();
        assertEquals("缘分广场", actionTab(1).getText().toString());
        assertTrue(yuanfenChild() instanceof YuanFenTabFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.banner).getVisibility());
        home.findViewById(R.id.banner).performClick();
        settle();
        assertEquals("寻缘电话亭", actionTab(1).getText().toString());
        assertTrue(yuanfenChild() instanceof YuanFenPhoneFragment);
    }

    @Test
    public void tabScreenPagesWithAndWithoutVoice() throws Exception {
        open(0, 0);
        assertTrue(yuanfenChild() instanceof YuanFenTabFragment);
        assertEquals(View.GONE, home.findViewById(R.id.banner).getVisibility());
        // With showVideoDating at 0 the second tab is gone and the first page is "推荐".
        assertEquals(View.GONE, tab(1).getVisibility());
        assertEquals("推荐", page());
        ((ViewGroup) home.findViewById(R.id.tabView)).getChildAt(1).performClick();
        // Tapping the tabView's child 1 starts SearchMatcherActivity, which is built from the
        // intent it was given.
        SearchMatcherActivity matcher = Robolectric.buildActivity(SearchMatcherActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("20", ((TextView) matcher.findViewById(R.id.matcher_min_age)).getText().toString());
        ((TextView) matcher.findViewById(R.id.matcher_min_age)).setText("30");
        assertTappable(matcher, matcher.findViewById(R.id.matcher_save));
        matcher.findViewById(R.id.matcher_save).performClick();
        assertTrue(matcher.isFinishing());
        // Saving the minimum age of 30 finishes the matcher and updates the current user's matcher
        // info.
        assertEquals(30, YYApplication.getInstance().getCurrentUser().getMatcherInfo().getMinAge());
        tab(2).performClick();
        assertEquals("附近", page());
        tab(0).performClick();
        assertEquals("推荐", page());

        // Logs in again and builds a new HomeActivity, this time with showVideoDating at 1. The
        // second tab is now visible and becomes the first page.
        open(0, 1);
        yuanfenChild();
        assertEquals(View.VISIBLE, tab(1).getVisibility());
        assertEquals("语音", page());
        tab(2).performClick();
        assertEquals("附近", page());
    }
}
