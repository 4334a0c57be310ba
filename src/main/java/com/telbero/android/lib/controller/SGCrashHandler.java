package com.telbero.android.lib.controller;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Posts an uncaught exception to its report URL, then hands it on to the handler it replaced. */
public class SGCrashHandler implements Thread.UncaughtExceptionHandler {

    private static SGCrashHandler instance;

    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    private final String packageName;
    private String reportUrl;

    private SGCrashHandler(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized SGCrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SGCrashHandler(context);
        }
        return instance;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter report = new StringWriter();
        throwable.printStackTrace(new PrintWriter(report));
        String url = reportUrl;
        if (url != null) {
            // Off the crashing thread, which may be the main one; waits 5 s at most.
            Thread post = new Thread(() -> SGErrorLogger.post(url, packageName + "\n" + report));
            post.start();
            try {
                post.join(5000);
            } catch (InterruptedException ignored) {
            }
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
