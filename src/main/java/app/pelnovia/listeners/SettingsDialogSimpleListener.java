/*
 * An authorization dialog listener for the settings screen. Authorizing hands the activity to the
 * openAppSettings helper, and cancelling is ignored.
 */
package app.pelnovia.listeners;

import com.prilaren.pelnovia.activity.SettingsActivity;

import app.shader.StringUtils;
import app.ui.dialog.AuthorizeDialog;

public class SettingsDialogSimpleListener implements AuthorizeDialog.AuthorizeListener {
    public final SettingsActivity activity;

    public SettingsDialogSimpleListener(SettingsActivity activity) {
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
