package com.galnera.helper;

import android.content.Context;
import android.util.Log;

/**
 * App event tracking. No analytics service is used, so every event goes to the Android log.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private static AnalyticsTracker instance;

    private AnalyticsTracker() {
    }

    /**
     * Synchronized so that concurrent first calls create only one tracker; the context is not
     * read.
     */
    public static synchronized AnalyticsTracker init(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void trackEvent(Context context, String event) {
        Log.i(TAG, "event " + event);
    }

    /** An event with one value, e.g. "open"/"close" of a switch. */
    public void trackValueEvent(Context context, String event, String value) {
        // One log line per event, e.g. "event flash = open".
        Log.i(TAG, "event " + event + " = " + value);
    }
}
