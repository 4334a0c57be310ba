/*
 * Robolectric tests of the smartphone main activity against the stub API server, whose data lines
 * set pushes by id, minVersion or a different apiKey. Most tests go through start, which saves the
 * stub as debug settings with the dialog turned off, then use await to let worker threads and the
 * main looper run. They cover push display and repeat suppression, deep links, the version gate
 * and its re-check, the server settings dialog, and crash and error reports posted to the stub.
 */
package com.telbero.android.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telbero.android.AppTestBase;
import com.telbero.android.app.ControllerProvider;
import com.telbero.android.app20975.R;
import com.telbero.android.lib.controller.SGCrashHandler;
import com.telbero.android.lib.controller.SGErrorLogger;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The main activity against the stub server: debuggable starts get it from settings saved as the
 * debug dialog saves them. The app's versionName is 1.0. Push ids are unique: the last opened one
 * outlives a test.
 */
public class MainActivityTest extends AppTestBase {

    /**
     * serve must come first because debuggable saves the server's URL, and both must precede
     * launch so the activity starts against the stub.
     */
    private ActivityController<SGActivitySmartphone> start(Intent intent, String... data) throws Exception {
        serve(data);
        debuggable(true);
        return launch(SGActivitySmartphone.class, intent);
    }

    private Intent push(String id) {
        return new Intent(app, SGActivitySmartphone.class).putExtra("telbero", id);
    }

    private static View view(ActivityController<SGActivitySmartphone> controller, int id) {
        return controller.get().findViewById(id);
    }

    @Test
    public void pushIdShowsPushAndRepeatIsIgnored() throws Exception {
        ActivityController<SGActivitySmartphone> controller = start(push("101"), "app20975.push.101.title=Sale",
                "app20975.push.101.text=30% off", "app20975.push.102.title=New", "app20975.push.102.text=Coats");
        View overlay = view(controller, R.id.sgPushOverlayContainerSmartphone);
        // Waits for the background fetch and the UI-thread post that shows the overlay.
        assertTrue(await(() -> overlay.getVisibility() == View.VISIBLE));
        assertEquals("Sale\n\n30% off", find(overlay, TextView.class).getText().toString());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        // 101 again must not be fetched a second time; 102 is new, so the overlay shows Coats and
        // push 101 was requested only once.
        controller.newIntent(push("101"));
        controller.newIntent(push("102"));
        assertTrue(await(() -> overlay.getVisibility() == View.VISIBLE));
        assertEquals("New\n\nCoats", find(overlay, TextView.class).getText().toString());
        assertEquals(1, received("GET /api/push/101"));
    }

    @Test
    public void unknownPushIdLeavesOverlayHidden() throws Exception {
        ActivityController<SGActivitySmartphone> controller = start(push("103"));
        // The stub has no push 103, so the fetch fails and PushController logs; that log marks the
        // end of the attempt.
        assertTrue(await(() -> !ShadowLog.getLogsForTag("PushController").isEmpty()));
        assertEquals(View.GONE, view(controller, R.id.sgPushOverlayContainerSmartphone).getVisibility());
    }

    @Test
    public void linkOpensMappedShopPage() throws Exception {
        // The link's host, path and query are appended to codeBase: "product" + "/coats/7" +
        // "?color=blue&size=m".
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app20975://product/coats/7?color=blue&size=m"));
        WebView shop = find(view(start(link), R.id.flMainContentSmartphone), WebView.class);
        assertEquals(app.getString(R.string.codeBase) + "product/coats/7?color=blue&size=m", shadowOf(shop).getLastLoadedUrl());
    }

    @Test
    public void olderVersionShowsBlockingUpdateDialog() throws Exception {
        // The app's 1.0 against 1.0.1: the third parts give 0 < 1, so the app is outdated.
        ActivityController<SGActivitySmartphone> controller = start(null, "app20975.minVersion=1.0.1");
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.telbero.android.app20975",
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
        // The splash stays visible behind the update dialog, so the app stays blocked.
        assertEquals(View.VISIBLE, view(controller, R.id.sgSplashScreenContainerSmartphone).getVisibility());
    }

