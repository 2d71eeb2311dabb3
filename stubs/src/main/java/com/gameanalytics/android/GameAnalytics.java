/*
 * Stand-in for the GameAnalytics SDK, a service that can't be had here: logs every session
 * and event under the tag "GameAnalytics".
 */
package com.gameanalytics.android;

import android.content.Context;
import android.util.Log;

public final class GameAnalytics {
    public static void initialise(Context context, String secret_key, String game_key) {
        Log.i("GameAnalytics", "initialise secret=" + secret_key + " game=" + game_key);
    }

    public static void logUnhandledExceptions() {}

    public static void startSession(Context context) {
        Log.i("GameAnalytics", "session start");
    }

    public static void stopSession() {
        Log.i("GameAnalytics", "session stop");
    }

    public static void newDesignEvent(String event) {
        Log.i("GameAnalytics", "design " + event);
    }

    public static void newDesignEvent(String event, float value) {
        Log.i("GameAnalytics", "design " + event + " " + value);
    }
}
