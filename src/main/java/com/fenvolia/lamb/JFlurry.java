/*
 * Reports sessions and events to Flurry. onCreate sets the app version, crash capture and HTTPS;
 * onStart then opens a session with the key and onStop closes it. Events are built in three steps:
 * startEvent names one and makes a fresh parameter map, addEventParam fills that map, and
 * finishEvent logs and clears both.
 */
package com.fenvolia.lamb;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class JFlurry extends LifecycleObserver {
    private Activity activity_;
    private String current_event_ = null;
    private Map<String, String> params_ = null;
    private String key_ = null;

    public JFlurry(Activity activity, String key) {
        activity_ = activity;
        key_ = key;
    }

    public void onCreate(Bundle savedInstanceState) {
        FlurryAgent.setVersionName(appVersion());
        FlurryAgent.setCaptureUncaughtExceptions(true);
        FlurryAgent.setUseHttps(true);
    }

    /**
     * Falls back to "Unknown Version" when the package lookup fails.
     */
    public String appVersion() {
        String version = "Unknown Version";
        try {
            PackageInfo pi = activity_.getPackageManager().getPackageInfo(activity_.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return version;
    }

    public void onStart() {
        FlurryAgent.onStartSession(activity_, key_);
    }

    public void onStop() {
        FlurryAgent.onEndSession(activity_);
    }

    public void startEvent(String name) {
        current_event_ = name;
        params_ = new HashMap<String, String>();
    }

    public void finishEvent() {
        FlurryAgent.logEvent(current_event_, params_);
        current_event_ = null;
        params_ = null;
    }

    public void addEventParam(String key, String value) {
        // Parameters added outside a startEvent and finishEvent pair are dropped rather than
        // stored.
        if (params_ != null) {
            params_.put(key, value);
        }
    }
}
