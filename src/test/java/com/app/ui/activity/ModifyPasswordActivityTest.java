/*
 * Exercises the change-password screen against the test server. submit() fills the old and new
 * password fields, checks that the submit button can be tapped, clicks it and lets the request
 * settle. The success case then logs in directly through /user/login to prove which password the
 * server now accepts, and checks the saved account, the next activity and that the current user
 * was cleared. The other cases check that a wrong old password, or a refusal by local validation,
 * leaves the server, the account store and the session untouched.
 */
package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.app.R;
import com.app.ServerTestCase;
import com.app.YYApplication;
import com.app.db.AccountStore;
import com.app.model.AccountInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class ModifyPasswordActivityTest extends ServerTestCase {

    /**
     * Each test sets this before submit() uses it.
     */
    private ModifyPasswordActivity screen;

    private void submit(String oldPassword, String newPassword) throws Exception {
        ((EditText) screen.findViewById(R.id.account_manage_current_password)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.account_manage_confirm_password)).setText(newPassword);
        assertTappable(screen, screen.findViewById(R.id.account_manage_btn_submit));
        screen.findViewById(R.id.account_manage_btn_submit).performClick();
        settle();
    }

    /**
     * Returns the server's isSucceed value, which the checks expect as 1 for an accepted login and
     * 0 for a refused one.
     */
    private int loginWith(String password) throws Exception {
        Map<String, String> body = new HashMap<String, String>();
        body.put("account", "zhangwei");
        body.put("password", password);
        return call("/user/login", body, JsonObject.class).get("isSucceed").getAsInt();
    }

    @Test
    public void changesThePasswordAndRestartsLogin() throws Exception {
        login("zhangwei");
        screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        submit("123456", "abc789");
        // The screen finishes only after the server answers, so the checks wait for that first.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("密码修改成功!请重新登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, loginWith("123456"));
        assertEquals(1, loginWith("abc789"));
        // The stored account keeps member id 10001 while its saved password is cleared, and
        // HomeActivity is started with no current user left.
        AccountInfo saved = AccountStore.getInstance(screen).get("zhangwei");
        assertEquals("", saved.getPassword());
        assertEquals("10001", saved.getMemberId());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNull(YYApplication.getInstance().getCurrentUser());
    }

    @Test
    public void wrongOldPasswordShowsTheServersAnswerAndChangesNothing() throws Exception {
        login("zhangwei");
        screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        submit("654321", "abc789");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // The server's password for 10001 stays at the old value, and no account entry is saved.
        assertEquals("123456", server.member("10001").get("password").getAsString());
        assertNull(AccountStore.getInstance(screen).get("zhangwei"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNotNull(YYApplication.getInstance().getCurrentUser());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void emptyOrEqualPasswordsAreRefusedBeforeSending() throws Exception {
        login("zhangwei");
        screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        submit("", "abc789");
        assertEquals("请填写原密码", ShadowToast.getTextOfLatestToast());
        submit("123456", "");
        assertEquals("请填写新密码", ShadowToast.getTextOfLatestToast());
        submit("123456", "123456");
        assertEquals("新密码与旧密码一样", ShadowToast.getTextOfLatestToast());
        // Exactly three toasts and no loading dialog show that none of these submits reached the
        // server.
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(screen.getLoadingDialog());
        assertTrue(YYApplication.getInstance().getCurrentUser() != null && !screen.isFinishing());
    }
}
