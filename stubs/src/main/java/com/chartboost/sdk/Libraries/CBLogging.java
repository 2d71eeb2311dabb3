/*
 * Stand-in for the Chartboost SDK's logging levels (an ad service that can't be had here).
 */
package com.chartboost.sdk.Libraries;

public final class CBLogging {
    public enum Level { ALL }
}
