/*
 * Robolectric tests of how RegisterActivity handles its startup permissions. When every permission
 * is already granted, it starts HomeActivity and finishes. Otherwise it requests the permissions
 * with code 3, or first shows a rationale dialog. The tests answer through
 * onRequestPermissionsResult or the dialog buttons. The helpers share one application: they set
 * its rationale flags, build grant arrays and check the hand-off to HomeActivity.
 */
package com.app.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The exact permission list, in order, that the activity must request, because
     * assertArrayEquals compares the request element by element.
     */
    private static final String[] NEEDS = {"android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * The test application, whose shadow and package manager hold the granted permissions and
     * rationale flags the activity reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds one grant result per entry of NEEDS, all set to result, so the array's length matches
     * the permissions passed back. For example, DENIED gives six DENIED values.
     */
    private static int[] results(int result) {
        int[] all = new int[NEEDS.length];
        java.util.Arrays.fill(all, result);
        return all;
    }

    /**
     * Sets the same rationale answer for every permission, so the activity gets that answer
     * whichever permission it checks.
     */
    private void rationale(boolean due) {
        for (String permission : NEEDS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, due);
        }
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next started
     * activity or null.
     */
    private static void wentOn(RegisterActivity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    private static AlertDialog rationaleDialog(RegisterActivity screen) {
        // Runs the main looper first so that the dialog fragment's pending transaction has been
        // committed before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("CommonDiaLog")).getDialog();
    }

    @Test
    public void goesOnAtOnceWithAllGranted() {
        // Granting before setup lets onCreate see every permission and skip the request.
        shadowOf(app).grantPermissions(NEEDS);
        wentOn(Robolectric.buildActivity(RegisterActivity.class).setup().get());
    }

    @Test
    public void asksWithCode3AndAnswersEachResult() {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // No rationale flag is set yet, so setup requests directly rather than showing the dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        assertArrayEquals(NEEDS, request.requestedPermissions);
        // Drains any earlier started intent, so the assertNull below reflects only what the two
        // denials did.
        shadowOf(screen).getNextStartedActivity();
        rationale(true);
        // With a rationale due, a denial only toasts. With none due (next call), it toasts the
        // other message and starts nothing.
        screen.onRequestPermissionsResult(3, NEEDS, results(PackageManager.PERMISSION_DENIED));
        assertEquals("没有获得所需权限", ShadowToast.getTextOfLatestToast());
        rationale(false);
        screen.onRequestPermissionsResult(3, NEEDS, results(PackageManager.PERMISSION_DENIED));
        assertEquals("请在系统设置中开启所需权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Grants in the shadow as well as in the result array, so the activity sees the same
        // answer whichever source it checks.
        shadowOf(app).grantPermissions(NEEDS);
        screen.onRequestPermissionsResult(3, NEEDS, results(PackageManager.PERMISSION_GRANTED));
        wentOn(screen);
    }

    @Test
    public void rationaleDialogAsksAgainOrReportsDenied() {
        // Set before building, so setup shows the rationale dialog instead of requesting, as the
        // assertNull after it proves.
        rationale(true);
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertNull(shadowOf(screen).getLastRequestedPermission());
        rationaleDialog(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, shadowOf(screen).getLastRequestedPermission().requestCode);
        // A fresh activity with the rationale still due. Its negative button must toast the denial
        // and never request.
        screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        rationaleDialog(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有获得所需权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getLastRequestedPermission());
    }
}
