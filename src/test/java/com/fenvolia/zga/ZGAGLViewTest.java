/*
 * Robolectric tests of ZGAGLView and its GL thread: the engine's first calls, the EGL config and
 * context chosen from what a DeviceEGL offers, how EGL failures are logged, how touches reach the
 * engine, and how back presses are split between the engine and the activity. render installs the
 * DeviceEGL, launches, and hands the view a surface of the given size through
 * ZGAStart.deliverSurface; the GL thread then chooses a config and creates a context. Engine calls
 * run on that GL thread, so checks wait with Engine.await or idleUntil.
 */
package com.fenvolia.zga;

import static com.fenvolia.zga.Host.engineCalls;
import static com.fenvolia.zga.Host.idleUntil;
import static com.fenvolia.zga.Host.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import com.fenvolia.stubs.Engine;
import com.fenvolia.stubs.ZGAStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.DeviceEGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZGAGLViewTest {
  /**
   * C565_D16_4X is C565_D16 plus one sample buffer with 4 samples. C888_D24 has 8 bits per colour
   * and 24 depth bits.
   */
  private static final int[] C565_D16_4X = config(5, 6, 5, 16, 4, 1, 4);
  private static final int[] C565_D16 = config(5, 6, 5, 16, 4, 0, 0);
  private static final int[] C888_D24 = config(8, 8, 8, 24, 4, 0, 0);

  /**
   * Builds an attribute array in the form DeviceEGL takes as one offered config: key/value pairs
   * in a fixed order, with no EGL_NONE at the end.
   */
  private static int[] config(int r, int g, int b, int depth, int rtype, int sbuffers, int samples) {
    return new int[] {EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE, g, EGL10.EGL_BLUE_SIZE, b,
        EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_RENDERABLE_TYPE, rtype,
        EGL10.EGL_SAMPLE_BUFFERS, sbuffers, EGL10.EGL_SAMPLES, samples};
  }

  @Before
  public void setUp() {
    Engine.clear();
  }

  /**
   * True when the engine got a log call with exactly this line, in the name[args] form that
   * engineCalls produces.
   */
  private static boolean logged(String line) {
    return engineCalls("log").contains("log[" + line + "]");
  }

  /** Launches with the device offering these configs and delivers a surface; the GL thread then chooses. */
  private static ActivityController<ZGAActivity> render(DeviceEGL egl, int width, int height) {
    // The DeviceEGL is installed before launch, so the GL thread that launch starts uses this one.
    EGLContext.setEGL(egl);
    ActivityController<ZGAActivity> controller = launch();
    ZGAStart.deliverSurface(controller.get().view_, width, height);
    return controller;
  }

  @Test
  public void initIsTheFirstEngineCallOnTheGLThread() {
    ZGAActivity activity = launch().get();

    Engine.Call init = Engine.await("init");
    Engine.await("onResume");
    List<String> calls = new ArrayList<String>();
    for (Engine.Call call : Engine.calls()) {
      if (call.thread == init.thread) calls.add(call.name);
    }
    // On the GL thread, only init and then onResume have run, so init is that thread's first
    // engine call.
    assertEquals(Arrays.asList("init", "onResume"), calls);
    assertNotSame(Thread.currentThread(), init.thread);
    assertTrue(init.thread.getName().startsWith("GLThread"));
    assertSame(activity, init.args.get(0));
    // init receives the activity and the activity's asset manager.
    assertSame(activity.getAssets(), init.args.get(1));
  }

  @Test
  public void theRendererRunsTheEngineOnTheChosenES2Context() {
    DeviceEGL egl = new DeviceEGL(C565_D16_4X, C565_D16, C888_D24);
    ActivityController<ZGAActivity> controller = render(egl, 800, 480);

    // Three updates show frames are being drawn; resize carries the delivered surface size, 800 by
    // 480.
    Engine.await("frames", () -> Engine.updates.get() >= 3);
    assertEquals(Arrays.asList(800, 480), Engine.await("resize").args);
    Engine.await("surfaceCreated");
    DeviceEGL.Context context = egl.contexts.get(0);
    // Of the three configs offered, the context goes to the third: 8 bits per colour with 24-bit
    // depth.
    assertSame(egl.configs.get(2), context.config);
    // The context's attribute list must match exactly, ending in EGL_NONE.
    assertArrayEquals(new int[] {0x3098, 2, EGL10.EGL_NONE}, context.attribs);
    controller.destroy();
  }

  @Test
  public void theConfigChooserFollowsItsRules() {
    // In the first offer, the config without samples wins over the multisampled one. In the
    // second, the multisampled config is taken because it is the only one. In the third, neither
    // qualifies: one has a depth of 8 and the other a different renderable type.
    int[][][] offers = {
        {C565_D16_4X, C565_D16},
        {C565_D16_4X},
        {config(5, 6, 5, 8, 4, 0, 0), config(8, 8, 8, 24, 1, 0, 0)},
    };
    // For each offer, the index of the config expected to get the context, or -1 when none should.
    int[] chosen = {1, 0, -1};
    for (int i = 0; i < offers.length; ++i) {
      // Each round clears the Engine record, so the log lines it checks are its own.
      Engine.clear();
      DeviceEGL egl = new DeviceEGL(offers[i]);
      ActivityController<ZGAActivity> controller = render(egl, 640, 480);
      if (chosen[i] >= 0) {
        Engine.await("a context", () -> !egl.contexts.isEmpty());
        assertSame(egl.configs.get(chosen[i]), egl.contexts.get(0).config);
      } else {
        // No config qualifies: the factory is handed null, and the failure is logged.
        Engine.await("the failure", () -> logged("  *** Failed to create context."));
        assertTrue(logged("*** EGL error: 'EGL_BAD_CONFIG' at 'eglCreateContext'"));
        assertTrue(egl.contexts.isEmpty());
      }
      // Each round's activity is destroyed before the next round launches another.
      controller.destroy();
    }
  }

  @Test
  public void aFailingEglChooseConfigIsLogged() {
    DeviceEGL egl = new DeviceEGL(C888_D24);
    // The counting eglChooseConfig call fails with EGL_BAD_PARAMETER. The chooser then logs the
    // error name with the call it came from, logs its own failure line, and makes no context.
    egl.failChooseConfig(EGL10.EGL_BAD_PARAMETER);
    ActivityController<ZGAActivity> controller = render(egl, 640, 480);

    Engine.await("the failure", () -> logged("  *** Failed to get the number of EGL configs."));
    assertTrue(logged("*** EGL error: 'EGL_BAD_PARAMETER' at 'eglChooseConfig (count)'"));
    assertTrue(egl.contexts.isEmpty());
    controller.destroy();
  }

  /**
   * Builds a MotionEvent with one pointer per id, taking x,y pairs from xy in order. The acting
   * pointer's index goes into the action's pointer-index bits.
   */
  private static MotionEvent touch(int action, int index, int[] ids, float... xy) {
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
    for (int i = 0; i < ids.length; ++i) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = ids[i];
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
    }
    return MotionEvent.obtain(0, 0, action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
        ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void touchesReachTheEngineWithTheActingPointersId() {
    ZGAGLView view = launch().get().view_;

    // down and pointer-down report the acting pointer by id; move reports every pointer;
    // pointer-up and up report the acting pointer; cancel ends every pointer. For example, the
    // pointer-down with ids {1, 2} and index 1 acts on id 2 at (9, 10), which gives
    // touchBegan[9.0, 10.0, 2].
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, new int[] {0}, 1, 2));
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 1, new int[] {0, 1}, 1, 2, 3, 4));
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, new int[] {0, 1}, 5, 6, 7, 8));
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, new int[] {0, 1}, 5, 6, 7, 8));
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 1, new int[] {1, 2}, 7, 8, 9, 10));
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 1, new int[] {1, 2}, 7, 8, 9, 10));
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, new int[] {1}, 7, 8));
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, new int[] {3}, 1, 2));
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 1, new int[] {3, 4}, 1, 2, 3, 4));
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 0, new int[] {3, 4}, 5, 6, 7, 8));
    // ACTION_OUTSIDE produces no touch call, only an unknown-action log line.
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_OUTSIDE, 0, new int[] {3}, 5, 6));

    // Waiting for the line caused by the last event lets every earlier touch call be recorded
    // before the comparison.
    Engine.await("the unknown action", () -> logged("unknown action 4"));
    assertEquals(Arrays.asList(
        "touchBegan[1.0, 2.0, 0]",
        "touchBegan[3.0, 4.0, 1]",
        "touchMoved[5.0, 6.0, 0]",
        "touchMoved[7.0, 8.0, 1]",
        "touchEnded[5.0, 6.0, 0]",
        "touchBegan[9.0, 10.0, 2]",
        "touchEnded[9.0, 10.0, 2]",
        "touchEnded[7.0, 8.0, 1]",
        "touchBegan[1.0, 2.0, 3]",
        "touchBegan[3.0, 4.0, 4]",
        "touchEnded[5.0, 6.0, 3]",
        "touchEnded[7.0, 8.0, 4]"), engineCalls("touchBegan", "touchMoved", "touchEnded"));
  }

  @Test
  public void backAsksTheEngineWhichElseSavesAndMovesTheTaskBack() {
    ZGAActivity activity = launch().get();
    // When the engine does not take the back press, it is asked on the GL thread and then saves on
    // that same thread. The activity then moves its task back on the UI thread, which idleUntil
    // runs.
    activity.onBackPressed();
    Engine.Call save = Engine.await("save");
    assertSame(save.thread, Engine.calls("onBackPressed").get(0).thread);
    assertTrue(save.thread.getName().startsWith("GLThread"));
    idleUntil("the task to move back", () -> shadowOf(activity).isTaskMovedToBack());

    Engine.takesBack = true;
    ZGAActivity taken = launch().get();
    taken.onBackPressed();
    AtomicBoolean drained = new AtomicBoolean();
    // A marker queued after the back press runs only once the GL thread has handled everything
    // queued before it, so the engine's answer is in by then.
    taken.view_.queueEvent(() -> drained.set(true));
    idleUntil("the GL thread to drain", drained::get);
    // There is one onBackPressed call per launch, but still only the first launch's save, and the
    // second task is not moved back.
    assertEquals(2, Engine.calls("onBackPressed").size());
    assertEquals(1, Engine.calls("save").size());
    assertFalse(shadowOf(taken).isTaskMovedToBack());
  }
}
