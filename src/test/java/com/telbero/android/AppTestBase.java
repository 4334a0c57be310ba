package com.telbero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.telbero.android.app.ControllerProvider;
import com.telbero.android.app20975.R;
import com.telbero.android.lib.controller.SGCrashHandler;
import com.telbero.android.lib.controller.SGErrorLogger;

import apistub.ApiStubServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** Runs the app in Robolectric against the stub API server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected ApiStubServer server;
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /** Starts the stub server with the app's API key and the given data lines. */
    protected void serve(String... lines) throws IOException {
        Properties data = new Properties();
        data.setProperty("apiKey", app.getString(R.string.serverApiKey));
        data.load(new StringReader(String.join("\n", lines)));
        server = new ApiStubServer(data, 0);
    }

    /** A debuggable build, with the stub's URL saved as the debug dialog saves it if asked. */
    protected void debuggable(boolean saveSettings) {
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        if (saveSettings) {
            ControllerProvider.getPreferences().edit().putString("sg_api_server_url", server.url() + "api/")
                    .putInt("show_server_config_dialog", 0).apply();
        }
    }

    /** Creates the activity, points the reporters at the stub server, then starts it. */
    protected <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (server != null) {
            SGErrorLogger.getInstance(app).setReportUrl(server.url() + "applog/error");
            SGCrashHandler.getInstance(app).setReportUrl(server.url() + "applog/crash");
        }
        return controller.start().resume().visible();
    }

    /** Lets the worker threads and the main looper run until done holds, 5 s at most. */
    protected static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** The view and all below it, depth first. */
    protected static List<View> views(View view) {
        List<View> all = new ArrayList<>();
        all.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return all;
    }

    protected static <V extends View> V find(View view, Class<V> type) {
        return type.cast(views(view).stream().filter(type::isInstance).findFirst().get());
    }

    protected long received(String start) {
        return server.received.stream().filter(r -> r.startsWith(start)).count();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }
}
