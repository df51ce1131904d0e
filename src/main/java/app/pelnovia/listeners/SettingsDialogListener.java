/*
 * An authorization dialog listener for the settings screen. Authorizing passes the activity to the
 * openAppSettings helper, and cancelling does nothing.
 */
package app.pelnovia.listeners;

import com.prilaren.pelnovia.activity.SettingsActivity;

import app.shader.StringUtils;
import app.ui.dialog.AuthorizeDialog;

public class SettingsDialogListener implements AuthorizeDialog.AuthorizeListener {
    public final SettingsActivity activity;

    public SettingsDialogListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onAuthorize() {
        StringUtils.openAppSettings(activity);
    }
}
