/*
 * Tests UserOnlineHolder2, and once UserHeaderHolder, against the test server. Each test logs in,
 * builds HomeActivity, creates the holder and binds a User fetched through /space/userInfo. The
 * holder's text, its visibility and what a click does depend on whether the viewer is a monthly
 * member and whether the member is online. Greetings are checked by reading back the type the
 * server recorded.
 */
package com.app.ui.adapter.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.app.ServerTestCase;
import com.app.model.User;
import com.app.model.response.UserInfoResponse;
import com.app.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class UserOnlineHolder2Test extends ServerTestCase {

    private HomeActivity home;
    private UserOnlineHolder2 holder;
    private TextView text;

    /**
     * Replaces home, holder and text on each call, so a second show in one test works on a fresh
     * holder. Before any bind the holder's view must be GONE.
     */
    private void show(String account, String memberId) throws Exception {
        login(account);
        home = Robolectric.buildActivity(HomeActivity.class).create().get();
        holder = new UserOnlineHolder2(home);
        text = (TextView) holder.itemView.findViewById(R.id.tv_content);
        assertEquals(View.GONE, holder.itemView.getVisibility());
        bind(memberId);
    }

    private void bind(String memberId) throws Exception {
        holder.bind(member(memberId));
    }

    /**
     * Fetches the member through the same endpoint the app uses, so the User carries the server's
     * data.
     */
    private User member(String memberId) throws Exception {
        Map<String, String> body = new HashMap<String, String>();
        body.put("userId", memberId);
        return call("/space/userInfo", body, UserInfoResponse.class).getUser();
    }

    /**
     * The sender id is fixed at 10003, the account marked as a monthly member in the test that
     * uses this. The test waits until the server holds the greeting before reading its type.
     */
    private void greet(String to, int type) throws Exception {
        text.performClick();
        waitFor(() -> server.hello("10003", to) != null);
        assertEquals(type, server.hello("10003", to).get("type").getAsInt());
    }

    @Test
    public void memberGreetsOnlineAndOfflineWomen() throws Exception {
        // Set before login and bind, so the holder already sees the membership.
        server.setMonthlyMember("10003", true);
        show("wangqiang", "10004");
        assertEquals(View.VISIBLE, holder.itemView.getVisibility());
        assertEquals("Ta在线,和Ta联系吧", text.getText().toString());
        // An online member is greeted with type 8 and an offline one with type 7. A second click
        // on the same member only toasts.
        greet("10004", 8);
        text.performClick();
        waitFor(() -> "已打招呼过了".equals(ShadowToast.getTextOfLatestToast()));
        // Rebinding the same holder to another member must update its text.
        bind("10006");
        assertEquals("Ta不在线,给Ta留言吧", text.getText().toString());
        greet("10006", 7);
    }

    @Test
    public void headerRebindDropsTheEarlierPhoto() throws Exception {
        login("zhangwei");
        UserHeaderHolder header = new UserHeaderHolder(Robolectric.buildActivity(HomeActivity.class).create().get());
        User withPhoto = member("10004");
        User without = member("10003");
        // The first member has a photo and the second has none. After the looper has run 200 ms,
        // the background must be null, so a late load from the first bind must not show.
        header.bind(withPhoto);
        header.bind(without);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(header.itemView.findViewById(R.id.head_image_layout).getBackground());
    }

    @Test
    public void othersAreAskedToJoinOrSeeNothing() throws Exception {
        show("wangqiang", "10004");
        assertEquals("开通会员 查看Ta在线状态", text.getText().toString());
        text.performClick();
        // For a non-member, the click opens a page whose url extra is the payment path.
        assertEquals("/pay/userState.gy", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
        show("xiaomei", "10001");
        // For this other account, the holder stays GONE after bind.
        assertEquals(View.GONE, holder.itemView.getVisibility());
    }
}
