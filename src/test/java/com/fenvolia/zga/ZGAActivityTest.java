/*
 * Robolectric tests of ZGAActivity's own behaviour: the window and layout it builds, the order in
 * which lifecycle steps reach each service observer, the immersive flags it restores, the sign-in
 * result it passes to the engine, and how it takes a new intent. Service behaviour is read from
 * what the stubbed services log; serviceLogs keeps only the six service tags, in the order
 * written. Each test starts from a cleared Engine record.
 */
package com.fenvolia.zga;

import static com.fenvolia.zga.Host.launch;
import static com.fenvolia.zga.Host.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.fenvolia.stubs.Engine;
import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZGAActivityTest {
  @Before
  public void setUp() {
    Engine.clear();
  }

  private static List<String> serviceLogs() {
    return logs("HockeyApp", "Flurry", "GameAnalytics", "Parse", "Chartboost", "AdMob");
  }

  @Test
  public void launchStartsTheApplicationThenTheActivityAndEveryObserver() {
    // The application object is already a ZGAApplication before any activity is built.
    assertTrue(RuntimeEnvironment.getApplication() instanceof ZGAApplication);
    ZGAActivity activity = launch().get();

    assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    // The content view's root is a RelativeLayout with exactly two children: the GL view first,
    // then the hidden banner.
    RelativeLayout layout = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(2, layout.getChildCount());
    assertSame(activity.view_, layout.getChildAt(0));
    assertTrue(layout.getChildAt(1) instanceof AdView);
    assertEquals(View.GONE, layout.getChildAt(1).getVisibility());
    // The application first, then the observers in the order added (HockeyApp, Flurry,
    // GameAnalytics, Parse, Chartboost, AdMob), each stand-in showing the callbacks it got.
    assertEquals(Arrays.asList(
        "Parse: initialize YOUR_PARSE_APPLICATION_ID YOUR_PARSE_CLIENT_KEY",
        "Parse: pushes open com.fenvolia.zga.ZGAActivity",
        "AdMob: loadAd YOUR_ADMOB_AD_UNIT_ID AdRequest testDevices=[YOUR_TEST_DEVICE_ID]",
        "AdMob: loadAd YOUR_ADMOB_AD_UNIT_ID AdRequest testDevices=[YOUR_TEST_DEVICE_ID]",
        "HockeyApp: no update server for YOUR_HOCKEYAPP_APP_ID",
        "Flurry: version 1.0",
        "GameAnalytics: initialise secret=YOUR_GAMEANALYTICS_SECRET_KEY game=YOUR_GAMEANALYTICS_GAME_KEY",
        "Parse: app opened " + activity.getIntent(),
        "Chartboost: start YOUR_CHARTBOOST_APP_ID YOUR_CHARTBOOST_APP_SIGNATURE",
        "Chartboost: onCreate",
        "Flurry: session start YOUR_FLURRY_API_KEY",
        "Chartboost: onStart",
        "HockeyApp: usage start",
        "GameAnalytics: session start",
        "Chartboost: onResume",
        "AdMob: resumed"), serviceLogs());
  }

  @Test
  public void pauseStopAndDestroyReachTheViewAndEveryObserver() {
    ActivityController<ZGAActivity> controller = launch();
    // Counting the lines first leaves only what pause, stop and destroy log.
    int before = serviceLogs().size();

    // A device's GLSurfaceView.onPause returns once the GL thread, having run the queued engine
    // pause, has paused; Robolectric's returns at once, so the test waits for it before destroy.
    controller.pause();
    Engine.await("onPause");
    controller.stop().destroy();

    // On pause, HockeyApp, GameAnalytics, Chartboost and AdMob log in observer order. On stop,
    // Flurry then Chartboost log. On destroy, Chartboost then AdMob. An observer that has nothing
    // to do for a step logs nothing for it.
    assertEquals(Arrays.asList(
        "HockeyApp: usage stop",
        "GameAnalytics: session stop",
        "Chartboost: onPause",
        "AdMob: paused",
        "Flurry: session end YOUR_FLURRY_API_KEY",
        "Chartboost: onStop",
        "Chartboost: onDestroy",
        "AdMob: destroyed"), serviceLogs().subList(before, serviceLogs().size()));
  }

  @Test
  public void fullscreenFlagsReturnWithFocusAndAfterAVolumeKey() {
    ActivityController<ZGAActivity> controller = launch();
    ZGAActivity activity = controller.get();
    View decor = activity.getWindow().getDecorView();
    // The six flags that make up sticky immersive mode; the activity must restore all of them
    // together.
    int immersive = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    // Clearing the flags first shows that gaining focus is what puts them back.
    decor.setSystemUiVisibility(0);
    controller.windowFocusChanged(true);
    assertEquals(immersive, decor.getSystemUiVisibility());

    decor.setSystemUiVisibility(0);
    // A volume key schedules the restore for 500 ms later, so nothing has changed at 499 ms and
    // every flag is back at 500 ms.
    activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
    assertEquals(0, decor.getSystemUiVisibility());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    assertEquals(immersive, decor.getSystemUiVisibility());

    decor.setSystemUiVisibility(0);
    // Any other key schedules nothing, even once a full second has passed.
    activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(0, decor.getSystemUiVisibility());
  }

  @Test
  public void signInResultTellsTheEngineWhetherTheUserCancelled() {
    ZGAActivity activity = launch().get();

    // Only results with request code 4673607 reach the engine: cancelled is passed as true and OK
    // as false. The result with code 1234 is ignored, which leaves two calls.
    shadowOf(activity).callOnActivityResult(4673607, Activity.RESULT_CANCELED, null);
    shadowOf(activity).callOnActivityResult(4673607, Activity.RESULT_OK, null);
    shadowOf(activity).callOnActivityResult(1234, Activity.RESULT_CANCELED, null);

    List<Engine.Call> results = Engine.calls("lastGPGSLoginUserCancel");
    assertEquals(2, results.size());
    assertEquals(Arrays.asList(true), results.get(0).args);
    assertEquals(Arrays.asList(false), results.get(1).args);
  }

  @Test
  public void aNewIntentReplacesTheActivitysIntent() {
    ActivityController<ZGAActivity> controller = launch();
    Intent push = new Intent(controller.get(), ZGAActivity.class).putExtra("push", "opened");

    // newIntent must replace the value getIntent returns, so later reads see the push extra.
    controller.newIntent(push);

    assertEquals("opened", controller.get().getIntent().getStringExtra("push"));
  }
}
