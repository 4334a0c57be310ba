/*
 * Application subclass that stores itself in a static field on creation, so its static getters can
 * reach a context from anywhere. Each controller getter builds a new instance on every call, so
 * callers that need shared state must keep the one they got.
 */
package com.telbero.android.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telbero.android.lib.controller.deeplink.DeepLinkController;
import com.telbero.android.lib.controller.push.PushController;
import com.telbero.android.lib.controller.version.VersionController;

/** The application: hands out the preferences and a new controller on each call. */
public class ControllerProvider extends Application {

    private static ControllerProvider instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getPreferences passes this as its context, so it depends on onCreate having run.
        instance = this;
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    public static PushController getPushController() {
        return new PushController();
    }

    public static DeepLinkController getDeepLinkController() {
        return new DeepLinkController();
    }

    public static VersionController getVersionController() {
        return new VersionController();
    }
}
