/*
 * Robolectric tests for the service wrappers the activity hands out: the JLamb helpers, the
 * analytics wrappers and the two ad wrappers. Each test launches a fresh ZGAActivity and checks
 * one of three things: the Android state the wrapper changes, the lines the stubbed services write
 * to the log, or the calls the Engine stub records. Work that a wrapper queues as a native task
 * reaches the engine only when runNativeTasks runs, so tests call it before they check engine
 * calls.
 */
package com.fenvolia.lamb;

import static com.fenvolia.zga.Host.engineCalls;
import static com.fenvolia.zga.Host.launch;
import static com.fenvolia.zga.Host.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvolia.stubs.Engine;
import com.fenvolia.zga.ZGAActivity;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
  private ZGAActivity activity;

  @Before
  public void setUp() {
    activity = launch().get();
    // Launch-time tasks are run before Engine.clear() so that they land in the record before it is
    // wiped, rather than showing up in the middle of a test that runs the queue.
    activity.jlamb().runNativeTasks();
    Engine.clear();
  }

  @Test
  public void fileAndDeviceHelpersFollowTheirRules() {
    JLamb lamb = activity.jlamb();
    assertEquals("1.0", lamb.appVersion());
    assertEquals(activity.getFilesDir().getAbsolutePath(), lamb.documentsDirectory());
    assertEquals(Build.MODEL, lamb.deviceName());
    // Two calls in a row must give different seeds.
    assertNotEquals(lamb.rngSeed(), lamb.rngSeed());

    File folder = new File(lamb.documentsDirectory(), "saves/slot");
    // createDirectory makes the missing parents as well; a second call on the folder, which now
    // exists, must still answer true.
    assertTrue(lamb.createDirectory(folder.getPath()));
    assertTrue(folder.isDirectory());
    assertTrue(lamb.createDirectory(folder.getPath()));

    String save = folder + "/game";
    assertTrue(lamb.atomicWrite(save, "a\r\nb".getBytes()));
    // The read-back normalises line ends: "a\r\nb" comes back as "a\nb\n", with every line ended
    // by \n, the last one included.
    assertEquals("a\nb\n", JLamb.getStringFromFile(save));
    // The save path is now a file, so a path under it cannot be written and atomicWrite has to
    // answer false.
    assertFalse(lamb.atomicWrite(save + "/under", "c".getBytes()));
    // A missing file reads as null, not as an empty string.
    assertNull(JLamb.getStringFromFile(folder + "/missing"));
  }

  @Test
  public void alertUrlPreferencesAndTasksHelpers() {
    JLamb lamb = activity.jlamb();
    lamb.showAlert("Saved");
    AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Saved", shadowOf(alert).getMessage());
    // The alert shows the given message and has OK as its positive button.
    assertEquals("OK", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText());

    lamb.openURL("https://example.org/help");
    // Robolectric records the started intent instead of opening it: ACTION_VIEW on the parsed
    // address.
    Intent view = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(Uri.parse("https://example.org/help"), view.getData());

    lamb.setPreferencesInt("progress", "level", 7);
    // Preferences are kept per file name, so "level" set under "progress" is not seen under
    // "settings". An unset key in the same file yields the default the caller passes.
    assertEquals(7, lamb.getPreferencesInt("progress", "level", 1));
    assertEquals(1, lamb.getPreferencesInt("settings", "level", 1));
    assertEquals(2, lamb.getPreferencesInt("progress", "coins", 2));

    List<Integer> ran = new ArrayList<Integer>();
    for (int i = 0; i < 3; ++i) {
      final int task = i;
      JLamb.addNativeTask(() -> ran.add(task));
    }
    lamb.runNativeTasks();
    lamb.runNativeTasks();
    // Tasks run in the order they were added, and the second runNativeTasks finds none left, so
    // each task runs once.
    assertEquals(Arrays.asList(0, 1, 2), ran);
  }

  @Test
  public void flurryLogsOneEventWithItsParams() {
    JFlurry flurry = activity.jflurry();
    // Only params added between startEvent and finishEvent reach the event. "outside" comes before
    // any event and is dropped. Starting "level" discards the unfinished "unsent" together with
    // "stale". "after" comes once the event is finished.
    flurry.addEventParam("outside", "dropped");
    flurry.startEvent("unsent");
    flurry.addEventParam("stale", "discarded");
    flurry.startEvent("level");
    flurry.addEventParam("result", "win");
    flurry.finishEvent();
    flurry.addEventParam("after", "dropped");

    // Launch writes the version and session lines first; after them, the only event is the
    // finished one with its single param.
    assertEquals(Arrays.asList("Flurry: version 1.0", "Flurry: session start YOUR_FLURRY_API_KEY",
        "Flurry: event level {result=win}"), logs("Flurry"));
  }

  @Test
  public void gameAnalyticsSendsADesignEventPerParam() {
    JGameAnalytics analytics = activity.jgameanalytics();
    // Each param of a finished event becomes one design event named event:key:value. The "empty"
    // event, which has no params, sends nothing. logFloat sends its own design event carrying the
    // value.
    analytics.startEvent("level");
    analytics.addEventParam("result", "win");
    analytics.finishEvent();
    analytics.startEvent("empty");
    analytics.finishEvent();
    analytics.logFloat("fps", 59.5f);

    assertEquals(Arrays.asList(
        "GameAnalytics: initialise secret=YOUR_GAMEANALYTICS_SECRET_KEY game=YOUR_GAMEANALYTICS_GAME_KEY",
        "GameAnalytics: session start", "GameAnalytics: design level:result:win",
        "GameAnalytics: design fps 59.5"), logs("GameAnalytics"));
  }

  @Test
  public void parseTracksTheAppOpenAndEvents() {
    JParse parse = activity.jparse();
    parse.startEvent("level");
    parse.addEventParam("result", "win");
    parse.finishEvent();

    // Launch already wrote Parse's initialize and push lines, so only the last two lines are
    // compared. The app-open line carries the launching intent's toString.
    List<String> parseLogs = logs("Parse");
    assertEquals(Arrays.asList("Parse: app opened " + activity.getIntent(), "Parse: event level {result=win}"),
        parseLogs.subList(parseLogs.size() - 2, parseLogs.size()));
  }

  @Test
  public void theBannerShowsHidesAndTracksImpressionsAndOpens() {
    JAdmob admob = activity.jadmob();
    // The banner is the second child of the layout that holds the GL view. It sits at the top,
    // centred horizontally, and starts out hidden.
    AdView banner = (AdView) ((ViewGroup) activity.view_.getParent()).getChildAt(1);
    int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
    assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
    assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
    assertEquals(View.GONE, banner.getVisibility());

    admob.showBanner();
    assertEquals(View.VISIBLE, banner.getVisibility());
    // The impression is queued as a native task, so the engine sees nothing until runNativeTasks
    // runs.
    assertTrue(engineCalls("trackAdImpression").isEmpty());
    activity.jlamb().runNativeTasks();
    assertEquals(Arrays.asList("trackAdImpression[admob]"), engineCalls("trackAdImpression"));

    // The AdMob line count is taken after showBanner, so the comparison sees only what hiding
    // logs: one fresh loadAd with the test device.
    int loads = logs("AdMob").size();
    admob.hideBanner();
    assertEquals(View.GONE, banner.getVisibility());
    assertEquals(Arrays.asList("AdMob: loadAd YOUR_ADMOB_AD_UNIT_ID AdRequest testDevices=[YOUR_TEST_DEVICE_ID]"),
        logs("AdMob").subList(loads, logs("AdMob").size()));

    // The click queues an open, which comes after the earlier impression.
    banner.performClick();
    activity.jlamb().runNativeTasks();
    assertEquals(Arrays.asList("trackAdImpression[admob]", "trackAdOpen[admob]"),
        engineCalls("trackAdImpression", "trackAdOpen"));
  }

  @Test
  public void chartboostCachesShowsAndTakesBackWhileShowing() {
    JChartboost chartboost = activity.jchartboost();
    // The first query finds nothing cached, yet the second is true, so asking whether an
    // interstitial is ready also requests one to be cached.
    assertFalse(chartboost.isInterstitialReady());
    assertTrue(chartboost.isInterstitialReady());

    chartboost.showInterstitial();
    // The stubbed SDK shows the interstitial as a dialog whose content is the ad view; a tap on
    // that view counts as a click.
    Dialog shown = ShadowDialog.getLatestDialog();
    assertTrue(shown.isShowing());
    ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0).performClick();
    // The display and the click each reach the engine as a queued native task, in that order.
    activity.jlamb().runNativeTasks();
    assertEquals(Arrays.asList("trackAdImpression[chartboost]", "trackAdOpen[chartboost]"),
        engineCalls("trackAdImpression", "trackAdOpen"));

    // Even with the engine set to take the back press, the first press is consumed by the shown
    // interstitial and closes it. The second press finds no dialog and goes to the engine.
    Engine.takesBack = true;
    activity.onBackPressed();
    assertFalse(shown.isShowing());
    activity.onBackPressed();
    // The engine's onBackPressed runs on another thread, so the test waits for it before counting
    // the calls.
    Engine.await("onBackPressed");
    assertEquals(1, Engine.calls("onBackPressed").size());
  }
}
