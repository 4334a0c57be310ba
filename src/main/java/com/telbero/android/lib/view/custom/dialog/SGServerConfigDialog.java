/*
 * Dialog fragment with fields for the API server URL and app identifier, prefilled from
 * SGConfiguration, and a "Show at next start" checkbox. OK trims both values, saves them with the
 * checkbox as 1 or 0 in the default preferences, applies each non-empty value to SGConfiguration,
 * then calls the host's onDialogConfirmed; Cancel calls onDialogCancelled. The host activity must
 * implement ServerConfigDialogListener.
 */
package com.telbero.android.lib.view.custom.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbero.android.app.ControllerProvider;
import com.telbero.android.lib.SGConfiguration;

/** Debug builds: asks for, saves and applies the API server URL and app identifier. */
public class SGServerConfigDialog extends DialogFragment {

    /** An empty value keeps the configured one. */
    public static void setApiServerUrl(Context context, String apiServerUrl) {
        // An empty or null value leaves SGConfiguration as it was, so a cleared field keeps the
        // configured URL for this run.
        if (apiServerUrl != null && !apiServerUrl.isEmpty()) {
            SGConfiguration.apiUrl = apiServerUrl;
        }
    }

    public static void setAppIdentifier(String appIdentifier) {
        if (appIdentifier != null && !appIdentifier.isEmpty()) {
            SGConfiguration.appIdentifier = appIdentifier;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        // Cast at creation: a host without the listener interface fails here with
        // ClassCastException.
        ServerConfigDialogListener listener = (ServerConfigDialogListener) context;
        EditText url = new EditText(context);
        url.setHint("API server URL");
        url.setText(SGConfiguration.apiUrl);
        EditText app = new EditText(context);
        app.setHint("App identifier");
        app.setText(SGConfiguration.appIdentifier);
        CheckBox showAgain = new CheckBox(context);
        showAgain.setText("Show at next start");
        // Left checked, OK stores 1.
        showAgain.setChecked(true);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(url);
        layout.addView(app);
        layout.addView(showAgain);
        // Back and outside taps do not dismiss it, so the user has to pick a button.
        setCancelable(false);
        return new AlertDialog.Builder(context)
                .setTitle("Server settings")
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String apiServerUrl = url.getText().toString().trim();
                    String appIdentifier = app.getText().toString().trim();
                    // Stored as typed, empty strings included, although empty values are not
                    // applied below.
                    ControllerProvider.getPreferences().edit()
                            .putString("sg_api_server_url", apiServerUrl)
                            .putString("sg_app_identifier", appIdentifier)
                            .putInt("show_server_config_dialog", showAgain.isChecked() ? 1 : 0)
                            .apply();
                    setApiServerUrl(context, apiServerUrl);
                    setAppIdentifier(appIdentifier);
                    listener.onDialogConfirmed(this);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onDialogCancelled(this))
                .create();
    }
}
