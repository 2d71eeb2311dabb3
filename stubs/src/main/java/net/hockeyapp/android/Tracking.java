/*
 * Stand-in for the HockeySDK's usage tracking (its service is retired): logs startUsage and
 * stopUsage under the tag "HockeyApp".
 */
package net.hockeyapp.android;

import android.app.Activity;
import android.util.Log;

public final class Tracking {
    public static void startUsage(Activity activity) {
        Log.i("HockeyApp", "usage start");
    }

    public static void stopUsage(Activity activity) {
        Log.i("HockeyApp", "usage stop");
    }
}
