/*
 * Checks how the member profile screen loads and shows a member from the test server, and provides
 * the shared helpers that the other profile tests import. open() builds the activity with a
 * UserBase carrying only the id, waits until the name field fills, then idles. idle() first lets
 * server calls settle and then advances the main looper by 200 ms so delayed posts run. The tests
 * read views by id and grid cells by position. They check the back result intent, photo locks, the
 * viewer title, the sign icon refresh and the handling of a missing member.
 */
package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.ServerTestCase;
import com.app.YYApplication;
import com.app.event.ChangeInfoEvent;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.widget.viewflow.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

@Config(qualifiers = "w360dp-h2400dp")
public class MemberSpaceActivityTest extends ServerTestCase {

    /** Opens the profile of this member as the cards do and waits until it shows. */
    static ActivityController<MemberSpaceActivity> open(String id) throws Exception {
        // setup() runs the lifecycle through resume, but the member arrives asynchronously, so a
        // non-empty name is the signal that the member is bound.
        ActivityController<MemberSpaceActivity> c = Robolectric.buildActivity(MemberSpaceActivity.class, intent(id)).setup();
        final MemberSpaceActivity a = c.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(a, R.id.tv_name).length() > 0;
            }
        });
        // The extra idle() runs work posted after the bind, such as images handed over late.
        idle();
        return c;
    }

    /** Lets the server answer, then runs the delayed work (Volley hands images over 100 ms late). */
    static void idle() throws Exception {
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static Intent intent(String id) {
        // Only the id is set, so every other field the screen shows must come from the server.
        UserBase base = new UserBase();
        base.setId(id);
        return new Intent(RuntimeEnvironment.getApplication(), MemberSpaceActivity.class).putExtra("userBase", base);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ViewGroup cell(Activity a, int position) {
        // Each cell is a ViewGroup whose child 0 is the ImageView and child 1 a view shown only
        // for locked photos, as the lock tests read them.
        return (ViewGroup) ((GridView) a.findViewById(R.id.gridView)).getChildAt(position);
    }

    static String viewerTitle(MemberSpaceActivity a) throws Exception {
        // Settles first because the viewer is added through a fragment transaction; the title
        // reads "position/total", with position being the cell index plus one.
        settle();
        DialogFragment viewer = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("");
        return ((TextView) viewer.getDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void showsTheMemberFromTheServer() throws Exception {
        login("zhangwei");
        ActivityController<MemberSpaceActivity> c = open("10004");
        MemberSpaceActivity a = c.get();
        assertEquals("小美", text(a, R.id.tv_name));
        assertEquals("喜欢美食和旅行的北京姑娘。", text(a, R.id.tv_content));
        // Three tags and four photo cells come from the server's data for member 10004.
        assertEquals(3, ((TagFlowLayout) a.findViewById(R.id.tag_layout)).getChildCount());
        assertEquals(4, ((GridView) a.findViewById(R.id.gridView)).getChildCount());
        assertTrue(text(a, R.id.location_text).contains("海淀区"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_status).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.videoThumbnail).getVisibility());
        // Back puts the shown member into the result as a User under the extra "userBase" and
        // finishes the screen.
        a.onBackPressed();
        User shown = (User) shadowOf(a).getResultIntent().getSerializableExtra("userBase");
        assertEquals("10004", shown.getId());
        assertTrue(a.isFinishing());
        // After destroy, posting a ChangeInfoEvent must leave the extra-info view hidden.
        c.destroy();
        EventBus.getDefault().post(new ChangeInfoEvent(true));
        assertEquals(View.GONE, a.findViewById(R.id.member_info_text_more).getVisibility());
    }

    @Test
    public void womanViewerSeesNoVideoSectionOfAMan() throws Exception {
        login("xiaomei");
        MemberSpaceActivity a = open("10001").get();
        assertEquals("张伟", text(a, R.id.tv_name));
        // For this viewer and member the video section is never built, so findViewById returns
        // null.
        assertNull(a.findViewById(R.id.videoThumbnail));
        // Copies the recordVideoUser value of 10004 into 10002 and 10003, so that two steps of the
        // arrow reach a member whose video section exists.
        for (String id : new String[] {"10002", "10003"}) {
            server.member(id).add("recordVideoUser", server.member("10004").get("recordVideoUser"));
        }
        a.findViewById(0xF054).performClick();
        idle();
        a.findViewById(0xF054).performClick();
        idle();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        // The video section is the item at adapter position 7 of the recycler list.
        assertEquals(7, list.findContainingViewHolder(a.findViewById(R.id.videoThumbnail)).getAdapterPosition());
    }

    @Test
    public void photoTapOpensTheViewerOnThatPhoto() throws Exception {
        server.setPaid("10001", true);
        login("zhangwei");
        MemberSpaceActivity a = open("10004").get();
        // For a paid viewer, cell 2 has no lock view, and a tap opens the viewer at 3 of 4.
        assertEquals(View.GONE, cell(a, 2).getChildAt(1).getVisibility());
        cell(a, 2).performClick();
        assertEquals("3/4", viewerTitle(a));
    }

    @Test
    public void lockedPhotoShowsBlurredAndOpensThePayDialog() throws Exception {
        login("zhangwei");
        MemberSpaceActivity a = open("10004").get();
        // Unpaid, cell 0 is open and cell 1 locked, and the locked cell's bitmap is narrower than
        // the open one's.
        assertEquals(View.GONE, cell(a, 0).getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, cell(a, 1).getChildAt(1).getVisibility());
        Bitmap shown = ((BitmapDrawable) ((ImageView) cell(a, 1).getChildAt(0)).getDrawable()).getBitmap();
        Bitmap plain = ((BitmapDrawable) ((ImageView) cell(a, 0).getChildAt(0)).getDrawable()).getBitmap();
        assertTrue(shown.getWidth() < plain.getWidth());
        // The locked cell opens the pay dialog, whose confirm starts the simpleInfo page, while
        // the open cell still opens the viewer at 1/4.
        cell(a, 1).performClick();
        settle();
        DialogFragment pay = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CommonDiaLog");
        ((AlertDialog) pay.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertTrue(web.getStringExtra("url").endsWith("/pay/simpleInfo.gy"));
        cell(a, 0).performClick();
        assertEquals("1/4", viewerTitle(a));
    }

    @Test
    public void signIconFollowsTheServer() throws Exception {
        login("zhangwei");
        ActivityController<MemberSpaceActivity> c = open("10004");
        View sign = c.get().findViewById(R.id.im_memberspace_sign_icon);
        assertEquals(View.VISIBLE, sign.getVisibility());
        // Making the viewer a monthly member and setting the refresh flag to 1 makes the next
        // resume refetch; the sign icon then hides and the flag goes back to 0.
        server.setMonthlyMember("10001", true);
        YYApplication.getInstance().setSignRefreshFlag(1);
        c.pause().resume();
        settle();
        assertEquals(View.GONE, sign.getVisibility());
        assertEquals(0, YYApplication.getInstance().getSignRefreshFlag());
    }

    @Test
    public void withoutAMemberItToastsAndCloses() throws Exception {
        login("zhangwei");
        // Without the userBase extra, the screen toasts and finishes during setup.
        MemberSpaceActivity a = Robolectric.buildActivity(MemberSpaceActivity.class).setup().destroy().get();
        assertEquals("没有获取到会员信息", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // An unknown id reaches the server and gets its not-found toast.
        Robolectric.buildActivity(MemberSpaceActivity.class, intent("99999")).setup();
        settle();
        assertEquals("会员不存在", ShadowToast.getTextOfLatestToast());
        // With no current user, the screen shows a login prompt toast yet still loads and shows
        // the member.
        YYApplication.getInstance().setCurrentUser(null, null);
        a = open("10004").get();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("小美", text(a, R.id.tv_name));
    }
}
