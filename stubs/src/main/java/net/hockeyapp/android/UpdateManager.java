/*
 * Stand-in for the HockeySDK's update manager (its service is retired): there is no update server.
 */
package net.hockeyapp.android;

import android.app.Activity;
import android.util.Log;

public final class UpdateManager {
    public static void register(Activity activity, String appId) {
        Log.i("HockeyApp", "no update server for " + appId);
    }
}
