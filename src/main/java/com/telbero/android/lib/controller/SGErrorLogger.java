/*
 * Process-wide logger: each call goes to logcat, and a call whose level reaches the threshold also
 * posts one line (package name, then tag and message) to the report URL on a new thread. Nothing
 * is posted until a report URL is set; post is also used by the crash handler and only logs a
 * warning when sending fails.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

import com.telbero.android.lib.net.SGHttpClient;

import java.io.IOException;

/** Writes to logcat; posts the lines at or above its log level to its report URL. */
public class SGErrorLogger {

    private static SGErrorLogger instance;

    private final String packageName;
    private String reportUrl;
    private int logLevel = Log.ERROR;

    private SGErrorLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized SGErrorLogger getInstance(Context context) {
        if (instance == null) {
            instance = new SGErrorLogger(context);
        }
        return instance;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void log(int level, String tag, String message) {
        Log.println(level, tag, message);
        String url = reportUrl;
        // With the default ERROR threshold, a WARN call (5 < 6) stays in logcat.
        if (level >= logLevel && url != null) {
            String line = packageName + " " + tag + ": " + message;
            new Thread(() -> post(url, line)).start();
        }
    }

    static void post(String url, String text) {
        try {
            SGHttpClient.post(url, text);
        } catch (IOException e) {
            Log.w("SGErrorLogger", "report failed: " + e);
        }
    }
}
