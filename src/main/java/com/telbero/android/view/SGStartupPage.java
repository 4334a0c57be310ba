package com.telbero.android.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.telbero.android.app20975.R;

/**
 * Startup Activity that chooses the Activity to run. On a large screen with an android API of
 * {@code HONEYCOMB (version code: 11)} or higher, and if the app is configured as a tablet app, the
 * (user) flow will switch to a {@link SGActivityTablet} - go to {@link SGActivitySmartphone}
 * otherwise.
 */
public class SGStartupPage extends Activity {

    /**
     * Disables the given activity component, so that only the chosen activity stays enabled.
     *
     * @param activity Context used to access the package manager.
     * @param activityClass Activity class to disable.
     */
    private void disableActivity(Context activity, Class<? extends Activity> activityClass) {
        // Null arguments do nothing. The disabled state is kept by the package manager across
        // restarts, and DONT_KILL_APP keeps the running process alive.
        if (activity != null && activityClass != null) {
            activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity,
                activityClass), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Checks if the current {@link Build.VERSION#SDK_INT} is at least the given {@code targetSdk}
     * parameter.
     *
     * @param targetSdk The target sdk version parameter to compare with the device's current
     * @return Returns {@code true} if the device's SDK version is at least the given {@code
     * targetSdk} number - {@code false} otherwise.
     */
    private static boolean isSdkAtLeast(final int targetSdk) {
        return android.os.Build.VERSION.SDK_INT >= targetSdk;
    }

    /**
     * Checks if the current device satisfies the given display-size type.
     *
     * @param screenSizeType A {@link Configuration} constant which defines a screen size type. This
     * can be one of {@code SCREENLAYOUT_SIZE_SMALL, SCREENLAYOUT_SIZE_NORMAL,
     * SCREENLAYOUT_SIZE_LARGE, SCREENLAYOUT_SIZE_XLARGE}
     * @return Returns {@code true} if the device's screen size type is at least the given one -
     * {@code false} if not.
     */
    private boolean hasScreenSizeAtLeast(int screenSizeType) {
        // The mask isolates the size bits. The constants ascend, so LARGE also matches XLARGE.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
            >= screenSizeType;
    }

    /**
     * Simply checks if the minimum version of the device's sdk is at least {@code
     * android.os.Build.VERSION_CODES.HONEYCOMB}.
     *
     * @return Returns {@code true} if it's a tablet-sdk - {@code false} if it is a smartphone-sdk.
     */
    private static boolean isTabletSdk() {
        return isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB);
    }

    /**
     * Checks if the screen is large or xlarge.
     *
     * @return Returns {@code true} if it is a large screen|tablet - {@code false} if not.
     */
    private boolean isLargeScreen() {
        return hasScreenSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public void startTabletActivity() {
        // Leaves only the tablet activity enabled. Push notifications target it because
        // GcmIntentService applies the same test.
        disableActivity(this, SGActivitySmartphone.class);
        startActivityAndFinish(new Intent(getBaseContext(), SGActivityTablet.class), null);
    }

    /**
     * This activity finishes right after starting the target, so it does not remain in the back
     * stack. A null intent starts nothing and keeps this activity open.
     */
    protected void startActivityAndFinish(Intent intent, Bundle extras) {
        if (intent != null) {

            // Add extra data to the intent, if available
            if (extras != null) {
                intent.putExtras(extras);
            }

            // start the target activity
            startActivityForResult(intent, 0);
            // close this activity
            finish();
        }
    }

    public void startSmartphoneActivity() {
        // Leaves only the smartphone activity enabled.
        disableActivity(this, SGActivityTablet.class);
        startActivityAndFinish(new Intent(getBaseContext(), SGActivitySmartphone.class), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three conditions are required. For example, a large-screen device on API 10, or one
        // whose isTabletApp resource is false, gets the smartphone activity.
        if (isLargeScreen() && isTabletSdk() && getResources().getBoolean(R.bool.isTabletApp)) {
            startTabletActivity();
        } else {
            startSmartphoneActivity();
        }
    }

}
