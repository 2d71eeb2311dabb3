/*
 * Stand-in for the HockeySDK's crash listener (its service is retired).
 */
package net.hockeyapp.android;

public abstract class CrashManagerListener {
    public boolean shouldAutoUploadCrashes() { return false; }
    public String getDescription() { return null; }
}
