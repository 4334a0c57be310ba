/*
 * Gates the start: a new thread fetches minVersion from the API and compares it with the given
 * version, then on the UI thread either shows a non-cancelable update dialog or hides the splash.
 * Only a successful check that finds the app older keeps the splash; a failed request, an
 * unparsable response or a null version hides it.
 */
package com.telbero.android.lib.controller.version;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.telbero.android.lib.controller.SGErrorLogger;
import com.telbero.android.lib.net.SGHttpClient;
import com.telbero.android.lib.view.SGActivityAbstract;

/** Blocks an app older than the API's minimum version; otherwise, or when the check fails, hides the splash. */
public class VersionController {

    private SGActivityAbstract activity;

    public void setActivity(SGActivityAbstract activity) {
        this.activity = activity;
    }

    public void checkVersion(String version) {
        SGErrorLogger errorLogger = SGErrorLogger.getInstance(activity);
        if (version == null) {
            errorLogger.log(Log.WARN, "VersionController", "no version name to check");
            activity.hideSplashScreen();
            return;
        }
        new Thread(() -> {
            boolean outdated = false;
            try {
                // Any exception, including NumberFormatException from a part such as "2b", leaves
                // outdated false.
                outdated = compare(version, SGHttpClient.getApi("version").getString("minVersion")) < 0;
            } catch (Exception e) {
                errorLogger.log(Log.ERROR, "VersionController", "version check: " + e);
            }
            // Copied into an effectively final local so the UI lambda can capture it.
            boolean blocked = outdated;
            activity.runOnUiThread(() -> {
                if (blocked) {
                    showUpdateDialog();
                } else {
                    activity.hideSplashScreen();
                }
            });
        }).start();
    }

    /** Compares part by part as numbers: "1.10" > "1.9", "1.0" = "1". */
    private static int compare(String version, String other) {
        String[] a = version.split("\\.");
        String[] b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing parts count as 0: "1.0" against "1.0.1" reaches i = 2, compares 0 with 1 and
            // returns -1, so the app is outdated.
            int diff = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length ? Integer.parseInt(b[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private void showUpdateDialog() {
        new AlertDialog.Builder(activity)
                .setMessage("This version of the app is no longer supported. Please update it.")
                .setCancelable(false)
                .setPositiveButton("Update", (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName()))))
                .show();
    }
}
