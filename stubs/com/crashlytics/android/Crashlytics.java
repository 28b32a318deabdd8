/*
 * Stand-in for the Crashlytics crash-reporting SDK, which can't be had here: what would be sent to
 * the crash-reporting service is written to the device log instead.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
