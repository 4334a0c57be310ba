package com.telbero.android.lib.controller.lifecycle;

public interface ActivityLifecycleListener {

    /** The listener's activity is started again after it was stopped. */
    void onReturnToForeground();
}
