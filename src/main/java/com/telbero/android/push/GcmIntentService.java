package com.telbero.android.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app20975.R;
import com.telbero.android.lib.push.PushService;
import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;

/**
 * Handles each push intent on the IntentService worker thread, then releases the wake lock taken
 * by GcmBroadcastReceiver, whatever the message type.
 */
public class GcmIntentService extends IntentService implements PushService {

    protected String tag = this.getClass().getSimpleName();

    /**
     * Recomputed by detectTabletLayout right before each notification. It picks which activity the
     * notification opens.
     */
    private boolean tabletLayout;

    /**
     * Fetched again on every showNotification call.
     */
    private NotificationManager notificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    private void detectTabletLayout() {
        // Same three conditions as SGStartupPage.onCreate. That activity disables the other
        // activity component, so the notification must target the one it left enabled.
        if(isLargeScreen() && isTabletSdk() && getResources().getBoolean(R.bool.isTabletApp)) {
            tabletLayout = true;
        } else {
            tabletLayout = false;
        }
    }

    /**
     * Show a GCM notification with the data stored at the given bundle. The notification opens the
     * tablet or the smartphone activity, depending on the app's layout, and its small icon depends
     * on the device's SDK version.
     *
     * @param dataBundle The bundle to use for notification creation.
     */
    private void showNotification(Bundle dataBundle) {
        // Get access to the service
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Collect the notification data
        String notificationId = dataBundle.getString("telbero");
        // Without the id extra no notification is posted. The id is used as the notification tag,
        // the request code source and the forwarded extra.
        if(notificationId == null) {
            Log.w(tag, "can not perform showNotification() => notificationId is null.");
            return;
        }
        String title = dataBundle.getString("title");
        String text = dataBundle.getString("text");

        // Create a new bundle for the intent extra
        Bundle extra = new Bundle();
        // Only the id is forwarded. SGActivityMain.checkPushMessage reads it back under this same
        // key; title and text stay out of the intent.
        extra.putString("telbero", notificationId);

        Log.i(tag, "building notification with notificationId: " + notificationId);

        // Prepare the intent
        Intent notificationIntent = null;
        if(tabletLayout) {
            notificationIntent = new Intent(this, SGActivityTablet.class);
        } else {
            notificationIntent = new Intent(this, SGActivitySmartphone.class);
        }
        notificationIntent.putExtras(extra);
        // If the target activity is already on top, it gets onNewIntent instead of a new instance.
        // SGActivityMain.onNewIntent then runs checkPushMessage on this intent.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code comes from the id hash, so different ids normally get separate
        // PendingIntents. UPDATE_CURRENT refreshes the extras for a repeated id, and ONE_SHOT lets
        // the intent fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId.hashCode(), notificationIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Set notification data
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(text)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.telbero_icon));

        // Set status bar icon depending on android SDK version
        if(isKitKatOrOlder()) {
            builder.setSmallIcon(R.drawable.telbero_icon);
        } else {
            builder.setSmallIcon(R.drawable.push_shopping_cart_icon);
        }

        // The notification is posted under tag = id and int id = id hash, so a repeated id
        // replaces the visible notification instead of adding one. Auto-cancel removes it when
        // tapped.
        builder.setContentIntent(pendingIntent);

        // Send notification to service
        notificationManager.notify(notificationId, notificationId.hashCode(), builder.build());
    }

    /**
     * Checks if the current {@link android.os.Build.VERSION#SDK_INT} is at least the given
     * {@code targetSdk} parameter.
     *
     * @param targetSdk The target sdk version parameter to compare with the device's current
     * @return Returns {@code true} if the device's SDK version is at least the given {@code
     * targetSdk} number - {@code false} otherwise.
     */
    private static boolean isSdkAtLeast(final int targetSdk) {
        return android.os.Build.VERSION.SDK_INT >= targetSdk;
    }

    /**
     * Checks if the current app's android sdk has a version-code lesser than or equal to
     * {@link android.os.Build.VERSION_CODES#KITKAT}.
     *
     * @return Returns {@code true} if the SDK version number is at most {@link
     * android.os.Build.VERSION_CODES#KITKAT} - {@code false} otherwise.
     */
    private static boolean isKitKatOrOlder() {
        // Includes KITKAT itself: API 19 and below use the large app icon as the small icon, and
        // API 20 and up use the cart icon.
        return android.os.Build.VERSION_CODES.KITKAT >= android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Checks if the current device satisfies the given display-size type.
     *
     * @param screenSizeType A {@link android.content.res.Configuration} constant which
     * defines a screen size type. This can be one of {@code SCREENLAYOUT_SIZE_SMALL,
     * SCREENLAYOUT_SIZE_NORMAL, SCREENLAYOUT_SIZE_LARGE, SCREENLAYOUT_SIZE_XLARGE}
     * @return Returns {@code true} if the device's screen size type is at least the given one -
     * {@code false} if not.
     */
    private boolean hasScreenSizeAtLeast(int screenSizeType) {
        // The mask keeps only the size bits. The size constants ascend from small to xlarge, so >=
        // means "at least". An undefined size (0) is below all of them.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= screenSizeType;
    }

    /**
     * Simply checks if the minimum version of the device's sdk is at least
     * {@code android.os.Build.VERSION_CODES.HONEYCOMB}.
     *
     * @return Returns {@code true} if it's a tablet-sdk - {@code false} if it is a
     * smartphone-sdk.
     */
    private static boolean isTabletSdk() {
        // HONEYCOMB is API level 11.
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

    /**
     * Handles a broadcasted intent from the {@link GcmBroadcastReceiver}.
     *
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(tag, "GCMIntentService - onHandleIntent");
        Bundle extras = intent.getExtras();

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Extras with no keys are skipped entirely, but the wake lock below is still released.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            // Filter messages based on message type.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // Send errors and deleted-message notices are only logged and never produce a
                // notification.
                Log.e(tag, "PushMessageType : Error");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.i(tag, "PushMessageType : Deleted");
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.i(tag, "It is regular message type. Send notification...");
                // Post notification of received message.
                detectTabletLayout();
                // showNotification reads tabletLayout, which the call just above sets.
                showNotification(extras);
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
