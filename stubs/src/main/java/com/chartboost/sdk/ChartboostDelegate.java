/*
 * Stand-in for the Chartboost SDK's delegate (an ad service that can't be had here).
 */
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
    public void didDisplayInterstitial(String location) {}
    public void didClickInterstitial(String location) {}
}
