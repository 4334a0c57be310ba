/*
 * Fetches a push by id from the API on a new thread, then shows its title and text in the
 * activity's overlay on the UI thread. An HTTP, network or JSON failure is logged as an error and
 * shows nothing; setActivity must come first.
 */
package com.telbero.android.lib.controller.push;

import android.net.Uri;
import android.util.Log;

import com.telbero.android.lib.controller.SGErrorLogger;
import com.telbero.android.lib.net.SGHttpClient;
import com.telbero.android.lib.view.SGActivityAbstract;

import org.json.JSONObject;

/** Fetches an opened push from the API and shows it in the activity's interjection overlay. */
public class PushController {

    private SGActivityAbstract activity;

    public void setActivity(SGActivityAbstract activity) {
        this.activity = activity;
    }

    public void openNotification(String notificationId) {
        new Thread(() -> {
            try {
                // Encoding keeps the id a single path segment.
                JSONObject push = SGHttpClient.getApi("push/" + Uri.encode(notificationId));
                activity.runOnUiThread(() -> activity.showInterjection(push.optString("title"), push.optString("text")));
            } catch (Exception e) {
                SGErrorLogger.getInstance(activity).log(Log.ERROR, "PushController", "push " + notificationId + ": " + e);
            }
        }).start();
    }
}
