/*
 * Stand-in for the analytics SDK (com.wbtech.ums): it records each event in memory and sends
 * nothing anywhere.
 */
package com.wbtech.ums;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UmsAgent {

    /** Each recorded event as "id" or "id json", oldest first. */
    public static final List<String> EVENTS = new ArrayList<String>();

    public static synchronized void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }

    public static synchronized void onEvent(Context context, String eventId, String json) {
        EVENTS.add(eventId + " " + json);
    }

    /** The source tag: the id of the last event, which is where the user came from. */
    public static synchronized String a() {
        if (EVENTS.isEmpty()) {
            return "";
        }
        String last = EVENTS.get(EVENTS.size() - 1);
        int space = last.indexOf(' ');
        return space < 0 ? last : last.substring(0, space);
    }
}
