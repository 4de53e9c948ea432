// Stand-in for Umeng common 9.4.4's com.umeng.analytics.MobclickAgent (analytics): keeps the events it is given in
// memory, in order, and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static final List<String> events = new ArrayList<>();

    private MobclickAgent() {
    }

    /** Records one event by its id. */
    public static void onEvent(Context context, String eventId) {
        synchronized (events) {
            events.add(eventId);
        }
    }

    /** The event ids recorded so far, oldest first (for tests). */
    public static List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Forgets every recorded event (for tests). */
    public static void clearEvents() {
        synchronized (events) {
            events.clear();
        }
    }
}
