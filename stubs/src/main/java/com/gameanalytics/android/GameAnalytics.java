/*
 * Stand-in for the GameAnalytics SDK, a service that can't be had here: keeps its keys and
 * session, and logs every session and event under the tag "GameAnalytics".
 */
package com.gameanalytics.android;

import android.content.Context;
import android.util.Log;

public final class GameAnalytics {
    private static String secret_key_;
    private static String game_key_;
    private static boolean log_exceptions_;
    private static boolean in_session_;

    public static void initialise(Context context, String secret_key, String game_key) {
        secret_key_ = secret_key;
        game_key_ = game_key;
        Log.i("GameAnalytics", "initialise secret=" + secret_key + " game=" + game_key);
    }

    public static void logUnhandledExceptions() { log_exceptions_ = true; }

    public static void startSession(Context context) {
        in_session_ = true;
        Log.i("GameAnalytics", "session start");
    }

    public static void stopSession() {
        in_session_ = false;
        Log.i("GameAnalytics", "session stop");
    }

    public static void newDesignEvent(String event) {
        Log.i("GameAnalytics", "design " + event);
    }

    public static void newDesignEvent(String event, float value) {
        Log.i("GameAnalytics", "design " + event + " " + value);
    }
}
