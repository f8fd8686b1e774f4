/*
 * Stand-in for Google Play services' GoogleAnalytics (analytics is not rebuilt here): it hands out
 * trackers and logs each reported activity start and stop.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void enableAutoActivityReports(Application application) {
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public void reportActivityStart(Activity activity) {
        Log.i("GoogleAnalytics", "start " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity) {
        Log.i("GoogleAnalytics", "stop " + activity.getClass().getSimpleName());
    }
}
