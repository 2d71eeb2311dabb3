/*
 * Wraps the Chartboost interstitial SDK: onCreate starts it with the app id and signature and
 * installs a delegate, and each later lifecycle hook forwards to the matching Chartboost call with
 * the stored activity. Displayed and clicked interstitials are reported to native code as
 * impressions and opens through the JLamb task queue. Every interstitial call here uses the
 * "Default" location.
 */
package com.fenvolia.lamb;

import android.app.Activity;
import android.os.Bundle;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;

public class JChartboost extends LifecycleObserver {
    private Activity activity_;
    private String appid_;
    private String appsig_;

    public JChartboost(Activity activity, String appid, String appsig) {
        activity_ = activity;
        appid_    = appid;
        appsig_   = appsig;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Chartboost.startWithAppId(activity_, appid_, appsig_);
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        Chartboost.onCreate(activity_);
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public void didDisplayInterstitial(String location) {
                JLamb.addNativeTask(new Runnable() {
                    public void run() { Native.trackAdImpression("chartboost"); }
                });
            }

            @Override
            public void didClickInterstitial(String location) {
                JLamb.addNativeTask(new Runnable() {
                    public void run() { Native.trackAdOpen("chartboost"); }
                });
            }
        });
    }

    @Override
    public void onStart() {
        Chartboost.onStart(activity_);
    }

    @Override
    public void onStop() {
        Chartboost.onStop(activity_);
    }

    @Override
    public void onPause() {
        Chartboost.onPause(activity_);
    }

    @Override
    public void onResume() {
        Chartboost.onResume(activity_);
    }

    /**
     * Returning Chartboost's answer lets the dispatcher stop at this observer when an interstitial
     * consumes the back press.
     */
    @Override
    public boolean onBackPressed() {
        return Chartboost.onBackPressed();
    }

    @Override
    public void onDestroy() {
        Chartboost.onDestroy(activity_);
    }

    public void showInterstitial() {
        Chartboost.showInterstitial("Default");
    }

    /**
     * Checking also starts caching when nothing is ready, so a first call returns false and a
     * later call may return true once the cache fills.
     */
    public boolean isInterstitialReady() {
        boolean has = Chartboost.hasInterstitial("Default");
        if (!has) Chartboost.cacheInterstitial("Default");
        return has;
    }
}
