/*
 * Stand-in for the device's EGL: offers the configs a run gives, each a list of
 * attribute/value pairs, chooses among them as EGL does, and makes contexts and window surfaces
 * (the GL comes from DeviceGL). eglChooseConfig fails when a run asks it to.
 */
package javax.microedition.khronos.egl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL;

public class DeviceEGL implements EGL10 {
    /** A config with its attributes. */
    public static class Config extends EGLConfig {
        public final int[] attribs;

        Config(int[] attribs) {
            this.attribs = attribs;
        }

        int get(int attrib) {
            for (int i = 0; i + 1 < attribs.length; i += 2) {
                if (attribs[i] == attrib) return attribs[i + 1];
            }
            return 0;
        }
    }

    /** A context with the config and attributes it was made for. */
    public static class Context extends EGLContext {
        public final EGLConfig config;
        public final int[] attribs;

        Context(EGLConfig config, int[] attribs) {
            this.config = config;
            this.attribs = attribs;
        }

        /** Unused: GLSurfaceView gets its GL from the EglHelper shadow, DeviceGL. */
        @Override
        public GL getGL() {
            return null;
        }
    }

    public final List<Config> configs = new ArrayList<Config>();
    public final List<Context> contexts = new CopyOnWriteArrayList<Context>();
    private final EGLDisplay display_ = new EGLDisplay() {};
    private int choose_failure_ = EGL_SUCCESS;
    /**
     * One error slot shared by all threads, where EGL keeps the last error per thread.
     */
    private int error_ = EGL_SUCCESS;

    public DeviceEGL(int[]... configs) {
        for (int[] attribs : configs) this.configs.add(new Config(attribs));
    }

    /** Makes eglChooseConfig fail with that error. */
    public void failChooseConfig(int error) {
        choose_failure_ = error;
    }

    public int eglGetError() {
        int error = error_;
        error_ = EGL_SUCCESS;
        return error;
    }

    /** Keeps the configs that have at least each size asked for and every renderable bit asked for. */
    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] out, int size, int[] num) {
        if (choose_failure_ != EGL_SUCCESS) {
            error_ = choose_failure_;
            return false;
        }
        // Matches keep the order the configs were given in, where EGL sorts them (larger color
        // sizes first, among other keys). Every attribute but EGL_RENDERABLE_TYPE is compared as
        // at least, where EGL compares some exactly and accepts EGL_DONT_CARE.
        List<Config> matches = new ArrayList<Config>();
        for (Config config : configs) {
            boolean match = true;
            for (int i = 0; attribs[i] != EGL_NONE; i += 2) {
                int have = config.get(attribs[i]);
                match &= attribs[i] == EGL_RENDERABLE_TYPE ? (have & attribs[i + 1]) == attribs[i + 1] : have >= attribs[i + 1];
            }
            if (match) matches.add(config);
        }
        num[0] = out == null ? matches.size() : Math.min(size, matches.size());
        for (int i = 0; out != null && i < num[0]; ++i) out[i] = matches.get(i);
        return true;
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attrib, int[] value) {
        value[0] = ((Config) config).get(attrib);
        return true;
    }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
        if (config == null) {
            error_ = EGL_BAD_CONFIG;
            return EGL_NO_CONTEXT;
        }
        Context context = new Context(config, attribs.clone());
        contexts.add(context);
        return context;
    }

    public EGLDisplay eglGetDisplay(Object native_display) { return display_; }

    public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
        if (major_minor != null) {
            major_minor[0] = 1;
            major_minor[1] = 4;
        }
        return true;
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) {
        return new EGLSurface() {};
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { return true; }

    /** Waits for the next frame of a 60 Hz display. */
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        try {
            // A fixed 16 ms sleep gives 62.5 frames a second, a little above 60, and nothing is
            // posted to the window.
            Thread.sleep(16);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }
    public boolean eglTerminate(EGLDisplay display) { return true; }
    public boolean eglReleaseThread() { return true; }
    public boolean eglWaitGL() { return true; }
    public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object native_pixmap) { return false; }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) { return EGL_NO_SURFACE; }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) { return EGL_NO_SURFACE; }
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] num) { return false; }
    /**
     * Always no context, even after eglMakeCurrent, where EGL reports the one current on the
     * calling thread.
     */
    public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }
    public EGLDisplay eglGetCurrentDisplay() { return display_; }
    public EGLSurface eglGetCurrentSurface(int readdraw) { return EGL_NO_SURFACE; }
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attrib, int[] value) { return false; }
    public String eglQueryString(EGLDisplay display, int name) { return null; }
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attrib, int[] value) { return false; }
}
