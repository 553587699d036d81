// Stand-in for Crashlytics (Fabric) com.crashlytics.android.Crashlytics: there is no crash-report
// service here, so a reported exception is written to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
