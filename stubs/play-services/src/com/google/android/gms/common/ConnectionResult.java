/*
 * Stand-in for Google Play services' ConnectionResult: a failed connection, with nothing to resolve.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
