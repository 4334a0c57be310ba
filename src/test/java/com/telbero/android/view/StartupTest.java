/*
 * Robolectric tests for the startup page, which picks the smartphone or the tablet main activity
 * by screen size, disables the other one and then closes itself. Both tests use startup for every
 * check and differ only in the qualifier they set and the views they expect. Startup checks the
 * started activity, the disabled component, the expected view IDs and the URL loaded by the shop
 * web view.
 */
package com.telbero.android.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.telbero.android.AppTestBase;
import com.telbero.android.app20975.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartupTest extends AppTestBase {

    /** Runs the launcher, checks what it chose and disabled, and opens the chosen activity. */
    private void startup(Class<? extends SGActivityMain> chosen, Class<?> disabled, int... ids) {
        SGStartupPage page = Robolectric.setupActivity(SGStartupPage.class);
        // The page must finish right after setup, because it only forwards to the chosen main
        // activity.
        assertTrue(page.isFinishing());
        // This takes the intent the page started; if none was started, it is null and the next
        // line throws.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(chosen.getName(), next.getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, disabled)));
        SGActivityMain activity = launch(chosen, next).get();
        for (int id : ids) {
            assertNotNull(activity.findViewById(id));
        }
        // ids[0] must be the main content container; an empty ids array throws here.
        WebView shop = find(activity.findViewById(ids[0]), WebView.class);
        assertEquals(app.getString(R.string.codeBase), shadowOf(shop).getLastLoadedUrl());
    }

    @Test
    public void normalScreenStartsSmartphoneActivity() {
        startup(SGActivitySmartphone.class, SGActivityTablet.class, R.id.flMainContentSmartphone,
                R.id.flNavigationBarSmartphone, R.id.flMenuBarSmartphone, R.id.flScannerSmartphone,
                R.id.navigationBarAndContentContainerSmartphone, R.id.sgPushOverlayContainerSmartphone,
                R.id.sgSplashScreenContainerSmartphone);
    }

    @Test
    public void xlargeScreenStartsTabletActivity() {
        // The qualifier must be set before startup so the page sees an xlarge screen; without any
        // qualifier, the smartphone path is taken.
        RuntimeEnvironment.setQualifiers("xlarge");
        startup(SGActivityTablet.class, SGActivitySmartphone.class, R.id.flMainContentTablet,
                R.id.flNavigationBarTablet, R.id.flMenuBarTablet, R.id.flScannerTablet,
                R.id.navigationBarAndContentContainerTablet, R.id.sgPushOverlayContainerTablet,
                R.id.sgSplashScreenContainerTablet);
    }
}
