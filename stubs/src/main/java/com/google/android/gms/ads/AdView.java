/*
 * Stand-in for the AdMob SDK's banner view, an ad service that can't be had here: a plain view
 * that keeps its size, unit id and listener, logs each request and lifecycle step, and opens
 * the ad when tapped.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private AdSize size_;
    private String unit_;
    private AdListener listener_;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 200, 0));
        setClickable(true);
    }

    public void setAdSize(AdSize size) { size_ = size; }
    public void setAdUnitId(String unit) { unit_ = unit; }
    public void setAdListener(AdListener listener) { listener_ = listener; }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", "loadAd " + unit_ + " " + request);
        if (listener_ != null) listener_.onAdLoaded();
    }

    public void pause() { Log.i("AdMob", "paused"); }
    public void resume() { Log.i("AdMob", "resumed"); }
    public void destroy() { Log.i("AdMob", "destroyed"); }

    @Override
    public boolean performClick() {
        super.performClick();
        Log.i("AdMob", "opened " + unit_);
        if (listener_ != null) listener_.onAdOpened();
        return true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (size_.getWidth() * density), (int) (size_.getHeight() * density));
    }
}
