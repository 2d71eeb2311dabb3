/*
 * Stand-in for the Parse SDK, a service that can't be had here: logs its initialisation
 * under the tag "Parse".
 */
package com.parse;

import android.content.Context;
import android.util.Log;

public final class Parse {
    public static void initialize(Context context, String application_id, String client_key) {
        Log.i("Parse", "initialize " + application_id + " " + client_key);
    }
}
