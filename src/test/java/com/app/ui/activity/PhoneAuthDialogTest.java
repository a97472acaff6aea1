/*
 * Tests the phone binding screen. askCode() enters a number, taps the code button and waits until
 * the button disables, which marks that the request was accepted, then reads the code the test
 * server issued for that number. submit() enters a code, taps submit and settles. verified()
 * checks the binding on both the server record and the application's current user, and that the
 * screen closed. The Events subscriber collects EventPhoneAuth posts on the main thread so a test
 * can count them.
 */
package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.EditText;

import com.app.R;
import com.app.ServerTestCase;
import com.app.YYApplication;
import com.app.event.EventPhoneAuth;
import com.app.model.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

public class PhoneAuthDialogTest extends ServerTestCase {

    public static class Events {
        final List<EventPhoneAuth> seen = new ArrayList<EventPhoneAuth>();

        /**
         * EventBus finds this handler by its onEventMainThread name and delivers each posted
         * EventPhoneAuth on the main thread.
         */
        public void onEventMainThread(EventPhoneAuth e) {
            seen.add(e);
        }
    }

    private PhoneAuthDialog screen;

    private void open(String account) throws Exception {
        login(account);
        screen = Robolectric.buildActivity(PhoneAuthDialog.class).setup().get();
    }

    private Button codeButton() {
        return (Button) screen.findViewById(R.id.security_button);
    }

    private String askCode(final String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.phone_number_edittext)).setText(phone);
        codeButton().performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The button disables when its resend countdown starts, so this is also the sign
                // that the server has produced the code.
                return !codeButton().isEnabled();
            }
        });
        return server.lastVerifyCode(phone);
    }

    private void submit(String code) throws Exception {
        ((EditText) screen.findViewById(R.id.security_id_edittext)).setText(code);
        screen.findViewById(R.id.submit_button).performClick();
        settle();
    }

    private void verified(String memberId, String phone) {
        assertEquals(phone, server.member(memberId).get("mobile").getAsString());
        assertEquals(1, server.member(memberId).get("isVerifyMobile").getAsInt());
        User user = YYApplication.getInstance().getCurrentUser();
        assertEquals(1, user.getIsVerifyMobile());
        // The mobile is checked through the Gson JSON tree of the current user.
        assertEquals(phone, new Gson().toJsonTree(user).getAsJsonObject().get("mobile").getAsString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bindsTheNumberWithTheCode() throws Exception {
        Events events = new Events();
        EventBus.getDefault().register(events);
        open("wangqiang");
        String code = askCode("13900000003");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertEquals("30秒后可重发", codeButton().getText().toString());
        // 21.5 s of looper time takes the label from 30 to 09, which shows the seconds left as two
        // zero-padded digits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(21500));
        assertEquals("09秒后可重发", codeButton().getText().toString());
        submit(code);
        // Unregistering first keeps this subscriber out of later tests; exactly one event must
        // have arrived.
        EventBus.getDefault().unregister(events);
        verified("10003", "13900000003");
        assertEquals(1, events.seen.size());
    }

    @Test
    public void wrongNumberOrCodeIsRefused() throws Exception {
        open("wangqiang");
        ((EditText) screen.findViewById(R.id.phone_number_edittext)).setText("138-1234-567");
        // The dashed number fails the format check, and the test waits until that refusal toast
        // shows before asking with a valid number.
        codeButton().performClick();
        waitFor(() -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
        String code = askCode("13900000003");
        // Picks whichever six-digit code differs from the issued one, so the submit is always
        // wrong.
        submit(code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码有误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, YYApplication.getInstance().getCurrentUser().getIsVerifyMobile());
        assertEquals(0, server.member("10003").get("isVerifyMobile").getAsInt());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void numberOfAnotherMemberIsUnboundThenBound() throws Exception {
        open("wangqiang");
        // The number already belongs to member 10001, so a dialog opens whose negative button
        // unbinds it from that member.
        submit(askCode("13800000001"));
        AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
        assertEquals("解除绑定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("该号码已绑定会员“张伟”"));
        // 31 s of looper time outlasts the 30 s countdown, so the button is back to its idle label
        // and a new code can be asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("免费获取验证码", codeButton().getText().toString());
        submit(askCode("13800000001"));
        verified("10003", "13800000001");
        // After rebinding, 10001 is no longer verified, and 10003 holds the number.
        assertEquals(0, server.member("10001").get("isVerifyMobile").getAsInt());
    }

    @Test
    public void emptyOrShortNumberAndEmptyCodeSendNothing() throws Exception {
        open("wangqiang");
        // Each refusal here is local: three toasts, no loading dialog, the button still enabled
        // and the screen still open.
        codeButton().performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.phone_number_edittext)).setText("1390000");
        codeButton().performClick();
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.phone_number_edittext)).setText("13900000003");
        submit("");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(screen.getLoadingDialog());
        assertTrue(codeButton().isEnabled() && !screen.isFinishing());
    }
}
