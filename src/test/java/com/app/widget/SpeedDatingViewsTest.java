/*
 * Tests two timed views against Robolectric's paused main looper, which seconds() advances so
 * every tick lands at a known time. The banner counts down from the config's countDownTime in
 * mm:ss form and raises a count as it goes. A second showBanner while it is showing hides it. The
 * icon stays hidden until it is ready, then shows the viewer and opens MemberSpaceActivity on a
 * click. After a further showIcon it hides itself on schedule.
 */
package com.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.app.ServerTestCase;
import com.app.model.SpeedDatingConfig;
import com.app.model.UserBase;
import com.app.ui.activity.MemberSpaceActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SpeedDatingViewsTest extends ServerTestCase {

    /**
     * Moves the main looper's clock forward by s seconds and runs every task that falls due in
     * that span.
     */
    private static void seconds(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void bannerCountsDownOnceAndRaisesTheCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpeedDatingBannerView banner = new SpeedDatingBannerView(activity);
        SpeedDatingConfig config = new Gson().fromJson("{countDownTime:61,step:3,upLimit:10,jumpTime:2}", SpeedDatingConfig.class);
        banner.showBanner(config, 0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // countDownTime 61 is shown as one minute and one second, "01:01".
        assertEquals("01:01", text(banner, R.id.tv_speed_banner_time));
        seconds(1);
        assertEquals("01:00", text(banner, R.id.tv_speed_banner_time));
        seconds(1);
        assertEquals("00:59", text(banner, R.id.tv_speed_banner_time));
        // After two ticks the count reads 4. Further on it is expected to stop at upLimit, 10.
        assertEquals("4", text(banner, R.id.tv_speed_banner_count));

        // Calling showBanner again while the banner is showing hides it instead of restarting it.
        banner.showBanner(config, 0);
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(banner.isShowView());
        // While the banner is hidden, 2 seconds pass and neither the time nor the count moves.
        seconds(2);
        assertEquals("00:59", text(banner, R.id.tv_speed_banner_time));
        assertEquals("4", text(banner, R.id.tv_speed_banner_count));
        // This third call shows the banner again. The 60 seconds below end at "00:01", which is 61
        // minus 60, so the countdown starts over from countDownTime rather than going on from
        // "00:59".
        banner.showBanner(config, 0);
        assertTrue(banner.isShowView());
        seconds(60);
        assertEquals("00:01", text(banner, R.id.tv_speed_banner_time));
        // The count is capped at upLimit 10 even though more steps have passed.
        assertEquals("10", text(banner, R.id.tv_speed_banner_count));
        // When the countdown reaches zero the banner hides itself and reports that it is no longer
        // shown.
        seconds(1);
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(banner.isShowView());
    }

    @Test
    public void iconShowsTheViewerAndOpensTheProfile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final SpeedDatingIconView icon = new SpeedDatingIconView(activity);
        UserBase user = new Gson().fromJson("{id:'10004',nickName:'小美',image:{thumbnailUrl:'/images/p01.png'}}", UserBase.class);
        icon.showIcon(user, 5);
        // showIcon does not make the icon visible at once.
        assertEquals(View.GONE, icon.getVisibility());
        long deadline = System.currentTimeMillis() + 10000;
        // Each pass advances the looper clock by 100 ms and also sleeps 5 ms of real time, so work
        // done off the main thread can finish and post back. The test fails once 10 real seconds
        // have gone by.
        while (icon.getVisibility() != View.VISIBLE) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The description is the user's nickName followed by fixed text.
        assertEquals("小美正在查看你的资料", text(icon, R.id.tv_speed_view_des));
        icon.findViewById(R.id.rv_speed_view_banner).performClick();
        // Clicking the banner starts MemberSpaceActivity with the user passed as a Serializable
        // extra under "userBase".
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberSpaceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("10004", ((UserBase) intent.getSerializableExtra("userBase")).getId());

        seconds(3);
        // Shown again 3 seconds after the first showing.
        icon.showIcon(user, 5);
        seconds(3);
        assertEquals(View.VISIBLE, icon.getVisibility());
        seconds(2);
        // The icon is visible 3 seconds after this call and gone 2 seconds later, so it hides
        // within the 5 passed to showIcon.
        assertEquals(View.GONE, icon.getVisibility());
        assertFalse(icon.isShowView());
    }
}
