/*
 * Stand-in for the Parse SDK's push service (a service that can't be had here): logs the activity
 * that pushes open under the tag "Parse".
 */
package com.parse;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class PushService {
    public static void setDefaultPushCallback(Context context, Class<? extends Activity> callback) {
        Log.i("Parse", "pushes open " + callback.getName());
    }
}
