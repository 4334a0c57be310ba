/*
 * Tablet version of the main activity, started by SGStartupPage or by a push notification when the
 * tablet layout is chosen. It sets up the tablet layout on top of the shared setup in
 * SGActivityMain and follows the same debug dialog and version-check rules as the smartphone
 * screen.
 */
package com.telbero.android.view;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.app.ControllerProvider;
import com.telbero.android.app20975.R;
import com.telbero.android.lib.controller.SGActivityLifecycleCallbacks;
import com.telbero.android.lib.controller.lifecycle.ActivityLifecycleListener;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

/**
 * This Activity basically extends the main activity, which will be used for TABLET devices.
 */

public class SGActivityTablet extends SGActivityMain implements ActivityLifecycleListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_tablet_main_layout);

        // Assigned before super.initViews() so the base class initialises the tablet layout's
        // views. Each id must exist in the tablet layout, or findViewById leaves the field null.
        mainContentLayout = (FrameLayout) findViewById(R.id.flMainContentTablet);
        navigationBarLayout = (FrameLayout) findViewById(R.id.flNavigationBarTablet);
        menuBarLayout = (FrameLayout) findViewById(R.id.flMenuBarTablet);
        scannerLayout = (FrameLayout) findViewById(R.id.flScannerTablet);
        contentContainer = (ViewGroup) findViewById(R.id.navigationBarAndContentContainerTablet);

        splashScreenContainer = (SGSplashScreenContainer) findViewById(R.id.sgSplashScreenContainerTablet);
        interjectionOverlay = (SGInterjectionOverlay) findViewById(R.id.sgPushOverlayContainerTablet);

        super.initViews();

        getApplication().registerActivityLifecycleCallbacks(new SGActivityLifecycleCallbacks(this));

        if (isDebugMode()) {
            // The dialog shows only on a fresh start with the preference at 1, its default. The
            // version check is then deferred to onDialogConfirmed.
            if (ControllerProvider.getPreferences().getInt("show_server_config_dialog", 1) == 1 && savedInstanceState == null) {
                new SGServerConfigDialog().show(getSupportFragmentManager(), "SGServerConfigDialog");
            } else {
                // Otherwise the saved server settings, empty when never stored, are applied first.
                SGServerConfigDialog.setApiServerUrl(this, ControllerProvider.getPreferences().getString("sg_api_server_url", ""));
                SGServerConfigDialog.setAppIdentifier(ControllerProvider.getPreferences().getString("sg_app_identifier", ""));
                updateVersionName();
            }
        } else {
            // Outside debug mode no dialog is shown.
            updateVersionName();
        }
        // Handles the launch intent only, once the server settings are applied. Later intents go
        // through onNewIntent.
        checkPushMessage();
        handleIntentData();
    }

}
