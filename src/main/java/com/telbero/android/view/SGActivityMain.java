/*
 * Base activity of both device screens: onCreate sets up crash and error reporting and the
 * resource-based configuration before the base class's onCreate. The subclasses then handle the
 * launch intent with checkPushMessage and handleIntentData, and onNewIntent repeats both for later
 * intents. A static id stops one notification from being opened twice.
 */
package com.telbero.android.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telbero.android.app.ControllerProvider;
import com.telbero.android.app20975.R;
import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.controller.SGCrashHandler;
import com.telbero.android.lib.controller.SGErrorLogger;
import com.telbero.android.lib.controller.deeplink.DeepLinkController;
import com.telbero.android.lib.controller.push.PushController;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;
import com.telbero.android.lib.view.custom.dialog.ServerConfigDialogListener;

/**
 * SGActivityMain.
 * 
 * Base activity of the app. Sets up error logging, crash reporting and the app configuration, and
 * handles push notifications and intent data.
 * 
 */
public class SGActivityMain extends SGActivityAbstract implements ServerConfigDialogListener {

    /**
     * Static, so it is shared by both subclasses and survives recreation of the activity. Only the
     * most recent id is kept, so an id is skipped only when it matches the last one opened.
     */
    private static String lastOpenedPushId;

    private void setupErrorLogger() {
        errorLogger = SGErrorLogger.getInstance(this);
        errorLogger.setReportUrl("https://api.storefront.example/applog/error");
        errorLogger.setLogLevel(Log.ERROR);
    }

    private void setupCrashHandler() {
        // Only outside debug mode is the default uncaught exception handler for all threads
        // replaced.
        if (!isDebugMode()) {
            crashHandler = SGCrashHandler.getInstance(this);
            ((SGCrashHandler) crashHandler).setReportUrl("https://api.storefront.example/applog/crash");
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    private void loadConfiguration() {
        // A tablet configuration needs all three: a large or larger screen, the SDK check, and the
        // isTabletApp resource set to true.
        boolean isTabletApp = isLargeScreen()
                && isTabletSdk()
                && getResources().getBoolean(R.bool.isTabletApp);
        boolean isDebugApp = getResources().getBoolean(R.bool.debug);
        String codeBase = getResources().getString(R.string.codeBase);
        String apiKey = getResources().getString(R.string.serverApiKey);
        String appName = getResources().getString(R.string.appIdentifier);
        String apiUrl = getResources().getString(R.string.apiUrl);

        configure(apiKey, SGClientContentProvider.getAuthority(), codeBase, isDebugApp, isTabletApp,
                appName, apiUrl);
    }

    /**
     * Performs the push actions for the push notification with the given id.
     */
    public void openPushNotification(String notificationId) {
        PushController pushController = ControllerProvider.getPushController();
        pushController.setActivity(this);
        pushController.openNotification(notificationId);
    }

    /**
     * Checks the app start view for an incoming push message and process it.
     *
     * @return {@code true} if a known push-notification to open was found; {@code false} - if not.
     */
    protected boolean checkPushMessage() {
        // check if the app was opened because of a push notification and perform action if necessary
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String notificationId = bundle.getString("telbero");

            // Check if the push notification has already been opened by the user
            if (notificationId != null) {
                // Example: tapping notification "A" opens it and stores "A". If the activity is
                // then recreated with the same intent, this branch sees "A" again and returns
                // false instead of opening it twice.
                if ((lastOpenedPushId != null) && notificationId.equals(lastOpenedPushId)) {
                    Log.i(tag, "checkPushMessage => notification with id: " + notificationId +
                        " was already opened.");
                } else {
                    if (isDebugMode()) {
                        Toast
                            .makeText(this, "checkPushMessage => open push notification with " +
                                "notificationId: " + notificationId, Toast.LENGTH_LONG).show();
                    }

                    // save notificationId of opened push
                    Log.d(tag, "checkPushMessage => open push notification with notificationId: " +
                            notificationId);
                    // Set before opening, so the id counts as opened even if opening it throws.
                    lastOpenedPushId = notificationId;

                    openPushNotification(notificationId);

                    return true;
                }
            } else {
                // Extras exist but lack the notification key, so the id logged here is always
                // null.
                Log.w(tag, "checkPushMessage => no notification found with id: " + notificationId);
            }
        } else {
            Log.i(tag, "checkPushMessage => no notification found.");
        }

        return false;
    }

    protected void handleIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            final Uri data = intent.getData();
            // Only intents with a data URI reach the deep link controller. One intent can carry
            // both a URI and push extras, and then both are handled.
            if (data != null) {
                DeepLinkController deepLinkController = ControllerProvider.getDeepLinkController();
                deepLinkController.setActivity(this);
                deepLinkController.handleUri(data);
            }
        }
    }

    protected void updateVersionName() {
        String version = null;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure, version stays null and is still passed to checkVersion.
            e.printStackTrace();
        }
        // The controller is fetched and bound to this activity only on the first call, then
        // reused. The next null check skips the version check if the provider returned none.
        if (versionController == null) {
            versionController = ControllerProvider.getVersionController();
            versionController.setActivity(this);
        }
        if (versionController != null) {
            versionController.checkVersion(version);
        }
    }

    @Override
    public void onDialogConfirmed(SGServerConfigDialog dialog) {
        // Subclasses skip the version check while the server config dialog is open, so it runs
        // here once the dialog is confirmed.
        updateVersionName();
    }

    @Override
    public void onDialogCancelled(SGServerConfigDialog dialog) {
        // Cancelling the dialog backs out of the activity.
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupCrashHandler();
        setupErrorLogger();
        loadConfiguration();
        // The setup calls run first so the base onCreate already has the handlers and
        // configuration in place.
        super.onCreate(savedInstanceState);
    }

    /**
     * These lifecycle overrides only delegate to the base class.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(tag, "call onNewIntent with intent: " + intent);
        super.onNewIntent(intent);

        // checkPushMessage and handleIntentData read getIntent(), which would otherwise still
        // return the launch intent. Notification taps on a running instance arrive here through
        // SINGLE_TOP.
        setIntent(intent);

        checkPushMessage();
        handleIntentData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
