/*
 * Robolectric run that prints rather than asserts. It starts the startup page, launches the
 * activity that page starts next with an optional push id extra or VIEW link, idles about five
 * seconds, then prints the shown views, any open dialog and what the stub server received. System
 * properties choose the screen qualifier, a stub data file and a debuggable start.
 */
package com.telbero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telbero.android.view.SGStartupPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The README's start, not a test: launches the app as Android would and prints what it shows.
 * Options: -Dscreen=xlarge -Dpush=ID -Duri=URI -Dstub=DATA_FILE -Ddebuggable=true
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        if (System.getProperty("screen") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("screen"));
        }
        String stub = System.getProperty("stub");
        boolean dialog = Boolean.getBoolean("debuggable");
        if (stub != null) {
            serve(new String(Files.readAllBytes(Paths.get(stub)), "UTF-8"));
        }
        // With -Ddebuggable=true the build is debuggable with no saved server settings; with a
        // stub alone, the stub URL is saved and the settings dialog is turned off.
        if (stub != null || dialog) {
            debuggable(!dialog);
        }
        Intent intent = shadowOf(Robolectric.setupActivity(SGStartupPage.class)).getNextStartedActivity();
        if (System.getProperty("push") != null) {
            intent.putExtra("telbero", System.getProperty("push"));
        }
        if (System.getProperty("uri") != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(System.getProperty("uri")));
        }
        // Same intent, so the extras and link data reach the launched activity.
        Activity activity = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
        // A condition that never holds makes await run all 500 rounds of 10 ms, letting threads
        // and the main looper settle.
        await(() -> false);

        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        Dialog open = ShadowDialog.getLatestDialog();
        if (open != null) {
            System.out.println("== dialog");
            print(open.getWindow().getDecorView());
        }
        if (server != null) {
            System.out.println("== stub API received\n" + String.join("\n", server.received));
        }
    }

    /** Each visible view with an id or a text: its type, id name, text or URL. */
    private void print(View root) {
        for (View view : views(root)) {
            String id = "";
            try {
                // Ids with no resource entry, such as generated ones, make the lookup throw and
                // print without an id.
                id = view.getId() > 0 ? " " + app.getResources().getResourceEntryName(view.getId()) : "";
            } catch (RuntimeException generatedId) {
            }
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                    : view instanceof WebView ? " " + shadowOf((WebView) view).getLastLoadedUrl() : "";
            if (view.isShown() && !(id + text).isEmpty()) {
                System.out.println(view.getClass().getSimpleName() + id + text);
            }
        }
    }
}
