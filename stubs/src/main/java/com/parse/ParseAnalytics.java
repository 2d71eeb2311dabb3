/*
 * Stand-in for the Parse SDK's analytics (a service that can't be had here): logs every tracked
 * event with its parameters under the tag "Parse".
 */
package com.parse;

import android.content.Intent;
import android.util.Log;

import java.util.Map;

public final class ParseAnalytics {
    public static void trackAppOpened(Intent intent) {
        Log.i("Parse", "app opened " + intent);
    }

    public static void trackEvent(String name, Map<String, String> dimensions) {
        Log.i("Parse", "event " + name + " " + dimensions);
    }
}
