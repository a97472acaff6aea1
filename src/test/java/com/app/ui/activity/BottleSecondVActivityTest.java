/*
 * Tests where tapping the bottle on BottleSecondVActivity leads: to the pay page in
 * WebViewActivity for a non-member, or to ThrowBottleActivity for a monthly member. The server's
 * monthly-member flag decides, or the stored user once the server is down. tapBottle builds the
 * screen, checks that the bottle is tappable, taps it and waits for the next activity it starts.
 */
package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.app.R;
import com.app.ServerTestCase;
import com.app.YYApplication;
import com.app.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

public class BottleSecondVActivityTest extends ServerTestCase {

    /** Taps the bottle and returns the screen it opens. */
    private Intent tapBottle() throws Exception {
        final BottleSecondVActivity activity = Robolectric.buildActivity(BottleSecondVActivity.class).setup().get();
        assertTappable(activity, activity.findViewById(R.id.bottle_throw));
        activity.findViewById(R.id.bottle_throw).performClick();
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity consumes the intent, so it is saved inside the condition
                // the first time it is not null.
                return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
            }
        });
        return next[0];
    }

    @Test
    public void nonMemberGetsThePayPageInTheWebScreen() throws Exception {
        login("zhangwei");
        Intent next = tapBottle();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        // The WebView is the first child of the content frame, and it must have loaded the
        // server's pay page.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.url() + "/pay/getReadMsgPage.gy", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void monthlyMemberGoesToThrowBottle() throws Exception {
        login("zhangwei");
        // Makes member 10001, the logged-in account, a monthly member on the server before the
        // tap.
        server.setMonthlyMember("10001", true);
        Intent next = tapBottle();
        assertEquals(ThrowBottleActivity.class.getName(), next.getComponent().getClassName());
        ThrowBottleActivity throwing = Robolectric.buildActivity(ThrowBottleActivity.class, next).setup().get();
        assertTappable(throwing, throwing.findViewById(R.id.throw_bottle_button));
        throwing.findViewById(R.id.throw_bottle_button).performClick();
        // Throwing with empty text only shows a toast and keeps the screen open.
        waitFor(() -> "请写下你想说的话".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) throwing.findViewById(R.id.throw_bottle_text)).setText("你好，有缘人");
        throwing.findViewById(R.id.throw_bottle_button).performClick();
        waitFor(throwing::isFinishing);
        assertEquals("瓶子已扔出", ShadowToast.getTextOfLatestToast());
        // The server stores each bottle as "id: text", and exactly one has been thrown.
        assertEquals(Collections.singletonList("10001: 你好，有缘人"), server.bottles());
    }

    @Test
    public void withTheServerStoppedTheStoredVipFlagDecides() throws Exception {
        // The first login returns a user without the VIP flag. That user and its token are kept
        // for later.
        User nonVip = login("zhangwei");
        String token = YYApplication.getInstance().getToken();
        server.setMonthlyMember("10001", true);
        login("zhangwei");
        // After the second login the stored user has the VIP flag. With the server stopped, the
        // screen decides from that stored user alone.
        server.stop();
        assertEquals(ThrowBottleActivity.class.getName(), tapBottle().getComponent().getClassName());
        // Putting back the non-VIP user flips the result to the pay page.
        YYApplication.getInstance().setCurrentUser(nonVip, token);
        assertEquals(WebViewActivity.class.getName(), tapBottle().getComponent().getClassName());
    }
}
