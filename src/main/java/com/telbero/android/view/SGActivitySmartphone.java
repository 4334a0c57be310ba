/*
 * Smartphone version of the main activity. After the shared setup in SGActivityMain, it inflates
 * the smartphone layout, hands its views to the base fields, and decides whether the version check
 * waits for the server config dialog.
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
 * This Activity basically extends the main activity, which will be used for SMARTPHONE devices.
 */
public class SGActivitySmartphone extends SGActivityMain implements ActivityLifecycleListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_smartphone_main_layout);

        // These base fields are assigned before super.initViews() below, so that initViews works
        // with the smartphone layout's views.
        mainContentLayout = (FrameLayout) findViewById(R.id.flMainContentSmartphone);
        navigationBarLayout = (FrameLayout) findViewById(R.id.flNavigationBarSmartphone);
        menuBarLayout = (FrameLayout) findViewById(R.id.flMenuBarSmartphone);
        scannerLayout = (FrameLayout) findViewById(R.id.flScannerSmartphone);
        contentContainer = (ViewGroup) findViewById(R.id.navigationBarAndContentContainerSmartphone);

        splashScreenContainer = (SGSplashScreenContainer) findViewById(R.id.sgSplashScreenContainerSmartphone);
        interjectionOverlay = (SGInterjectionOverlay) findViewById(R.id.sgPushOverlayContainerSmartphone);

        super.initViews();

        getApplication().registerActivityLifecycleCallbacks(new SGActivityLifecycleCallbacks(this));

        if (isDebugMode()) {
            // In debug mode the dialog appears when the preference is 1 or unset (default 1) and
            // the activity is not being restored. The version check then waits for
            // onDialogConfirmed.
            if (ControllerProvider.getPreferences().getInt("show_server_config_dialog", 1) == 1 && savedInstanceState == null) {
                new SGServerConfigDialog().show(getSupportFragmentManager(), "SGServerConfigDialog");
            } else {
                // Otherwise the stored server URL and app identifier, or empty strings if none
                // were saved, are applied before the version check.
                SGServerConfigDialog.setApiServerUrl(this, ControllerProvider.getPreferences().getString("sg_api_server_url", ""));
                SGServerConfigDialog.setAppIdentifier(ControllerProvider.getPreferences().getString("sg_app_identifier", ""));
                updateVersionName();
            }
        } else {
            // Outside debug mode no dialog is shown and the version is checked right away.
            updateVersionName();
        }
        // Handles the launch intent, once the server settings are applied. Later intents arrive
        // through onNewIntent.
        checkPushMessage();
        handleIntentData();
    }

}
