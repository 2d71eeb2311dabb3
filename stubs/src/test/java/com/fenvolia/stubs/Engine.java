/*
 * Stand-in for the native engine (libzga, libfmod), which can't run here: Robolectric shadows of
 * ZGALib and Native (registered in robolectric.properties) that record every call with its
 * arguments and thread, and print it. update, called every frame, is only counted.
 */
package com.fenvolia.stubs;

import android.app.Activity;
import android.content.res.AssetManager;

import com.fenvolia.lamb.Native;
import com.fenvolia.zga.ZGALib;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class Engine {
    /** One engine call. */
    public static final class Call {
        public final String name;
        public final List<Object> args;
        public final Thread thread;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = Arrays.asList(args);
            this.thread = Thread.currentThread();
        }

        @Override
        public String toString() {
            return name + args + " on " + thread.getName();
        }
    }

    private static final List<Call> calls_ = new ArrayList<Call>();
    public static final AtomicInteger updates = new AtomicInteger();
    /** What onBackPressed answers: whether the engine takes back. */
    public static volatile boolean takesBack = false;
    /** What writeCrashInfo last wrote. */
    public static volatile String crashInfo = null;

    public static synchronized void clear() {
        calls_.clear();
        updates.set(0);
        takesBack = false;
        crashInfo = null;
    }

    static void record(String name, Object... args) {
        Call call = new Call(name, args);
        synchronized (Engine.class) {
            calls_.add(call);
        }
        System.out.println("engine: " + call);
    }

    public static synchronized List<Call> calls() {
        return new ArrayList<Call>(calls_);
    }

    public static List<Call> calls(String name) {
        List<Call> named = new ArrayList<Call>();
        for (Call call : calls()) {
            if (call.name.equals(name)) named.add(call);
        }
        return named;
    }

    /** Waits up to ten seconds for the condition. */
    public static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("timed out waiting for " + what + "; engine got " + calls());
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the first call of that name and returns it. */
    public static Call await(String name) {
        await(name, () -> !calls(name).isEmpty());
        return calls(name).get(0);
    }

    /**
     * Robolectric runs these bodies in place of the native methods, so each call only reaches
     * record or the counters and no native code runs.
     */
    @Implements(ZGALib.class)
    public static class ZGALibShadow {
        @Implementation protected static void init(Activity activity, AssetManager mgr) { record("init", activity, mgr); }
        @Implementation protected static void resize(int width, int height) { record("resize", width, height); }
        @Implementation protected static void surfaceCreated() { record("surfaceCreated"); }
        @Implementation protected static void update() { updates.incrementAndGet(); }
        @Implementation protected static void onResume() { record("onResume"); }
        @Implementation protected static void onPause() { record("onPause"); }
        @Implementation protected static void save() { record("save"); }
        @Implementation protected static void touchBegan(float x, float y, int id) { record("touchBegan", x, y, id); }
        @Implementation protected static void touchMoved(float x, float y, int id) { record("touchMoved", x, y, id); }
        @Implementation protected static void touchEnded(float x, float y, int id) { record("touchEnded", x, y, id); }

        @Implementation
        protected static boolean onBackPressed() {
            record("onBackPressed");
            return takesBack;
        }
    }

    @Implements(Native.class)
    public static class NativeShadow {
        @Implementation protected static void setUpBreakpad(String path) { record("setUpBreakpad", path); }
        @Implementation protected static void lastGPGSLoginUserCancel(boolean cancel) { record("lastGPGSLoginUserCancel", cancel); }
        @Implementation protected static void log(String line) { record("log", line); }
        @Implementation protected static void trackAdImpression(String target) { record("trackAdImpression", target); }
        @Implementation protected static void trackAdOpen(String target) { record("trackAdOpen", target); }

        /** Writes the engine's crash info, its last log lines, to the file at path. */
        @Implementation
        protected static void writeCrashInfo(String path) throws IOException {
            record("writeCrashInfo", path);
            List<Call> lines = calls("log");
            StringBuilder info = new StringBuilder("crash info\n");
            for (Call line : lines.subList(Math.max(0, lines.size() - 5), lines.size())) {
                info.append(line.args.get(0)).append('\n');
            }
            try (FileWriter out = new FileWriter(path)) {
                out.write(info.toString());
            }
            crashInfo = info.toString();
        }
    }
}
