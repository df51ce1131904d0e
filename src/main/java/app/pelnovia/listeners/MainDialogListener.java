/*
 * An authorization dialog listener for the main screen. Authorizing passes the activity to the
 * openAppSettings helper, and cancelling does nothing.
 */
package app.pelnovia.listeners;

import com.prilaren.pelnovia.activity.MainActivity;

import app.shader.StringUtils;
import app.ui.dialog.AuthorizeDialog;

public class MainDialogListener implements AuthorizeDialog.AuthorizeListener {
    public final MainActivity activity;

    public MainDialogListener(MainActivity activity) {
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
