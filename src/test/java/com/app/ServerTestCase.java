/*
 * Base for Robolectric tests that run the app against a local AppServer. Before each test a new
 * server starts and the application's server URL is set to it. After each test the app's request
 * queue is stopped before the server, so no queued request reaches a stopped server. call posts
 * through RequestManager and pumps the main looper in waitFor until a callback fills a one-slot
 * array. login chains two such calls and stores the user, token and config in YYApplication, which
 * is the state the screens under test read.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.app.api.RequestManager;
import com.app.model.User;
import com.app.model.response.GetConfigInfoResponse;
import com.yy.util.http.HttpCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import appserver.AppServer;

/**
 * Runs each test against a fresh stand-in server on this machine, which the app is pointed at.
 * Login is not part of the app: login() does what it would do, through the app's own calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    protected AppServer server;

    @Before
    public void startServer() {
        // Every test gets its own server, so nothing the server stores carries over between tests.
        // Subclasses may override this method to choose the port.
        server = AppServer.start(0);
        YYApplication.getInstance().setServerUrl(server.url());
    }

    @After
    public void stopServer() {
        // Stopping the queue first keeps requests still in flight from going to a server that is
        // shutting down.
        YYApplication.getInstance().getRequestQueue().stop();
        server.stop();
    }

    /** The answer of the login call. */
    public static class LoginResult {
        /**
         * Filled in from the login answer. isSucceed is not read here; a failed login shows up
         * only as a null user or token.
         */
        int isSucceed;
        User user;
        String token;
    }

    /** Logs the member in and loads the config, as login does, and returns the member. */
    protected User login(String account) throws Exception {
        Map<String, String> body = new HashMap<String, String>();
        body.put("account", account);
        // Every test account logs in with the same password.
        body.put("password", "123456");
        LoginResult result = call("/user/login", body, LoginResult.class);
        YYApplication.getInstance().setCurrentUser(result.user, result.token);
        // Runs after the user and token are stored. A null body is posted, and the decoded config
        // replaces whatever config the app held before.
        YYApplication.getInstance().setConfigInfo(call("/setting/getConfigInfo", null, GetConfigInfoResponse.class));
        return result.user;
    }

    /** Posts to the server through the app's RequestManager and waits for the answer. */
    protected <T> T call(String api, Object body, Class<T> type) throws Exception {
        // The one-element array lets the anonymous callback hand its result back to this method.
        // It ends up holding either the decoded data or an AssertionError.
        final Object[] answer = new Object[1];
        RequestManager.getInstance().post(api, body, type, new HttpCallback.RequestCallback() {
            @Override
            public void onSuccess(String apiName, Object data) {
                answer[0] = data;
            }

            @Override
            public void onFailure(String apiName, Throwable error, int errorCode, String msg) {
                // The failure is recorded rather than thrown, so waitFor ends normally and the
                // error is rethrown from call on the test's own stack.
                answer[0] = new AssertionError(apiName + " failed: " + errorCode + " " + msg, error);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        // Lets a failed request fail the test with its API name, error code and message.
        if (answer[0] instanceof AssertionError) {
            throw (AssertionError) answer[0];
        }
        // If onSuccess delivered null, the loop above keeps waiting and times out after 10
        // seconds. Data of the wrong class makes cast throw a ClassCastException.
        return type.cast(answer[0]);
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any looper work, so a condition that already holds
        // returns at once. Otherwise polling goes on until about 10 seconds of wall-clock time
        // have passed.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // idle runs only the tasks already due on the main looper. The 5ms sleep gives the
            // server's background threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The screen's title bar is 48dp tall and the control that a person taps is shown whole inside the window. */
    protected static void assertTappable(Activity screen, View control) {
        View bar = screen.findViewById(R.id.action_bar_fragment);
        // The expected height is 48dp rounded to pixels; at density 2.0, for example, that is 96.
        assertEquals(Math.round(48 * screen.getResources().getDisplayMetrics().density), bar.getHeight());
        View window = control.getRootView();
        int[] at = new int[2];
        // The location is relative to the window, so the bounds check compares against the root
        // view's size. A control clipped on any side, or with zero height, fails.
        control.getLocationInWindow(at);
        assertTrue(control.isShown() && control.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + control.getWidth() <= window.getWidth() && at[1] + control.getHeight() <= window.getHeight());
    }

    /** Lets the pending answers of the server arrive. */
    protected static void settle() throws Exception {
        // Makes 40 rounds of idle plus a 5ms sleep, about 200ms of real time. Tests use it where
        // there is no single condition to wait for.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
