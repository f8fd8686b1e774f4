/*
 * Sets up Google Analytics once per process at startup, with automatic activity reports and a
 * tracker built from the app_tracker config, and creates the GlobalDataService singleton early. It
 * also keeps one process-wide GoogleApiClient, which MainActivity reads to disconnect and sign
 * out.
 */
package com.garrotec.merayog;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.garrotec.merayog.services.GlobalDataService;

public class MerayogApp extends Application {
    static GoogleAnalytics analytics;
    static Tracker tracker;

    private static GoogleApiClient googleApiClient;


    @Override
    public void onCreate() {
        analytics = GoogleAnalytics.getInstance(this);
        analytics.enableAutoActivityReports(this);
        tracker = analytics.newTracker(R.xml.app_tracker);
        GlobalDataService.getInstance();
    }

    public static GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    public static void setGoogleApiClient(GoogleApiClient googleApiClient) {
        MerayogApp.googleApiClient = googleApiClient;
    }
}
