// Stand-in for Google Analytics (com.google.android.gms.analytics): hits are kept in memory and dropped at dispatch.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
    private static final GoogleAnalytics instance = new GoogleAnalytics();
    final List<Map<String, String>> localHits = new ArrayList<>();

    public static GoogleAnalytics getInstance(Context context) {
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    /** There is no network to send to, so the queued hits are logged and dropped. */
    public synchronized void dispatchLocalHits() {
        Log.d("GoogleAnalytics", "dropping " + localHits.size() + " hits");
        localHits.clear();
    }
}
