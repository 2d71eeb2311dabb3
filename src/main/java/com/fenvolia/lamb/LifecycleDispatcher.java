/*
 * Fans out activity lifecycle callbacks to every registered observer, in the order they were added
 * with Add. Observers are only ever appended, never removed, so each one receives every event
 * after its registration; one added after onCreate misses setup such as the Chartboost and Flurry
 * initialisation.
 */
package com.fenvolia.lamb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcher {
    private List<LifecycleObserver> observers_;
    private Activity activity_;

    public LifecycleDispatcher( Activity activity ) {
         observers_ = new ArrayList<LifecycleObserver>();
        activity_ = activity;
     }

    public void Add( LifecycleObserver observer ) {
        observers_.add( observer );
    }

    public void onCreate(Bundle savedInstanceState) {
        for(LifecycleObserver o : observers_) {
            o.onCreate(savedInstanceState);
        }
    }

    public void onDestroy() {
        for(LifecycleObserver o : observers_) {
            o.onDestroy();
        }
    }

    public void onStart() {
        for(LifecycleObserver o : observers_) {
            o.onStart();
        }
    }

    public void onStop() {
        for(LifecycleObserver o : observers_) {
            o.onStop();
        }
    }

    public void onPause() {
        for (LifecycleObserver o : observers_) {
            o.onPause();
        }
    }

    public void onResume() {
        for (LifecycleObserver o : observers_) {
            o.onResume();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for (LifecycleObserver o : observers_) {
            o.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Stops at the first observer that consumes the press, so later observers never see it; false
     * means no observer consumed it.
     */
    public boolean onBackPressed() {
        for (LifecycleObserver o : observers_) {
            if (o.onBackPressed()) return true;
        }

        return false;
    }
}
