/*
 * Stand-in for the HockeySDK's crash manager (its service is retired): saves uncaught exceptions
 * as crash reports (*.stacktrace) in Constants.FILES_PATH, and sends the saved ones, each with the
 * listener's description, to the crash server named by the system property "hockeyapp.server"
 * when the listener allows it, then deletes them.
 */
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.UUID;

public final class CrashManager {
    private static boolean handler_installed_ = false;

    /**
     * The context is not used here, so Constants.FILES_PATH must already be set, unlike the SDK,
     * whose register loads it from the context itself.
     */
    public static void register(Context context, final String appId, final CrashManagerListener listener) {
        if (!handler_installed_) {
            handler_installed_ = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(Thread thread, Throwable error) {
                    save(error);
                    if (previous != null) {
                        previous.uncaughtException(thread, error);
                    } else {
                        System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                        error.printStackTrace();
                    }
                }
            });
        }
        final File[] reports = new File(Constants.FILES_PATH).listFiles((dir, name) -> name.endsWith(".stacktrace"));
        // When the listener declines auto upload, the reports stay on disk and nothing is shown,
        // unlike the SDK, which asks the user in a dialog.
        if (reports == null || reports.length == 0 || !listener.shouldAutoUploadCrashes()) return;
        new Thread(new Runnable() {
            public void run() {
                for (File report : reports) {
                    if (send(appId, report, listener.getDescription())) report.delete();
                }
            }
        }).start();
    }

    private static void save(Throwable error) {
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(Constants.FILES_PATH, UUID.randomUUID() + ".stacktrace")))) {
            error.printStackTrace(out);
        } catch (Exception e) {
            Log.e("HockeyApp", "could not save crash report", e);
        }
    }

    private static boolean send(String appId, File report, String description) {
        try {
            String server = System.getProperty("hockeyapp.server", "https://rink.hockeyapp.net/");
            HttpURLConnection connection = (HttpURLConnection) new URL(server + "api/2/apps/" + appId + "/crashes/").openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String form = "raw=" + URLEncoder.encode(new String(Files.readAllBytes(report.toPath()), "UTF-8"), "UTF-8")
                    + "&description=" + URLEncoder.encode(description == null ? "" : description, "UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            return connection.getResponseCode() / 100 == 2;
        } catch (Exception e) {
            Log.e("HockeyApp", "could not send crash report " + report.getName(), e);
            return false;
        }
    }
}
