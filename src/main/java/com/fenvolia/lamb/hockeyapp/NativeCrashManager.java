package com.fenvolia.lamb.hockeyapp;

import android.app.Activity;
import android.os.Build;

import com.fenvolia.lamb.JLamb;
import com.fenvolia.lamb.Native;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import net.hockeyapp.android.Constants;

/**
 * Uploads the native crash dumps (*.dmp) that breakpad leaves in Constants.FILES_PATH to the crash
 * service, off the UI thread. A dump is deleted once sent; a failed upload keeps it for the next
 * launch.
 */
public class NativeCrashManager {
  /**
   * The crash service's address; the system property "hockeyapp.server" points it elsewhere.
   */
  private static String serverURL() {
    return System.getProperty("hockeyapp.server", "https://rink.hockeyapp.net/");
  }

  public static void handleDumpFiles(Activity activity, final String identifier) {
    final File[] dumps = new File(Constants.FILES_PATH).listFiles(new FilenameFilter() {
      public boolean accept(File dir, String name) {
        return name.endsWith(".dmp");
      }
    });
    if (dumps == null || dumps.length == 0) {
      return;
    }
    final String log = "Package: " + activity.getPackageName() + "\n"
        + "Version: " + new JLamb(activity).appVersion() + "\n"
        + "Android: " + Build.VERSION.RELEASE + "\n"
        + "Manufacturer: " + Build.MANUFACTURER + "\n"
        + "Model: " + Build.MODEL + "\n"
        + "Date: " + new Date() + "\n";
    new Thread(new Runnable() {
      public void run() {
        for (File dump : dumps) {
          if (upload(identifier, dump, log)) {
            dump.delete();
          } else {
            Native.log("Failed to upload native crash dump " + dump.getName());
          }
        }
      }
    }).start();
  }

  /**
   * One multipart POST with the dump as "attachment0" and the log, named after the dump, as "log";
   * true when the service accepts it.
   */
  private static boolean upload(String identifier, File dump, String log) {
    String boundary = "----zga" + System.currentTimeMillis();
    try {
      URL url = new URL(serverURL() + "api/2/apps/" + identifier + "/crashes/upload");
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
      try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(dump)) {
        writePart(out, boundary, "attachment0", dump.getName(), in);
        writePart(out, boundary, "log", dump.getName().replaceAll("\\.dmp$", ".log"),
            new ByteArrayInputStream(log.getBytes("UTF-8")));
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
      }
      int status = connection.getResponseCode();
      connection.disconnect();
      return status / 100 == 2;
    } catch (Exception e) {
      return false;
    }
  }

  private static void writePart(OutputStream out, String boundary, String name, String filename,
      InputStream in) throws Exception {
    out.write(("--" + boundary + "\r\n"
        + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + filename
        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    out.write("\r\n".getBytes("UTF-8"));
  }
}
