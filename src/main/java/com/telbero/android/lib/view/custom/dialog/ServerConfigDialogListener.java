/*
 * Callbacks the server settings dialog's host gets for OK and Cancel.
 */
package com.telbero.android.lib.view.custom.dialog;

public interface ServerConfigDialogListener {

    void onDialogConfirmed(SGServerConfigDialog dialog);

    void onDialogCancelled(SGServerConfigDialog dialog);
}
