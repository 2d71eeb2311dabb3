/*
 * Builds an AdMob banner view and ties it to the activity lifecycle. createAdView must run first,
 * since hideBanner and showBanner use adview_ and request_ without a null check; the pause, resume
 * and destroy hooks instead do nothing until the view exists. Visibility changes are posted to the
 * UI thread, while ad opens and banner shows reach native code as tasks queued through
 * JLamb.addNativeTask rather than direct calls.
 */
package com.fenvolia.lamb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class JAdmob extends LifecycleObserver {
    private Activity activity_;
    private String adunit_;
    private AdView adview_;
    private AdRequest request_;

    public JAdmob(Activity activity, String adunit) {
        activity_ = activity;
        adunit_   = adunit;
    }

    public AdView createAdView() {
        adview_ = new AdView(activity_);
        adview_.setAdSize(AdSize.BANNER);
        adview_.setAdUnitId(adunit_);

        // The request is kept in request_ so hideBanner can reuse it for each reload.
        request_ = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        adview_.loadAd(request_);

        adview_.setAdListener(new AdListener() {
            public void onAdLoaded() {}

            public void onAdOpened() {
                // Queued rather than called here, so the native tracking runs only when
                // JLamb.runNativeTasks drains the queue.
                JLamb.addNativeTask(new Runnable() {
                    public void run() {
                        Native.trackAdOpen("admob");
                    }
                });
            }
        });

        // The banner starts hidden, and because hideBanner also loads, a new banner issues a
        // second load once the posted hide runs.
        hideBanner();

        return adview_;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    }

    public void onStart() {}
    public void onStop()  {}
    public void onPause() {
        if (adview_ != null) adview_.pause();
    }

    public void onResume() {
        if (adview_ != null) adview_.resume();
    }

    public boolean onBackPressed() { return false; }

    public void onDestroy() {
        if (adview_ != null) adview_.destroy();
    }

    /**
     * Hiding also reloads the ad with the stored request.
     */
    public void hideBanner() {
        activity_.runOnUiThread(new Runnable() {
            public void run() {
                adview_.setVisibility(View.GONE);
                adview_.loadAd(request_);
            }
        });
    }

    /**
     * The impression is queued when the show is requested, before the posted visibility change
     * runs.
     */
    public void showBanner() {
        JLamb.addNativeTask(new Runnable() {
            public void run() {
                Native.trackAdImpression("admob");
            }
        });

        activity_.runOnUiThread(new Runnable() {
            public void run() {
                adview_.setVisibility(View.VISIBLE);
            }
        });
    }
}
