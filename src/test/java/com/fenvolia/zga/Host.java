package com.fenvolia.zga;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvolia.stubs.Engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part in the tests: launching the activity, reading what the stand-ins logged, and
 * running the UI thread until something happens.
 */
public final class Host {
  public static ActivityController<ZGAActivity> launch() {
    return Robolectric.buildActivity(ZGAActivity.class).setup();
  }

  /** What the stand-ins with these tags logged, in order, each as "tag: message". */
  public static List<String> logs(String... tags) {
    List<String> wanted = Arrays.asList(tags);
    List<String> messages = new ArrayList<String>();
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      if (wanted.contains(item.tag)) messages.add(item.tag + ": " + item.msg);
    }
    return messages;
  }

  /** The engine calls with these names, in order, each as "name[args]". */
  public static List<String> engineCalls(String... names) {
    List<String> calls = new ArrayList<String>();
    for (Engine.Call call : Engine.calls()) {
      if (Arrays.asList(names).contains(call.name)) calls.add(call.name + call.args);
    }
    return calls;
  }

  public static void idleUntil(String what, BooleanSupplier condition) {
    Engine.await(what, () -> {
      shadowOf(Looper.getMainLooper()).idle();
      return condition.getAsBoolean();
    });
  }
}
