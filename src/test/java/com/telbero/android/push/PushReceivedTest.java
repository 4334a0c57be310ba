/*
 * Robolectric checks of the GCM path: a broadcast like GCM's goes to the app, the intent service
 * the receiver started is run by hand, and each delivery must leave the wake lock released. A full
 * message yields one notification opening the smartphone activity with only the push id; a send
 * error or a message without an id yields none.
 */
package com.telbero.android.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.telbero.android.AppTestBase;
import com.telbero.android.view.SGActivitySmartphone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Collections;

public class PushReceivedTest extends AppTestBase {

    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    /** Broadcasts a GCM message as GCM does and runs the service that the receiver starts. */
    private void deliver(String... extras) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        // Extras come as key, value pairs, so the count must be even: ("title", "No id") puts one
        // extra.
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(message);
        // Idling delivers the broadcast, so the receiver has started the service before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // onHandleIntent is called directly, so the service's work is done when deliver returns.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void messagePostsNotificationOpeningMainActivity() {
        deliver("telbero", "31", "title", "Winter sale", "text", "30% off all coats");
        assertEquals(1, notifications.size());
        // Looked up by tag "31" and id "31".hashCode().
        Notification notification = notifications.getNotification("31", "31".hashCode());
        assertEquals("Winter sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("30% off all coats", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SGActivitySmartphone.class.getName(), open.getComponent().getClassName());
        assertEquals(Collections.singleton("telbero"), open.getExtras().keySet());
        assertEquals("31", open.getStringExtra("telbero"));
    }

    @Test
    public void sendErrorAndMessageWithoutIdPostNone() {
        deliver("message_type", "send_error", "telbero", "32", "title", "Failed");
        deliver("title", "No id");
        assertEquals(0, notifications.size());
    }
}
