/*
 * Stand-in for the HockeySDK's constants (its service is retired): the folder for crash files.
 */
package net.hockeyapp.android;

import android.content.Context;

public final class Constants {
    public static String FILES_PATH = null;

    public static void loadFromContext(Context context) {
        FILES_PATH = context.getFilesDir().getAbsolutePath();
    }
}
