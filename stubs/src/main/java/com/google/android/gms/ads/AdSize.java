/*
 * Stand-in for the AdMob SDK's ad size (an ad service that can't be had here).
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width_;
    private final int height_;

    public AdSize(int width, int height) {
        width_ = width;
        height_ = height;
    }

    public int getWidth() { return width_; }
    public int getHeight() { return height_; }
}
