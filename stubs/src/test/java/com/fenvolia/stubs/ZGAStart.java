/*
 * The host for a start: Robolectric launches ZGAApplication and ZGAActivity with the stand-ins,
 * the device's EGL offers an 888/d24 ES2 config, a 1280x720 surface arrives as a device delivers
 * it, and the engine stand-in prints what it receives. Started by the README's start command.
 */
package com.fenvolia.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenvolia.zga.ZGAActivity;

import javax.microedition.khronos.egl.DeviceEGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class ZGAStart {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ZGAStart.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Delivers a surface of that size to the view's holder callbacks, as a device does. */
    public static void deliverSurface(GLSurfaceView view, int width, int height) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        }
    }

    @Test
    public void start() throws Exception {
        CrashServer server = new CrashServer();
        System.setProperty("hockeyapp.server", server.url());
        EGLContext.setEGL(new DeviceEGL(new int[] {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 24, EGL10.EGL_RENDERABLE_TYPE, 4}));
        ZGAActivity activity = Robolectric.buildActivity(ZGAActivity.class).setup().get();
        ViewGroup layout = (ViewGroup) activity.view_.getParent();
        System.out.println("activity: no title "
                + activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE) + ", fullscreen "
                + ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0)
                + ", layout [" + layout.getChildAt(0).getClass().getSimpleName() + ", "
                + layout.getChildAt(1).getClass().getSimpleName() + "], banner hidden "
                + (layout.getChildAt(1).getVisibility() == View.GONE));
        Engine.await("onResume");
        deliverSurface(activity.view_, 1280, 720);
        Engine.await("60 frames", () -> Engine.updates.get() >= 60);
        System.out.println("engine: " + Engine.updates.get() + " frames updated");
        server.stop();
    }
}
