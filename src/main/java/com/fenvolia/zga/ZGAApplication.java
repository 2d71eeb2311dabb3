/*
 * Initializes the Parse client once per process and sends push notifications to open ZGAActivity.
 */
package com.fenvolia.zga;

import android.app.Application;

import com.parse.Parse;
import com.parse.PushService;

public class ZGAApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID",
        "YOUR_PARSE_CLIENT_KEY");
    PushService.setDefaultPushCallback(this, ZGAActivity.class);
  }
}
