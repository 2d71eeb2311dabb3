/*
 * Reports app opens and custom events to Parse analytics; onCreate tracks the open using the
 * launching intent.
 */
package com.fenvolia.lamb;

import android.app.Activity;
import android.os.Bundle;

import com.parse.ParseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class JParse extends LifecycleObserver {
    private Activity activity_;
    private String current_event_ = null;
    private Map<String, String> params_ = null;

    public JParse(Activity activity) {
        activity_ = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        ParseAnalytics.trackAppOpened(activity_.getIntent());
    }

    public void startEvent(String name) {
        current_event_ = name;
        params_ = new HashMap<String, String>();
    }

    public void finishEvent() {
        // Sends the name with every parameter collected since startEvent, then clears both so
        // parameters added before the next startEvent are ignored.
        ParseAnalytics.trackEvent(current_event_, params_);
        current_event_ = null;
        params_ = null;
    }

    public void addEventParam(String key, String value) {
        if (params_ != null) {
            params_.put(key, value);
        }
    }
}
