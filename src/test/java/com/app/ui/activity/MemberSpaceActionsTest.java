/*
 * Drives the actions on a member's profile screen through the real activity against the test
 * server. It covers the bottom bar's follow, hello, message and voice items, and the top-right
 * popup menu's follow, block and report entries. It also covers the photo-ask grid cell, the
 * next-member arrow, paid-only details and failure toasts. Each test logs in, opens a profile with
 * the helpers shared from MemberSpaceActivityTest, acts through the small helpers here, then
 * checks both what the screen shows and what the server recorded. Every action helper ends in
 * idle() so server replies and delayed main-looper work land before assertions run. Helpers that
 * read a dialog by tag assume the previous step left that fragment showing.
 */
package com.app.ui.activity;

import static com.app.ui.activity.MemberSpaceActivityTest.cell;
import static com.app.ui.activity.MemberSpaceActivityTest.idle;
import static com.app.ui.activity.MemberSpaceActivityTest.open;
import static com.app.ui.activity.MemberSpaceActivityTest.text;
import static com.app.ui.activity.MemberSpaceActivityTest.viewerTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;

import com.app.R;
import com.app.ServerTestCase;
import com.app.YYApplication;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.widget.dialog.InterceptInfoDialog;
import com.app.widget.dialog.ReportPromptDialog;
import com.app.widget.dialog.ShowContactDialog;
import com.app.widget.dialog.SmPaySuccessDialog;
import com.app.widget.viewflow.MemSpaceBottomLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yy.util.DensityUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;

/**
 * The tall screen qualifier lets much more of the profile page be laid out at once than a normal
 * screen height would, so views far down the page are reachable.
 */
@Config(qualifiers = "w360dp-h2400dp")
public class MemberSpaceActionsTest extends ServerTestCase {

    /**
     * Looks up a bottom bar item by position; the assertions here use 0 for follow, 1 for hello, 2
     * for message and 3 for voice.
     */
    static MemSpaceBottomLayout.ItemView item(Activity a, int index) {
        return ((MemSpaceBottomLayout) a.findViewById(R.id.memSpaceBottomLayout)).getItemView(index);
    }

    /**
     * Tells an item's state from the drawable resource its text view's background was created
     * from, so a tap that swaps the background from default to pressed shows up as a different
     * resource id.
     */
    static int icon(Activity a, int index) {
        return shadowOf(item(a, index).getTextView().getBackground()).getCreatedFromResId();
    }

    /**
     * Every tap is followed by idle(), so the server answer and any posted UI work are in place
     * before the caller asserts.
     */
    static void tap(View v) throws Exception {
        v.performClick();
        idle();
    }

