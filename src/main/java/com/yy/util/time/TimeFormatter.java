/*
 * Formats the current time and turns server timestamps into relative or short labels for lists.
 * Every call builds a new SimpleDateFormat with the China locale.
 */
package com.yy.util.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    /** The current time in the given pattern, for example "yyyy-MM-dd HH:mm:ss". */
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * A server time ("yyyy-MM-dd HH:mm:ss") as it is shown in lists: "刚刚" within a minute,
     * minutes or hours ago on the same day, "MM-dd HH:mm" in the same year, else the date.
     */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat(FULL, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            // Text that does not parse is returned exactly as it came.
            return time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        // A future time never counts as just now, or as minutes or hours ago.
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        if (diff >= 0 && day.equals(formatNow("yyyy-MM-dd"))) {
            // Whole units, rounded down: 90 s gives 1 minute, and 3 h 59 min gives 3 hours.
            return diff < 60 * 60 * 1000L ? diff / 60000 + "分钟前" : diff / 3600000 + "小时前";
        }
        // Compares the year digits of the two dates; a future time in the same year also lands
        // here.
        if (day.substring(0, 4).equals(formatNow("yyyy"))) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return day;
    }
}
