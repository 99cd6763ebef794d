/*
 * Creates the analytics instance when the app process starts and hands out one shared tracker,
 * built on first request from the global_tracker XML. getTracker is synchronized, so concurrent
 * first calls still create only one tracker. It relies on onCreate having set analytics first.
 */
package pelrodor.beautycamera.makeupcamera.beautify.camera.Appdata.Appclass;

import android.app.Application;

import analytics.AnalyticsTrackers;
import analytics.Tracker;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

public class AnalyticsApplication extends Application {
    public static AnalyticsTrackers analytics;
    public static Tracker tracker;

    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = AnalyticsTrackers.getInstance(this);
    }
}
