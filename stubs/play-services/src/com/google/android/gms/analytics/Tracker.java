/*
 * Stand-in for Google Play services' analytics Tracker: the app keeps one and calls nothing on it.
 */
package com.google.android.gms.analytics;

public class Tracker {
}
