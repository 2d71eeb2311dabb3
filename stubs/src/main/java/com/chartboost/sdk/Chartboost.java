/*
 * Stand-in for the Chartboost SDK, an ad service that can't be had here: keeps the delegate and
 * the activity's lifecycle, caches interstitials by location and shows a cached one as a dialog
 * over the activity.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static Activity activity_;
    private static ChartboostDelegate delegate_;
    private static final Set<String> cached_ = new HashSet<String>();
    private static Dialog shown_;

    public static void startWithAppId(Activity activity, String appid, String appsig) {
        activity_ = activity;
        cached_.clear();
        shown_ = null;
        Log.i("Chartboost", "start " + appid + " " + appsig);
    }

    public static void setLoggingLevel(CBLogging.Level level) {}
    public static void setDelegate(ChartboostDelegate delegate) { delegate_ = delegate; }

    public static void onCreate(Activity activity) { lifecycle("onCreate", activity); }
    public static void onStart(Activity activity) { lifecycle("onStart", activity); }
    public static void onResume(Activity activity) { lifecycle("onResume", activity); }
    public static void onPause(Activity activity) { lifecycle("onPause", activity); }
    public static void onStop(Activity activity) { lifecycle("onStop", activity); }
    public static void onDestroy(Activity activity) { lifecycle("onDestroy", activity); }

    private static void lifecycle(String step, Activity activity) {
        activity_ = activity;
        Log.i("Chartboost", step);
    }

    public static void cacheInterstitial(String location) {
        cached_.add(location);
        Log.i("Chartboost", "cache " + location);
    }

    public static boolean hasInterstitial(String location) {
        return cached_.contains(location);
    }

    /**
     * Shows a cached interstitial in a dialog; a tap on it is a click.
     */
    public static void showInterstitial(final String location) {
        if (!cached_.remove(location)) return;
        activity_.runOnUiThread(new Runnable() {
            public void run() {
                TextView ad = new TextView(activity_);
                ad.setText("Interstitial " + location);
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(Color.rgb(0, 90, 160));
                ad.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (delegate_ != null) delegate_.didClickInterstitial(location);
                    }
                });
                shown_ = new Dialog(activity_);
                shown_.setContentView(ad);
                shown_.show();
                if (delegate_ != null) delegate_.didDisplayInterstitial(location);
            }
        });
    }

    /**
     * Closes a shown interstitial and answers true; false when none shows.
     */
    public static boolean onBackPressed() {
        if (shown_ == null || !shown_.isShowing()) return false;
        shown_.dismiss();
        shown_ = null;
        return true;
    }
}
