/*
 * An authorization dialog listener for the main screen. Authorizing hands the activity to the
 * openAppSettings helper, and cancelling is ignored.
 */
package app.pelnovia.listeners;

import com.prilaren.pelnovia.activity.MainActivity;

import app.shader.StringUtils;
import app.ui.dialog.AuthorizeDialog;

public class MainDialogSimpleListener implements AuthorizeDialog.AuthorizeListener {
    public final MainActivity activity;

    public MainDialogSimpleListener(MainActivity activity) {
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
