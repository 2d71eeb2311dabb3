/*
 * Declares the native entry points the GL view calls from its thread, loading the native libraries
 * once when the class first loads.
 */
package com.fenvolia.zga;

import android.app.Activity;
import android.content.res.AssetManager;

public class ZGALib {
  public static native void init(Activity activity, AssetManager mgr);
  public static native void resize(int width, int height);
  public static native void surfaceCreated();
  public static native void update();
  public static native boolean onBackPressed();
  public static native void onResume();
  public static native void onPause();
  public static native void touchBegan(float x, float y, int id);
  public static native void touchMoved(float x, float y, int id);
  public static native void touchEnded(float x, float y, int id);
  public static native void save();
    static {
        System.loadLibrary("fmod");
        System.loadLibrary("zga");
    }
}
