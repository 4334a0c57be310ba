/*
 * Application-wide activity callbacks narrowed to one activity, the listener itself. A stop of
 * that activity sets a flag, and its next start clears the flag and calls onReturnToForeground, so
 * the first start after creation never fires it. When that activity is destroyed, the object
 * unregisters itself from the application.
 */
package com.telbero.android.lib.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telbero.android.lib.controller.lifecycle.ActivityLifecycleListener;

/** Follows the listener's own activity: tells it when it is started again after a stop. */
public class SGActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final ActivityLifecycleListener listener;
    /**
     * True between the listener's stop and its next start.
     */
    private boolean stopped;

    public SGActivityLifecycleCallbacks(ActivityLifecycleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == listener && stopped) {
            stopped = false;
            listener.onReturnToForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // OR-assignment keeps the flag set when another activity stops afterwards.
        stopped |= activity == listener;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == listener) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
}
