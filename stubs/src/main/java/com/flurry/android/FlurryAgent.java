/*
 * Stand-in for the Flurry analytics SDK, a service that can't be had here: keeps the session's key,
 * and logs every session and event with its parameters under the tag "Flurry".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static String session_key_;

    public static void setVersionName(String version) {
        Log.i("Flurry", "version " + version);
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {}
    public static void setUseHttps(boolean https) {}

    public static void onStartSession(Context context, String key) {
        session_key_ = key;
        Log.i("Flurry", "session start " + key);
    }

    public static void onEndSession(Context context) {
        Log.i("Flurry", "session end " + session_key_);
        session_key_ = null;
    }

    public static void logEvent(String name, Map<String, String> params) {
        Log.i("Flurry", "event " + name + " " + params);
    }
}
