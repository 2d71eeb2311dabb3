/*
 * Stand-in for the device's GL bindings: android-all's loads natives that a JVM
 * lacks. EGL10's constants build one.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
}
