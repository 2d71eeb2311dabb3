/*
 * Runs the game in one fullscreen activity: a GL view fills a RelativeLayout, and an ad banner
 * sits on top of it. The constructor builds a LifecycleDispatcher and registers each service
 * wrapper with it. Each lifecycle callback, activity result and back press is then passed to the
 * dispatcher after the GL view gets its own share. Immersive system UI flags are set again
 * whenever focus returns or a volume key is pressed.
 */
package com.fenvolia.zga;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.fenvolia.lamb.JAdmob;
import com.fenvolia.lamb.JChartboost;
import com.fenvolia.lamb.JFlurry;
import com.fenvolia.lamb.JGameAnalytics;
import com.fenvolia.lamb.JLamb;
import com.fenvolia.lamb.JNativeGPGS;
import com.fenvolia.lamb.JParse;
import com.fenvolia.lamb.LifecycleDispatcher;
import com.fenvolia.lamb.hockeyapp.JHockeyApp;

public class ZGAActivity extends Activity {
  /**
   * Public so code holding the activity can reach the GL view directly.
   */
  public ZGAGLView view_;

  private JLamb jlamb_ = null;
  private JFlurry jflurry_ = null;
  private JGameAnalytics jgameanalytics_ = null;
  private JContext jcontext_ = null;
  private JParse jparse_ = null;
  private JChartboost jchartboost_ = null;
  private JAdmob jadmob_ = null;
  private JHockeyApp jhockeyapp_ = null;
  /**
   * Kept as one instance so the volume-key handler posts the same runnable each time it sets full
   * screen again.
   */
  private Runnable immersiveRunnable = new Runnable() {
      @Override
      public void run() {
        setFullScreenMode();
      }
    };
  public JLamb jlamb() {
    return jlamb_;
  }
  public JFlurry jflurry() {
    return jflurry_;
  }
  public JGameAnalytics jgameanalytics() {
    return jgameanalytics_;
  }
  public JContext jcontext() {
    return jcontext_;
  }
  public JParse jparse() {
    return jparse_;
  }
  public JChartboost jchartboost() {
    return jchartboost_;
  }
  public JAdmob jadmob() {
    return jadmob_;
  }

 /**
  * Chooses the flags by API level. On KitKat and later it uses sticky immersive mode, which hides
  * both bars and lays content out behind them. From Ice Cream Sandwich up to before KitKat it uses
  * low profile plus fullscreen. Older devices get no call and rely on the window FLAG_FULLSCREEN
  * set in onCreate.
  */
 private void setFullScreenMode() {
   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
     int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
       (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) :
       (View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
     getWindow().getDecorView().setSystemUiVisibility(flags);
   }
 }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Focus returns after dialogs or the system UI have taken it, so the flags are set again at
    // that point.
    if(hasFocus) {
      setFullScreenMode();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, because the framework rejects window feature requests after
    // content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Makes this window fullscreen.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    RelativeLayout layout = new RelativeLayout(this);
    layout.setLayoutParams(new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    // Created before the ad view is added, so the ad is drawn above the GL surface in the layout.
    view_ = new ZGAGLView(getApplication(), this);
    layout.addView(view_);
    // Ad - body
    {
      RelativeLayout.LayoutParams params
        = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      // jadmob_ already exists here because the constructor runs before onCreate. The banner is
      // pinned to the top centre at its own size.
      layout.addView(jadmob_.createAdView(), params);
    }
    setContentView(layout);
    // Called after setContentView, so observers such as the crash SDK wrapper start with the
    // layout in place.
    lifecycle_dispatcher_.onCreate(savedInstanceState);
  }

  protected void onStart() {
    super.onStart();
    lifecycle_dispatcher_.onStart();
  }

  protected void onStop() {
    super.onStop();
    lifecycle_dispatcher_.onStop();
  }

  protected void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    lifecycle_dispatcher_.onActivityResult(requestCode, resultCode, data);
  }

  protected void onPause() {
    super.onPause();
    // The GL view pauses its thread and queues the native pause before the observers are told.
    view_.onPause();
    lifecycle_dispatcher_.onPause();
  }

  @Override
  protected void onNewIntent(Intent newIntent) {
    // Replaces the stored intent so that later getIntent calls see the newest launch intent.
    setIntent(newIntent);
  }

  @Override
  protected void onResume() {
    super.onResume();
    view_.onResume();
    lifecycle_dispatcher_.onResume();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    lifecycle_dispatcher_.onDestroy();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
        keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
      // The volume keys can bring the system bars back, so full screen is set again 500 ms later
      // on the decor view's thread.
      getWindow().getDecorView().postDelayed(immersiveRunnable, 500);
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onGenericMotionEvent(MotionEvent event) {
    return super.onGenericMotionEvent(event);
  }

  @Override
  public void onBackPressed() {
    // The dispatcher gets the first chance to handle the press. If no observer takes it, the GL
    // view decides, and the framework default runs only if both decline.
    if (!lifecycle_dispatcher_.onBackPressed() && !view_.onBackPressed()) {
      super.onBackPressed();
    }
  }
  /**
   * Gives other code access to the framework's default back handling, which the override above
   * skips.
   */
  public void superOnBackPressed() {
    super.onBackPressed();
  }

  private LifecycleDispatcher lifecycle_dispatcher_;
  /**
   * All wrappers are built here, before onCreate, because onCreate and the dispatcher callbacks
   * use them. The JLamb and JContext wrappers are kept but not registered with the dispatcher, and
   * JNativeGPGS is registered without a field.
   */
  public ZGAActivity() {
    lifecycle_dispatcher_ = new LifecycleDispatcher(this);
    jlamb_ = new JLamb(this);
    jcontext_ = new JContext(this);
    jhockeyapp_ = new JHockeyApp(this, "YOUR_HOCKEYAPP_APP_ID");
    lifecycle_dispatcher_.Add(jhockeyapp_);
    jflurry_ = new JFlurry(this, "YOUR_FLURRY_API_KEY");
    lifecycle_dispatcher_.Add(jflurry_);
    jgameanalytics_ =
      new JGameAnalytics(this, "YOUR_GAMEANALYTICS_GAME_KEY",
                         "YOUR_GAMEANALYTICS_SECRET_KEY");
    lifecycle_dispatcher_.Add(jgameanalytics_);
    jparse_ = new JParse(this);
    lifecycle_dispatcher_.Add(jparse_);
    jchartboost_ =
      new JChartboost(this, "YOUR_CHARTBOOST_APP_ID",
                      "YOUR_CHARTBOOST_APP_SIGNATURE");
    lifecycle_dispatcher_.Add(jchartboost_);
    jadmob_ =
      new JAdmob(this, "YOUR_ADMOB_AD_UNIT_ID");
    lifecycle_dispatcher_.Add(jadmob_);
    lifecycle_dispatcher_.Add(new JNativeGPGS(this));
  }
}
