/*
 * Stand-in for the Parse SDK, a service that can't be had here: keeps the app id and client key.
 */
package com.parse;

import android.content.Context;
import android.util.Log;

public final class Parse {
    private static String application_id_;
    private static String client_key_;

    public static void initialize(Context context, String application_id, String client_key) {
        application_id_ = application_id;
        client_key_ = client_key;
        Log.i("Parse", "initialize " + application_id + " " + client_key);
    }
}
