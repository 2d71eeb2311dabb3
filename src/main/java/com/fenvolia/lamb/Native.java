/*
 * Declares the JNI entry points into native code; the static block loads the zga library the first
 * time the class is used.
 */
package com.fenvolia.lamb;

public class Native {
    public static native void setUpBreakpad(String internal_path);

    public static native void writeCrashInfo(String data);

    public static native void lastGPGSLoginUserCancel(boolean useless);

    public static native void log(String str);

    public static native void trackAdImpression(String ad_target);

    public static native void trackAdOpen(String ad_target);

    static {
        System.loadLibrary("zga");
    }
}
