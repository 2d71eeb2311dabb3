/*
 * Stand-in for the HockeySDK's usage tracking (its service is retired): keeps the usage time between
 * startUsage and stopUsage.
 */
package net.hockeyapp.android;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

public final class Tracking {
    private static long started_ = -1;
    private static long usage_ = 0;

    public static void startUsage(Activity activity) {
        started_ = SystemClock.elapsedRealtime();
        Log.i("HockeyApp", "usage start");
    }

    public static void stopUsage(Activity activity) {
        if (started_ >= 0) usage_ += SystemClock.elapsedRealtime() - started_;
        started_ = -1;
        Log.i("HockeyApp", "usage stop");
    }
}