    /**
     * Opens the top-right popup and fires every entry whose title equals the text exactly; a title
     * that matches nothing leaves the menu open with no action run, and idle() still runs.
     */
    static void menu(Activity a, String title) throws Exception {
        a.findViewById(R.id.action_bar_right_top).performClick();
        Menu m = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < m.size(); i++) {
            if (title.equals(m.getItem(i).getTitle().toString())) {
                m.performIdentifierAction(m.getItem(i).getItemId(), 0);
            }
        }
        idle();
    }

    /**
     * Returns null when no fragment carries the tag, so an instanceof check on the result simply
     * fails instead of throwing.
     */
    static Fragment shown(MemberSpaceActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Assumes the tagged fragment is a DialogFragment holding an AlertDialog; if nothing has the
     * tag, this throws a NullPointerException.
     */
    static AlertDialog dialog(MemberSpaceActivity a, String tag) {
        return (AlertDialog) ((DialogFragment) shown(a, tag)).getDialog();
    }

    static String message(MemberSpaceActivity a, String tag) {
        return shadowOf(dialog(a, tag)).getMessage().toString();
    }

    /**
     * Clicks the positive button and idles, so whatever that button triggers, such as a server
     * call or a started activity, is done on return.
     */
    static void ok(MemberSpaceActivity a, String tag) throws Exception {
        dialog(a, tag).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Only the latest toast is read, so each check must come straight after the action that shows
     * it.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Clicks the grid child at position 2 with id 2, the cell these tests use to ask for photos;
     * that child must already be laid out or the click gets a null view.
     */
    static void askForPhotos(MemberSpaceActivity a) throws Exception {
        GridView grid = (GridView) a.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        idle();
    }

    @Test
    public void followFromTheBarAndUnfollowFromTheMenu() throws Exception {
        login("zhangwei");
        MemberSpaceActivity a = open("10004").get();
        assertEquals(R.drawable.attention_default, icon(a, 0));
        // The logged-in account is member 10001; the tap must record the follow on the server and
        // switch the icon to the pressed drawable.
        tap(item(a, 0));
        assertTrue(server.follows("10001", "10004"));
        assertEquals(R.drawable.attention_press, icon(a, 0));
        assertEquals("关注成功", toast());
        // Unfollowing goes through the popup menu rather than the bar item, and it must restore
        // the default icon.
        menu(a, "取消关注");
        assertFalse(server.follows("10001", "10004"));
        assertEquals(R.drawable.attention_default, icon(a, 0));
        assertEquals("已取消关注", toast());
    }

    @Test
    public void helloTurnsTheIconPressedAndShowsTheContact() throws Exception {
        login("zhangwei");
        MemberSpaceActivity a = open("10006").get();
        // The count is read before the tap so the checks below can prove that the server's stored
        // count and the application's counter both rose by exactly one.
        int count = YYApplication.getInstance().getSayHelloCount();
        tap(item(a, 1));
        assertEquals(R.drawable.sayhello_press, icon(a, 1));
        JsonObject hello = server.hello("10001", "10006");
        // The server keeps the hello with type 3 for a tap on this item, and the contact dialog
        // opens under the tag "dialog".
        assertEquals(3, hello.get("type").getAsInt());
        assertEquals(count + 1, hello.get("helloCount").getAsInt());
        assertEquals(count + 1, YYApplication.getInstance().getSayHelloCount());
        assertTrue(shown(a, "dialog") instanceof ShowContactDialog);
        // A second tap sends nothing and only toasts that the hello was already sent.
        tap(item(a, 1));
        assertEquals("已打招呼了", toast());
    }

    @Test
    public void messageItemLeadsToPayOrSendsTheGreeting() throws Exception {
        login("zhangwei");
        MemberSpaceActivity a = open("10006").get();
        assertEquals(View.VISIBLE, item(a, 2).getVisibility());
        // Without no-password pay, confirming the pay dialog opens the web pay page for service
        // 202.
        tap(item(a, 2));
        assertEquals("开通高级会员，短信传情直达对方手机", message(a, "SmPayDialog2"));
        ok(a, "SmPayDialog2");
        assertEquals("/pay/serviceApplyMode.gy?serviceId=202", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        // With no-password pay, confirming the same dialog shows the success fragment instead of
        // leaving the screen.
        server.setNoPasswordPay("10001", true);
        tap(item(a, 2));
        ok(a, "SmPayDialog2");
        assertTrue(shown(a, "SmPaySuccessDialog") instanceof SmPaySuccessDialog);
        // A senior member who has not paid gets a different message in the dialog with the same
        // tag, and no message reaches the server.
        server.setSeniorMember("10001", true);
        tap(item(a, 2));
        assertEquals("您的语音豆不足，是否购买语音豆继续畅聊？", message(a, "SmPayDialog2"));
        assertTrue(server.messages().isEmpty());
        // Once the viewer has paid, the tap sends the greeting message at once and counts exactly
        // one hello.
        server.setPaid("10001", true);
        tap(item(a, 2));
        assertEquals(Collections.singletonList("10001>10006: 短信传情打招呼"), server.messages());
        assertEquals(1, server.helloCount("10001", "10006"));
        assertTrue(ShadowToast.showedToast("您的打招呼消息已经发送成功！"));
        // Binding first a user with only an id and then one whose JSON sets showVoice to 1 must
        // end with the message item GONE.
        MemSpaceBottomLayout bar = (MemSpaceBottomLayout) a.findViewById(R.id.memSpaceBottomLayout);
        bar.bindUser(new Gson().fromJson("{id:'10006'}", UserBase.class));
        bar.bindUser(new Gson().fromJson("{id:'10007',showVoice:1}", UserBase.class));
        idle();
        assertEquals(View.GONE, item(a, 2).getVisibility());
    }

    @Test
    public void voiceItemStartsTheCall() throws Exception {
        login("zhangwei");
        MemberSpaceActivity a = open("10004").get();
        // The default of 0 in getIntExtra makes a missing sponsor chat type fail the check against
        // 15.
        tap(item(a, 3));
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(AudioInvitationActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(15, call.getIntExtra(AudioInvitationActivity.SPONSOR_CHAT_TYPE, 0));
    }

    @Test
    public void nextMemberRebindsThePage() throws Exception {
        server.setPaid("10001", true);
        login("zhangwei");
        MemberSpaceActivity a = open("10005").get();
        assertEquals("此女用户还未发布视频", text(a, R.id.videoThumbnail));
        // The next-member arrow is found by a raw numeric id, not an R constant.
        View arrow = a.findViewById(0xF054);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        tap(arrow);
        assertEquals("小美", text(a, R.id.tv_name));
        assertTrue(text(a, R.id.location_text).contains("海淀区"));
        assertEquals("喜欢美食和旅行的北京姑娘。", text(a, R.id.tv_content));
        // The first member's thumbnail shows placeholder text; after moving on, the text is empty
        // and the view height is set to 100 dp, converted with DensityUtil.
        assertEquals("", text(a, R.id.videoThumbnail));
        assertEquals(DensityUtil.dip2px(100), a.findViewById(R.id.videoThumbnail).getLayoutParams().height);
        // Removing the location of member 10009 before five more steps checks that a missing
        // location clears the field instead of keeping the previous member's text.
        server.member("10009").remove("location");
        for (int i = 0; i < 5; i++) {
            tap(arrow);
        }
        assertEquals("燕燕", text(a, R.id.tv_name));
        assertEquals("", text(a, R.id.location_text));
        // Back returns the member now shown, 10009, not the one the screen opened with.
        a.onBackPressed();
        assertEquals("10009", ((User) shadowOf(a).getResultIntent().getSerializableExtra("userBase")).getId());
    }

    @Test
    public void blockUnblockAndReportFromTheMenu() throws Exception {
        login("zhangwei");
        MemberSpaceActivity a = open("10004").get();
        // Blocking and unblocking each show a confirm dialog tagged "dialog", and each outcome
        // must appear both on the server and in a toast.
        menu(a, "拉黑");
        assertEquals(a.getString(R.string.str_pull_black_dialog_title), shadowOf(dialog(a, "dialog")).getTitle().toString());
        ok(a, "dialog");
        assertTrue(server.blocks("10001", "10004"));
        assertEquals("拉黑成功", toast());
        menu(a, "取消拉黑");
        ok(a, "dialog");
        assertFalse(server.blocks("10001", "10004"));
        assertEquals("取消拉黑成功", toast());
        // Reporting is sent straight from the menu with no confirm step: the server records one
        // report from 10001 against 10004, and then a prompt dialog opens under the same tag.
        menu(a, "举报");
        assertEquals(Collections.singletonList("10001>10004 1: 举报该用户"), server.reports());
        assertTrue(shown(a, "dialog") instanceof ReportPromptDialog);
    }

    @Test
    public void askForPhotosAsTheServerSays() throws Exception {
        login("zhangwei");
        MemberSpaceActivity a = open("10005").get();
        askForPhotos(a);
        assertEquals("索要请求已发送", toast());
        assertEquals(Collections.singletonList("10001>10005"), server.photoAsks());
        // The first cell opens the viewer with the title "position/total", here 1/2 for this
        // member's two photos.
        cell(a, 0).performClick();
        assertEquals("1/2", viewerTitle(a));
        // Switching the login on the same open screen makes the next ask get the server's refusal
        // toast instead of being recorded.
        login("lihua");
        askForPhotos(a);
        assertEquals("头像审核中，审核通过后才能索要", toast());
    }

    @Test
    public void withoutAHeadPhotoHelloAndAskLeadToAnUpload() throws Exception {
        // Removing the image of member 10003 leaves that viewer without a head photo for the whole
        // test.
        server.member("10003").remove("image");
        login("wangqiang");
        MemberSpaceActivity a = open("10008").get();
        tap(item(a, 1));
        assertEquals(1, server.helloCount("10003", "10008"));
        // The hello is still counted, but the reply dialog asks for a head photo upload.
        assertEquals("打招呼成功！上传头像后，对方更愿意回复你", message(a, "dialog"));
        a = open("10005").get();
        askForPhotos(a);
        // The ask first shows a dialog whose confirm opens the insertPicture dialog, and that
        // confirm launches the content picker.
        ok(a, "dialog");
        ok(a, "insertPicture");
        // The picked URI is registered with the shadow content resolver before the result is
        // delivered, so reading it yields these four bytes.
        Uri picked = Uri.parse("content://media/external/images/1");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        assertEquals("上传头像成功", toast());
        String url = YYApplication.getInstance().getCurrentUser().getImage().getImageUrl();
        // The server must hold exactly the picked bytes at the user's new image URL.
        assertTrue(Arrays.equals(png, server.upload(url)));
        // With a head photo in place, the ask now goes through and is recorded for 10003.
        askForPhotos(a);
        assertEquals(Collections.singletonList("10003>10005"), server.photoAsks());
    }

    @Test
    public void moreInfoVideoAndBadgeAsTheViewerMay() throws Exception {
        login("zhangwei");
        MemberSpaceActivity a = open("10004").get();
        // An unpaid viewer tapping more gets the membership dialog, and the extra text stays
        // hidden.
        tap(a.findViewById(R.id.more_button));
        assertEquals("开通会员即可查看", message(a, "CommonDiaLog"));
        assertEquals(View.GONE, a.findViewById(R.id.member_info_text_more).getVisibility());
        // The video thumbnail opens the same tagged dialog, and confirming it starts the
        // simpleInfo pay page.
        tap(a.findViewById(R.id.videoThumbnail));
        ok(a, "CommonDiaLog");
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("/pay/simpleInfo.gy"));
        // Reopened after paying, the extra text shows and the thumbnail starts VideoActivity with
        // the server's media URL.
        server.setPaid("10001", true);
        a = open("10004").get();
        tap(a.findViewById(R.id.more_button));
        assertEquals("希望遇到一个成熟稳重、有责任心的他。", text(a, R.id.member_info_text_more));
        tap(a.findViewById(R.id.videoThumbnail));
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(server.url() + "/media/voice.mp3", video.getStringExtra("videoUrl"));
        // The other login viewing member 10001 gets an InterceptInfoDialog tagged "show" from the
        // more button, and the auth text's confirm starts PhoneAuthDialog.
        login("qianqian");
        a = open("10001").get();
        tap(a.findViewById(R.id.more_button));
        assertTrue(shown(a, "show") instanceof InterceptInfoDialog);
        tap(a.findViewById(R.id.authTextView));
        ok(a, "");
        assertEquals(PhoneAuthDialog.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failuresShowTheTextsTheCodeNames() throws Exception {
        login("zhangwei");
        MemberSpaceActivity a = open("10006").get();
        // With the server stopped, each action must show its own failure text; the bar's follow
        // and the menu's follow use different strings.
        server.stop();
        tap(item(a, 0));
        assertEquals("关注失败", toast());
        menu(a, "关注");
        assertEquals("关注失败！", toast());
        tap(item(a, 1));
        assertEquals("打招呼失败！", toast());
    }
}
