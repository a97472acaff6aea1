/*
 * Keeps an alarm chain running: update() schedules a broadcast to this receiver 30 minutes ahead,
 * and onReceive calls update() again. Once started, the chain goes on with no other code involved.
 * The receiver does nothing besides re-arming.
 */
package com.app.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.YYApplication;

/** The app's alarm: it goes off 30 minutes after the last update() and then re-arms itself. */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * 30 * 60 * 1000 = 1,800,000 ms; the L suffix makes the whole product a long.
     */
    private static final long INTERVAL = 30 * 60 * 1000L;

    /** Sets the alarm to 30 minutes from now, replacing any pending one. */
    public static void update() {
        // The application context is used, so update() can be called from anywhere without holding
        // a screen.
        Context context = YYApplication.getInstance();
        // FLAG_IMMUTABLE is required from Android 12 on and ignored by older versions.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The same request code (0) and the same explicit intent give the same PendingIntent each
        // time, so the alarm service keeps only one alarm for it.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC counts in wall-clock time and does not wake a sleeping device, so a due alarm waits
        // for the next wake-up. Since API 19, set() may also deliver somewhat late.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL, operation);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Re-arming here means each firing schedules the next one 30 minutes after it is
        // delivered, not after it was due.
        update();
    }
}