    @Test
    public void sameVersionHidesSplashWithoutDialog() throws Exception {
        // "1.0" against "1": the second part is 0 on both sides, so they are equal and the app may
        // open.
        View splash = view(start(null, "app20975.minVersion=1"), R.id.sgSplashScreenContainerSmartphone);
        assertTrue(await(() -> splash.getVisibility() == View.GONE));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, received("GET /api/version?app=app20975"));
    }

    @Test
    public void refusedRequestHidesSplash() throws Exception {
        // The stub expects another API key and refuses the request; the failure still hides the
        // splash.
        View splash = view(start(null, "apiKey=other"), R.id.sgSplashScreenContainerSmartphone);
        assertTrue(await(() -> splash.getVisibility() == View.GONE));
    }

    @Test
    public void returnToForegroundChecksAgain() throws Exception {
        ActivityController<SGActivitySmartphone> controller = start(null, "app20975.minVersion=1.0");
        assertTrue(await(() -> view(controller, R.id.sgSplashScreenContainerSmartphone).getVisibility() == View.GONE));
        assertEquals(1, received("GET /api/version"));
        // A stop and a new start of the same activity is a return to the foreground, which must
        // check the version again.
        controller.pause().stop().restart().start().resume();
        assertTrue(await(() -> received("GET /api/version") == 2));
    }

    /** A debuggable start without saved server settings: the dialog that it shows. */
    private AlertDialog serverConfigDialog() throws Exception {
        serve("app20975.minVersion=1.0");
        // Debuggable but with no saved settings, so the settings dialog is shown.
        debuggable(false);
        launch(SGActivitySmartphone.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        // A debuggable start leaves the crash handler uninstalled.
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof SGCrashHandler);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void serverConfigOkSavesSettingsThenChecksVersionThere() throws Exception {
        AlertDialog dialog = serverConfigDialog();
        EditText url = find(dialog.getWindow().getDecorView(), EditText.class);
        assertEquals(app.getString(R.string.apiUrl), url.getText().toString());
        // Nothing is requested while the dialog is open.
        Thread.sleep(100);
        assertTrue(server.received.isEmpty());

        url.setText(server.url() + "api/");
        // Unchecking Show at next start must store 0.
        find(dialog.getWindow().getDecorView(), CheckBox.class).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences preferences = ControllerProvider.getPreferences();
        assertEquals(server.url() + "api/", preferences.getString("sg_api_server_url", null));
        assertEquals("app20975", preferences.getString("sg_app_identifier", null));
        assertEquals(0, preferences.getInt("show_server_config_dialog", 1));
        // The version check then goes to the URL just entered, with the identifier kept as
        // prefilled.
        assertTrue(await(() -> received("GET /api/version?app=app20975") == 1));
    }

    @Test
    public void serverConfigCancelFinishesActivity() throws Exception {
        AlertDialog dialog = serverConfigDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getOwnerActivity().isFinishing());
    }

    @Test
    public void releaseStartReportsCrashAndHandsItOn() throws Exception {
        // No debuggable flag: a release start, which installs the crash handler.
        serve();
        List<Throwable> handedOn = new ArrayList<>();
        // SGCrashHandler captures this as its previous handler and hands crashes on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        // A new singleton, so that it replaces this test's handler.
        Field instance = SGCrashHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        launch(SGActivitySmartphone.class, null);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof SGCrashHandler);

        Thread thread = new Thread(() -> {
            throw new IllegalStateException("basket lost");
        });
        thread.start();
        // join waits for the handler, which itself waits up to 5 s for the report post, so the
        // report has arrived.
        thread.join();
        assertEquals("basket lost", handedOn.get(0).getMessage());
        // The body is the package name, a newline, then the stack trace, starting with the
        // exception's class and message.
        assertEquals(1, received("POST /applog/crash com.telbero.android.app20975\njava.lang.IllegalStateException: basket lost"));
    }

    @Test
    public void errorLoggerPostsErrorsButNotWarnings() throws Exception {
        serve();
        SGErrorLogger errorLogger = SGErrorLogger.getInstance(launch(SGActivitySmartphone.class, null).get());
        errorLogger.log(Log.WARN, "Basket", "slow");
        errorLogger.log(Log.ERROR, "Basket", "lost");
        String line = "POST /applog/error com.telbero.android.app20975 Basket: ";
        assertTrue(await(() -> received(line + "lost") == 1));
        // The warning started no thread, so checking it after the error arrived is enough.
        assertEquals(0, received(line + "slow"));
    }
}
