/*
 * Sends design events to GameAnalytics after onCreate initialises the SDK with both keys, opening
 * a session on each resume and closing it on each pause.
 */
package com.fenvolia.lamb;

import android.app.Activity;
import android.os.Bundle;

import com.gameanalytics.android.GameAnalytics;

import java.util.HashMap;
import java.util.Map;

public class JGameAnalytics extends LifecycleObserver {
    private Activity activity_;
    private String gamekey_;
    private String secretkey_;
    private String current_event_ = null;
    private Map<String, String> params_ = null;

    public JGameAnalytics(Activity activity, String game_key, String secret_key) {
        activity_  = activity;
        gamekey_   = game_key;
        secretkey_ = secret_key;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GameAnalytics.initialise(activity_, secretkey_, gamekey_);
        GameAnalytics.logUnhandledExceptions();
    }

    @Override
    public void onResume() {
        GameAnalytics.startSession(activity_);
    }

    @Override
    public void onPause() {
        GameAnalytics.stopSession();
    }

    public void startEvent(String name) {
        current_event_ = name;
        params_ = new HashMap<String, String>();
    }

    /**
     * Each parameter becomes its own design event named event:key:value; for example
     * startEvent("level") then addEventParam("won", "3") sends "level:won:3". An event with no
     * parameters sends nothing, and startEvent must come first because params_ is otherwise null.
     */
    public void finishEvent() {
        for (Map.Entry<String, String> entry : params_.entrySet()) {
            GameAnalytics.newDesignEvent(current_event_ + ":" + entry.getKey() + ":" + entry.getValue());
        }

        current_event_ = null;
        params_ = null;
    }

    public void addEventParam(String key, String value) {
        if (params_ != null) {
            params_.put(key, value);
        }
    }

    /**
     * Sends one value-carrying design event directly, outside the startEvent pairing.
     */
    public void logFloat(String key, float value) {
        GameAnalytics.newDesignEvent(key, value);
    }
}
