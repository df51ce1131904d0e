/*
 * A listener for the notification permission prompt on the main screen. Confirming passes the
 * activity to the openNotificationSettings helper, and dismissing takes no action.
 */
package app.pelnovia.listeners;

import com.prilaren.pelnovia.activity.MainActivity;

import app.shader.StringUtils;
import app.ui.dialog.NotificationPermissionDialog;

public class MainPromptListener implements NotificationPermissionDialog.PromptDialogListener {
    public final MainActivity activity;

    public MainPromptListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        StringUtils.openNotificationSettings(activity);
    }

    @Override
    public void onDismiss() {
    }
}
