// Stand-in for Baidu Mobile Stat (百度移动统计, com.baidu.mobstat.StatService, vendor jar Baidu_Mtj_*.jar),
// which no registry here serves: only the members AnalyticsManager calls. Events are kept in memory
// and written to the log instead of being sent.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatService {
    private static final String TAG = "StatService";

    private static final List<Event> events = new ArrayList<>();

    private static String channel;

    public static class Event {
        public String id;
        public String label;
        public String channel;
        public Map<String, String> attributes;

        @Override
        public String toString() {
            return id + " label=" + label + " channel=" + channel + " attributes=" + attributes;
        }
    }

    public static void setAppKey(String appKey) {
        Log.i(TAG, "appKey " + appKey);
    }

    public static void setOn(Context context, int flags) {
        Log.i(TAG, "on " + flags);
    }

    public static void enableDeviceMac(Context context, boolean enable) {
    }

    public static void setAppChannel(Context context, String appChannel, boolean save) {
        channel = appChannel;
    }

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
        Event event = new Event();
        event.id = eventId;
        event.label = label;
        event.channel = channel;
        event.attributes = attributes == null ? null : new HashMap<>(attributes);
        synchronized (events) {
            events.add(event);
        }
        Log.i(TAG, "event " + event);
    }

    /** The events sent so far, oldest first. */
    public static List<Event> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
