/*
 * Robolectric tests for crash reporting around launch: native dumps uploaded to a local
 * CrashServer, a failed upload that keeps its dump, breakpad set up in the files folder, and a
 * saved Java crash report sent on resume. setUp sets the "hockeyapp.server" system property to the
 * local server's address, so every upload in these tests goes there, and tearDown stops that
 * server. Uploads run on a background thread, so checks wait with Engine.await instead of
 * asserting right after launch.
 */
package com.fenvolia.lamb.hockeyapp;

import static com.fenvolia.zga.Host.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvolia.stubs.CrashServer;
import com.fenvolia.stubs.Engine;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.Arrays;

import net.hockeyapp.android.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CrashReportsTest {
  private CrashServer server;
  private File files;

  @Before
  public void setUp() throws Exception {
    Engine.clear();
    server = new CrashServer();
    System.setProperty("hockeyapp.server", server.url());
    files = RuntimeEnvironment.getApplication().getFilesDir();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Writes the bytes to native.dmp in the app's files folder. That folder is the one the next test
   * shows equals Constants.FILES_PATH, where the dump manager looks for *.dmp files.
   */
  private File dump(byte[] bytes) throws Exception {
    File dump = new File(files, "native.dmp");
    try (FileOutputStream out = new FileOutputStream(dump)) {
      out.write(bytes);
    }
    return dump;
  }

  /**
   * Plain search for part inside body, returning the first start index or -1. It copies a slice at
   * every position, so the cost is body length times part length.
   */
  private static int indexOf(byte[] body, byte[] part) {
    for (int i = 0; i + part.length <= body.length; ++i) {
      if (Arrays.equals(Arrays.copyOfRange(body, i, i + part.length), part)) return i;
    }
    return -1;
  }

  @Test
  public void aNativeDumpIsUploadedForTheAppIdAndRemoved() throws Exception {
    byte[] bytes = new byte[1000];
    // i * 7 cut down to a byte gives a varied, non-text pattern. Finding that pattern whole in the
    // body shows the dump was sent byte for byte.
    for (int i = 0; i < bytes.length; ++i) bytes[i] = (byte) (i * 7);
    File dump = dump(bytes);

    launch();

    Engine.await("the upload", () -> server.uploads().size() == 1);
    CrashServer.Upload upload = server.uploads().get(0);
    assertEquals("/api/2/apps/YOUR_HOCKEYAPP_APP_ID/crashes/upload", upload.path);
    assertTrue(indexOf(upload.body, bytes) >= 0);
    // The log part begins with the package and version lines that handleDumpFiles builds.
    assertTrue(new String(upload.body, "UTF-8").contains("Package: com.fenvolia.zga\nVersion: 1.0\n"));
    // The dump is deleted on the same background thread after a successful upload, so its removal
    // is awaited too.
    Engine.await("the dump to go", () -> files.list().length == 0);
  }

  @Test
  public void aDumpThatCannotBeSentStays() throws Exception {
    // Stopping the server first makes the POST fail, so the upload reports failure and the dump is
    // kept.
    server.stop();
    File dump = dump(new byte[] {1, 2, 3});

    launch();

    Engine.await("the failure", () -> !Engine.calls("log").isEmpty());
    // The failure is recorded as an engine "log" call that names the dump file.
    assertEquals(Arrays.asList("Failed to upload native crash dump native.dmp"), Engine.calls("log").get(0).args);
    assertTrue(dump.exists());
  }

  @Test
  public void breakpadIsSetUpInTheFilesFolder() {
    launch();

    assertEquals(files.getAbsolutePath(), Constants.FILES_PATH);
    assertEquals(Arrays.asList(Constants.FILES_PATH), Engine.calls("setUpBreakpad").get(0).args);
  }

  @Test
  public void aSavedCrashReportIsSentOnResumeWithTheEnginesCrashInfo() throws Exception {
    ActivityController<?> controller = launch();
    Thread crashing = new Thread(() -> {
      throw new IllegalStateException("crashed in an earlier run");
    });
    crashing.start();
    crashing.join();
    // The uncaught exception leaves a single report file in the files folder.
    assertEquals(1, files.list().length);

    // Pausing and then resuming is what triggers sending the saved report.
    controller.pause().resume();

    Engine.await("the report", () -> server.uploads().size() == 1);
    // The report arrives as a URL-encoded form, so it is decoded before searching. Its last field
    // is the description, which carries the engine's crash info.
    String form = URLDecoder.decode(new String(server.uploads().get(0).body, "UTF-8"), "UTF-8");
    assertTrue(form.contains("crashed in an earlier run"));
    // The form must end with this field.
    assertTrue(form.endsWith("&description=" + Engine.crashInfo));
    // After sending, both the report and the crash info file are removed, so the folder empties.
    Engine.await("the report and the crash info file to go", () -> files.list().length == 0);
  }
}
