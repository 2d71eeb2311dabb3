/*
 * Hosts the OpenGL ES 2.0 surface and sends rendering, input and lifecycle events to ZGALib native
 * calls. A custom context factory and config chooser log EGL errors, list every candidate config
 * and pick one by rank. The renderer forwards surface creation, resize and per-frame updates.
 * Touch, back, pause and resume events come in on the UI thread and are queued with queueEvent, so
 * every ZGALib call in this view runs on the GL thread. Back results go to the UI thread through
 * the activity.
 */
package com.fenvolia.zga;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.fenvolia.lamb.Native;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class ZGAGLView extends GLSurfaceView {
  private ZGAActivity activity_;

  /**
   * eglGetError reads and clears the pending error. Calling this before an EGL operation therefore
   * discards stale errors, so the check after the operation reflects only that call. It returns
   * true only for the thirteen listed codes and logs them with the operation label.
   */
  static boolean hasEGLError(EGL10 egl, String op) {
    String err = null;
    switch (egl.eglGetError()) {
      case EGL10.EGL_NOT_INITIALIZED:
        err = "EGL_NOT_INITIALIZED";
        break;
      case EGL10.EGL_BAD_ACCESS:
        err = "EGL_BAD_ACCESS";
        break;
      case EGL10.EGL_BAD_ALLOC:
        err = "EGL_BAD_ALLOC";
        break;
      case EGL10.EGL_BAD_ATTRIBUTE:
        err = "EGL_BAD_ATTRIBUTE";
        break;
      case EGL10.EGL_BAD_CONTEXT:
        err = "EGL_BAD_CONTEXT";
        break;
      case EGL10.EGL_BAD_CONFIG:
        err = "EGL_BAD_CONFIG";
        break;
      case EGL10.EGL_BAD_CURRENT_SURFACE:
        err = "EGL_BAD_CURRENT_SURFACE";
        break;
      case EGL10.EGL_BAD_DISPLAY:
        err = "EGL_BAD_DISPLAY";
        break;
      case EGL10.EGL_BAD_SURFACE:
        err = "EGL_BAD_SURFACE";
        break;
      case EGL10.EGL_BAD_MATCH:
        err = "EGL_BAD_MATCH";
        break;
      case EGL10.EGL_BAD_PARAMETER:
        err = "EGL_BAD_PARAMETER";
        break;
      case EGL10.EGL_BAD_NATIVE_PIXMAP:
        err = "EGL_BAD_NATIVE_PIXMAP";
        break;
      case EGL10.EGL_BAD_NATIVE_WINDOW:
        err = "EGL_BAD_NATIVE_WINDOW";
        break;
      default:
        // EGL_SUCCESS and unknown codes count as no error
        return false;
    }
    Native.log("*** EGL error: '" + err + "' at '" + op + "'");
    return true;
  }

  /**
   * The context factory GLSurfaceView uses for this view. It wraps creation and destruction with
   * EGL error checks and logging.
   */
  private class ZGAContextFactory implements GLSurfaceView.EGLContextFactory {
    private int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
      // Test for error
      hasEGLError(egl, "Pre-eglCreateContext");
      
      Native.log("  Creating EGL context");
      // The attribute list asks for client version 2 and is terminated by EGL_NONE.
      int[] attrib_list = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
      EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
      
      // Any of three signs counts as failure: a pending error, a null context or EGL_NO_CONTEXT.
      // In every case the result is still returned as is.
      if (hasEGLError(egl, "eglCreateContext") || context == null || context == EGL10.EGL_NO_CONTEXT) {
        Native.log("  *** Failed to create context.");
      }
      
      return context;
    }
 
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
      hasEGLError(egl, "Pre-eglDestroyContext");
      
      // The call is logged as a failure if eglDestroyContext returns false or leaves an error
      // behind.
      if (!egl.eglDestroyContext(display, context) || hasEGLError(egl, "eglDestroyContext")) {
        Native.log("Error destroying context.");
      }
    }
  }
 
  /**
   * Same version 2 request without error checks, logging only the call names.
   */
  private class DefaultContextFactory implements GLSurfaceView.EGLContextFactory {
    private int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
      Native.log("createContext");
      
      int[] attrib_list = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
      
      return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
    }
    
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
      Native.log("destroyContext");
      
      if (!egl.eglDestroyContext(display, context)) {
      }
    }
  }
  
  /**
   * Gets every config that meets the minimum attributes, logs each one, then delegates the choice
   * to SelectConfig.
   */
  private class ZGAConfigChooser implements GLSurfaceView.EGLConfigChooser {
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
      int[] num_config = new int[1];
 
      hasEGLError(egl, "Pre-chooseConfig");
      
      // Minimum filter: 565 color, 16-bit depth, ES2 renderable bit. SelectConfig ranks the
      // matches.
      int[] attribs = {
          EGL10.EGL_RED_SIZE, 5,
          EGL10.EGL_GREEN_SIZE, 6,
          EGL10.EGL_BLUE_SIZE, 5,
          EGL10.EGL_DEPTH_SIZE, 16,
          EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
          EGL10.EGL_NONE };
 
      // First pass: a null array with size 0 only fills num_config with the number of matches.
      if (!egl.eglChooseConfig(display, attribs, null, 0, num_config)) {
        hasEGLError(egl, "eglChooseConfig (count)");
        Native.log("  *** Failed to get the number of EGL configs.");
        throw new IllegalArgumentException("eglChooseConfig (count) failed");
      }
      
      int num_configs = num_config[0];
      Native.log("  Found " + num_configs + " EGL configs");
      
      // Second pass fills an array of exactly that size. If the count is zero, the array is empty
      // and SelectConfig returns null.
      EGLConfig[] configs = new EGLConfig[num_configs];
      if (!egl.eglChooseConfig(display, attribs, configs, num_configs, num_config)) {
        hasEGLError(egl, "eglChooseConfig (get)");
        Native.log("  *** Failed to get the EGL configs.");
        throw new IllegalArgumentException("eglChooseConfig (get) failed");
      }
      
      DumpConfigs(egl, display, configs);
      return SelectConfig(egl, display, configs);
    }
    
    /**
     * Returns deflt when the query fails, so an attribute that cannot be read counts as 0 for size
     * and sample checks.
     */
    private int GetAttrib(EGL10 egl, EGLDisplay display, EGLConfig cfg, int attrib, int deflt) {
        int[] value = new int[1];
        return egl.eglGetConfigAttrib(display, cfg, attrib, value)? value[0] : deflt;
    }
    
    /**
     * Ranks each config that has at least 16-bit depth and supports ES2. A perfect match has 8-bit
     * RGB, 24-bit depth and no multisampling. A first option has at least 565 colour and no
     * multisampling. A partial match has at least 565 colour with any multisampling. Example: with
     * [565/d16, 8888/d24 samples 4, 8888/d24 no samples], index 0 becomes the first option, index
     * 1 the partial match and index 2 the perfect match, so index 2 is chosen.
     */
    private EGLConfig SelectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        int perfectMatch = -1;
        int firstOption = -1;
        int partialMatch = -1;
        
        for (int i = 0; i < configs.length; ++i) {
            EGLConfig cfg = configs[i];
            int r = GetAttrib(egl, display, cfg, EGL10.EGL_RED_SIZE, 0);
            int g = GetAttrib(egl, display, cfg, EGL10.EGL_GREEN_SIZE, 0);
            int b = GetAttrib(egl, display, cfg, EGL10.EGL_BLUE_SIZE, 0);
            int d = GetAttrib(egl, display, cfg, EGL10.EGL_DEPTH_SIZE, 0);
            int samples = GetAttrib(egl, display, cfg, EGL10.EGL_SAMPLES, 0);
            int sbuffers = GetAttrib(egl, display, cfg, EGL10.EGL_SAMPLE_BUFFERS, 0);
            int rtype = GetAttrib(egl, display, cfg, EGL10.EGL_RENDERABLE_TYPE, 0);
            
            // Must support OpenGL ES 2.0, at least 16-bit zbuffer
            if (d < 16 || (rtype & EGL14.EGL_OPENGL_ES2_BIT) != EGL14.EGL_OPENGL_ES2_BIT) {
              // Configs without ES2 support or with less than 16-bit depth are never chosen,
              // whatever their colour depth.
              continue;
            }
            
            // Exactly match what we'd like
            if (perfectMatch == -1 && r >= 8 && g >= 8 && b >= 8 && d >= 24 && samples == 0 && sbuffers == 0) {
              // Only the first config in each rank is kept. A later config that also qualifies for
              // an already filled rank falls through to the lower branches instead.
              perfectMatch = i;
            }
            // At least 16-bit color, no multisampling
            else if (firstOption == -1 && r >= 5 && g >= 6 && b >= 5 && samples == 0 && sbuffers == 0) {
              firstOption = i;
            }
            else if (partialMatch == -1 && r >= 5 && g >= 6 && b >= 5) {
              partialMatch = i;
            }
        }
        
        // The highest filled rank wins. It is -1 only if no config passed the depth and ES2
        // filter.
        int use = perfectMatch != -1 ? perfectMatch : firstOption != -1 ? firstOption : partialMatch;
        
        EGLConfig config = null;
        
        // Returns null when nothing qualified.
        if (use != -1) {
            Native.log("  Selected config " + use);
            config = configs[use];
        }
        
        return config;
    }
 
    /**
     * Logs one line per config. Caveat, colour buffer type and renderable type are shown in hex.
     */
    private void DumpConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
      for (int i = 0; i < configs.length; ++i)  {
        EGLConfig cfg = configs[i];
        int r = GetAttrib(egl, display, cfg, EGL10.EGL_RED_SIZE, 0);
        int g = GetAttrib(egl, display, cfg, EGL10.EGL_GREEN_SIZE, 0);
        int b = GetAttrib(egl, display, cfg, EGL10.EGL_BLUE_SIZE, 0);
        int a = GetAttrib(egl, display, cfg, EGL10.EGL_ALPHA_SIZE, 0);
        int d = GetAttrib(egl, display, cfg, EGL10.EGL_DEPTH_SIZE, 0);
        int s = GetAttrib(egl, display, cfg, EGL10.EGL_STENCIL_SIZE, 0);
        // this attrib determines if there is a performance caveat (NONE is good)
        int c = GetAttrib(egl, display, cfg, EGL10.EGL_CONFIG_CAVEAT, 0);
        int buff = GetAttrib(egl, display, cfg, EGL10.EGL_BUFFER_SIZE, 0);
        int cb = GetAttrib(egl, display, cfg, EGL10.EGL_COLOR_BUFFER_TYPE, 0);
        int samples = GetAttrib(egl, display, cfg, EGL10.EGL_SAMPLES, 0);
        int sbuffers = GetAttrib(egl, display, cfg, EGL10.EGL_SAMPLE_BUFFERS, 0);
        int rtype = GetAttrib(egl, display, cfg, EGL10.EGL_RENDERABLE_TYPE, 0);
        Native.log(String.format("    Config %2d: rgba%d%d%d%d depth%d stencil%d buff%d caveat%x cb%x samples%d/%d rt%x",
            i, r, g, b, a, d, s, buff, c, cb, samples, sbuffers, rtype));
      } 
    }
  }
 
  /**
   * Static, so it holds no reference to the view. GLSurfaceView calls these on the GL thread, and
   * onSurfaceCreated runs again whenever a new context is created.
   */
  private static class Renderer implements GLSurfaceView.Renderer {
    public void onDrawFrame(GL10 gl) {
        ZGALib.update();
    }
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        ZGALib.resize(width, height);
    }
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        ZGALib.surfaceCreated();
    }
  }
 
 
  // Constructor
  public ZGAGLView(Context context, final ZGAActivity activity) {
    super(context);
    
    activity_ = activity;
    
    // Set our own chooser.
    setEGLContextFactory(new ZGAContextFactory());
    // Both the context and the config come from the custom classes above, not the defaults.
    setEGLConfigChooser(new ZGAConfigChooser());
    
    setEGLContextClientVersion(2);
    // Asks to keep the EGL context across pause so resuming does not have to rebuild GL state,
    // where the device allows it.
    setPreserveEGLContextOnPause(true);
    // setRenderer starts the GL thread. The queueEvent calls below must come after it so that the
    // thread exists to run them.
    setRenderer(new Renderer());

    // Init ZGA
    queueEvent(new Runnable() {
      // Queued, so native init runs on the GL thread ahead of any later queued event.
      public void run() {
        ZGALib.init(activity, context.getAssets());
      }
    });
  }
  
  @Override
  public boolean onTouchEvent(final MotionEvent in_event) {
    // The framework may reuse in_event after this returns, so a copy is taken for the queued
    // runnable to read later on the GL thread.
    final MotionEvent event = MotionEvent.obtain(in_event);
    queueEvent(new Runnable() {
        public void run() {
          int count = event.getPointerCount();
          int action = event.getActionMasked();
          // For pointer-down and pointer-up events this is the pointer that changed. For other
          // actions it is the first pointer.
          int action_ptr = event.getPointerId(event.getActionIndex());

          switch (action) {
            case MotionEvent.ACTION_DOWN:
              // Falls through so the loop below begins only the pointer that changed. Example: a
              // second finger with id 1 at index 1 sends POINTER_DOWN, which matches only id 1 and
              // calls touchBegan once.
              action_ptr = event.getPointerId(0);
            case MotionEvent.ACTION_POINTER_DOWN:
              for (int i = 0; i < count; ++i) {
                int id = event.getPointerId(i);
                if (id == action_ptr) {
                  float x = event.getX(i);
                  float y = event.getY(i);
                  ZGALib.touchBegan(x, y, id);
                }
              }
              break;
            // Move events report every active pointer at its current position.
            case MotionEvent.ACTION_MOVE:
              for (int i = 0; i < count; ++i) {
                int id = event.getPointerId(i);
                float x = event.getX(i);
                float y = event.getY(i);
                ZGALib.touchMoved(x, y, id);
              }
              break;
            case MotionEvent.ACTION_UP:
              // Falls through like the down case. For POINTER_UP only the lifted pointer ends.
              action_ptr = event.getPointerId(0);
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
              for (int i = 0; i < count; ++i) {
                int id = event.getPointerId(i);
                // A cancel ends every pointer that is still down.
                if (id == action_ptr || action == MotionEvent.ACTION_CANCEL) {
                  float x = event.getX(i);
                  float y = event.getY(i);
                  ZGALib.touchEnded(x, y, id);
                }
              }
              break;
            default:
              Native.log("unknown action " + action);
              break;
          }
        }
      });
    // The event is always consumed so that the rest of the gesture keeps coming to this view.
    return true;
  }
  /**
   * Always returns true at once. The native side decides later on the GL thread: if it does not
   * handle the back press, the game is saved and the task is moved to the background.
   */
  public boolean onBackPressed() {
    queueEvent(new Runnable() {
        public void run() {
          if (!ZGALib.onBackPressed()) {
            ZGALib.save();
            // moveTaskToBack is an activity call, so it is sent back to the UI thread.
            activity_.runOnUiThread(new Runnable() {
                public void run() {
                  activity_.moveTaskToBack(true);
                }
              });
          }
        }
      });
    return true;
  }

  @Override
  public void onResume() {
    // The native resume is queued before the GL thread resumes, so it runs on that thread rather
    // than the UI thread.
    queueEvent(new Runnable() {
        public void run() {
          ZGALib.onResume();
        }
    });
    
    super.onResume();
  }
  
  @Override
  public void onPause() {
    // The native pause is queued before super.onPause suspends the GL thread.
    queueEvent(new Runnable() {
        public void run() {
          ZGALib.onPause();
        }
    });
    
    super.onPause();
  }

}
