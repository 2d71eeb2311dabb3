/*
 * Stand-in for the device's GL: a Robolectric shadow of GLSurfaceView's EglHelper
 * (registered in robolectric.properties) whose createGL hands the GL thread a GL10 that draws
 * nothing.
 */
package com.fenvolia.stubs;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class DeviceGL {
    @Implementation
    protected GL createGL() {
        // The sandbox loads GL itself but takes GL10 (and the GL it extends) from the class path:
        // GLSurfaceView wants both.
        return (GL) Proxy.newProxyInstance(DeviceGL.class.getClassLoader(), new Class<?>[] {GL10.class, GL.class},
                (proxy, method, args) -> null);
    }
}
