package com.fenvolia.lamb;

import android.content.Intent;
import android.os.Bundle;

/**
 * Base of every wrapper that LifecycleDispatcher forwards activity callbacks to; each callback does
 * nothing unless overridden.
 */
public abstract class LifecycleObserver {
    public void onCreate(Bundle savedInstanceState) {}
    public void onStart() {}
    public void onStop() {}
    public void onPause() {}
    public void onResume() {}
    public void onDestroy() {}
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {}

    /**
     * True consumes the back press.
     */
    public boolean onBackPressed() { return false; }
}
