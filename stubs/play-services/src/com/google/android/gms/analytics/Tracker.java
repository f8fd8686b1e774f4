/*
 * Stand-in for Google Play services' analytics Tracker: it only keeps the id of its settings file.
 */
package com.google.android.gms.analytics;

public class Tracker {
    private final int configResId;

    Tracker(int configResId) {
        this.configResId = configResId;
    }
}
