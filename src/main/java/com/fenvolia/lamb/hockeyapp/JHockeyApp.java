/*
 * Connects the crash, update and usage-tracking SDK to the activity lifecycle as an observer that
 * holds the activity and app id given at construction. On create it loads the SDK constants,
 * points native crash capture at the SDK files directory, sends any pending native dumps and
 * registers for updates. Each resume registers the crash manager and starts usage tracking, and
 * pause stops the tracking.
 */
package com.fenvolia.lamb.hockeyapp;

import android.app.Activity;
import android.os.Bundle;

import com.fenvolia.lamb.JLamb;
import com.fenvolia.lamb.LifecycleObserver;
import com.fenvolia.lamb.Native;

import java.util.UUID;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.Tracking;
import net.hockeyapp.android.UpdateManager;

public class JHockeyApp extends LifecycleObserver {
  public JHockeyApp(Activity act, String appid) {
    activity_ = act;
    appid_ = appid;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Constants.loadFromContext(activity_);
    Native.setUpBreakpad(Constants.FILES_PATH);
    NativeCrashManager.handleDumpFiles(activity_, appid_);
    UpdateManager.register(activity_, appid_);
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onStop() {
  }

  @Override
  public void onDestroy() {
  }

  @Override
  public void onPause() {
    Tracking.stopUsage(activity_);
  }

  @Override
  public void onResume() {
    CrashManager.register(activity_, appid_, new CrashManagerListener() {
        public boolean shouldAutoUploadCrashes() {
          return true;
        }

        // Builds the crash description: native code writes its info to a new UUID-named file under
        // FILES_PATH, that text is read back, and the file is deleted by its bare name.
        public String getDescription() {
          String uuid = UUID.randomUUID().toString();
          String filename = Constants.FILES_PATH + "/" + uuid;
          Native.writeCrashInfo(filename);
          String contents = JLamb.getStringFromFile(filename);
          activity_.deleteFile(uuid);
          return contents;
        }
      });
    Tracking.startUsage(activity_);
  }

  @Override
  public boolean onBackPressed() {
    return false;
  }

  private Activity activity_;
  private String appid_;
}
