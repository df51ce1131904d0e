/*
 * An authorization dialog listener for the settings screen whose cancel path runs a Runnable
 * supplied by the caller. Authorizing passes the activity to the openAppSettings helper.
 */
package app.pelnovia.listeners;

import com.prilaren.pelnovia.activity.SettingsActivity;

import app.shader.StringUtils;
import app.ui.dialog.AuthorizeDialog;

public class SettingsDialogRunnableListener implements AuthorizeDialog.AuthorizeListener {
    public final SettingsActivity activity;
    public final Runnable cancelAction;

    public SettingsDialogRunnableListener(SettingsActivity activity, Runnable action) {
        this.activity = activity;
        this.cancelAction = action;
    }

    @Override
    public void onCancel() {
        // Runs on every cancel, so a null action given to the constructor would throw here.
        cancelAction.run();
    }

    @Override
    public void onAuthorize() {
        StringUtils.openAppSettings(activity);
    }
}
