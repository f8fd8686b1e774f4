/*
 * Stand-in for the Facebook SDK's FacebookSdk (sign-in services are not rebuilt here): it only
 * remembers that it was initialised.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean initialized;

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
    }
}
