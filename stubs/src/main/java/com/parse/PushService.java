/*
 * Stand-in for the Parse SDK's push service (a service that can't be had here): keeps the activity
 * that pushes open.
 */
package com.parse;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class PushService {
    private static Class<? extends Activity> callback_;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> callback) {
        callback_ = callback;
        Log.i("Parse", "pushes open " + callback.getName());
    }
}
