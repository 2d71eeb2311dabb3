/*
 * Stand-in for the device's EGLContext: android-all's builds the native EGLImpl,
 * which can't load on a JVM. Test classes come before android-all, so this one is used; a run
 * hands it the device's EGL (DeviceEGL) with setEGL.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static EGL egl_;

    public static EGL getEGL() {
        return egl_;
    }

    public static void setEGL(EGL egl) {
        egl_ = egl;
    }

    public abstract GL getGL();
}
