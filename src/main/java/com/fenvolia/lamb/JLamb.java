/*
 * Provides device, file, preference and dialog helpers for the native side, plus a cross-thread
 * task queue. Callers on any thread, such as the ad listeners, add Runnables with the static
 * addNativeTask, and runNativeTasks later runs them in insertion order on its caller's thread and
 * empties the queue. The queue is static, so all instances share it, and every access synchronizes
 * on the list itself.
 */
package com.fenvolia.lamb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.util.AtomicFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.ListIterator;

public class JLamb {
    private Activity activity_;
    private static ArrayList<Runnable> native_thread_queue_ = new ArrayList<Runnable>();

    public JLamb(Activity activity) {
        activity_ = activity;
    }

    public String appVersion() {
        String version = "Unknown Version";
        try {
            PackageInfo pi = activity_.getPackageManager().getPackageInfo(activity_.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return version;
    }

    /**
     * Returns true when the path already exists, whatever kind of entry it is, and otherwise the
     * result of creating it with any missing parents.
     */
    public boolean createDirectory(String name) {
        File folder = new File(name);
        boolean success = true;

        if (!folder.exists())
        {
            success = folder.mkdirs();
        }

        return success;
    }

    public String documentsDirectory() {
        return activity_.getFilesDir().getAbsolutePath();
    }

    /**
     * AtomicFile keeps the previous contents recoverable until finishWrite, so any exception rolls
     * back through failWrite and yields false instead of leaving a partial file.
     */
    public boolean atomicWrite(String path, byte[] data) {
        boolean success = false;
        AtomicFile atomic_file = null;
        FileOutputStream fos = null;

        try {
            atomic_file = new AtomicFile(new File(path));
            fos = atomic_file.startWrite();
            fos.write(data, 0, data.length);
            atomic_file.finishWrite(fos);
            success = true;
        } catch (Exception e) {
            if (atomic_file != null) {
                atomic_file.failWrite(fos);
            }
        }

        return success;
    }

    public String deviceName() {
        return Build.MODEL;
    }

    /**
     * A new SecureRandom each call seeds itself, so every call gives an independent 64-bit value.
     */
    public  long rngSeed() {
        SecureRandom sr = new SecureRandom();
        return sr.nextLong();
    }

    public void showAlert(final String message)
    {
        // The dialog is built on the UI thread; any exception while showing it is only logged
        // through native code.
        activity_.runOnUiThread(new Runnable() {
            public void run()
            {
                try
                {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(activity_);
                    dlg.setMessage(message);
                    dlg.setPositiveButton("OK", null);
                    dlg.show();
                }
                catch (Exception e)
                {
                    Native.log("Failed to show notification with message '" + message + "'");
                }
            }
        });
    }

    public void openURL(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity_.startActivity(browserIntent);
    }

    public void setPreferencesInt(String prefs, String key, int value)
    {
        SharedPreferences globalPrefs = activity_.getSharedPreferences(prefs, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editPrefs = globalPrefs.edit();
        editPrefs.putInt(key, value);
        // commit writes synchronously, so the value is persisted when this returns.
        editPrefs.commit();
    }

    public int getPreferencesInt(String prefs, String key, int default_value)
    {
        SharedPreferences globalPrefs = activity_.getSharedPreferences(prefs, Activity.MODE_PRIVATE);
        return globalPrefs.getInt(key, default_value);
    }

    /**
     * The lock is held while tasks run, so addNativeTask calls from other threads wait until the
     * whole drain finishes.
     */
    public void runNativeTasks() {
        synchronized (native_thread_queue_) {
            ListIterator<Runnable> rit = native_thread_queue_.listIterator();
            while (rit.hasNext()) {
                rit.next().run();
                rit.remove();
            }
        }
    }

    public static void addNativeTask(Runnable r) {
        synchronized (native_thread_queue_) {
            native_thread_queue_.add(r);
        }
    }

    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // Line endings are normalised and one newline is always appended after each line, so
        // a\r\nb reads back as a\nb\n, while an empty stream gives an empty string.
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    public static String getStringFromFile(String filePath)
    {
        // Stays null when opening or reading fails, so callers must check for null.
        String ret = null;

        try {
            File fl = new File(filePath);
            FileInputStream fin = new FileInputStream(fl);
            try {
                ret = convertStreamToString(fin);
            } finally {
                fin.close();
            }
        }
        catch (Exception e) {
            Native.log("Failed to read file " + filePath);
        }

        return ret;
    }
}
