/*
 * An authorization dialog listener for the main screen whose cancel path runs a Runnable supplied
 * by the caller. Authorizing passes the activity to the openAppSettings helper.
 */
package app.pelnovia.listeners;

import com.prilaren.pelnovia.activity.MainActivity;

import app.shader.StringUtils;
import app.ui.dialog.AuthorizeDialog;

public class MainDialogRunnableListener implements AuthorizeDialog.AuthorizeListener {
    public final MainActivity activity;
    public final Runnable cancelAction;

    public MainDialogRunnableListener(MainActivity activity, Runnable action) {
        this.activity = activity;
        this.cancelAction = action;
    }

    @Override
    public void onCancel() {
        // Runs on every cancel, so a null action given to the constructor would throw a
        // NullPointerException here.
        cancelAction.run();
    }

    @Override
    public void onAuthorize() {
        StringUtils.openAppSettings(activity);
    }
}
