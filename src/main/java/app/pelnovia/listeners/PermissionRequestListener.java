/*
 * Handles taps on the permission screen's rows, keyed by a string. The notification key opens
 * notification settings, the battery key requests a battery optimization exemption, and
 * "Autostart" tries the phone maker's own autostart screen. Each handled path falls back to the
 * openAppSettings helper when its preferred screen can't be opened, then logs a click event. Any
 * other key, null included, does nothing.
 */
package app.pelnovia.listeners;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.prilaren.pelnovia.activity.PermissionsActivity;

import app.analytics.AnalyticsTracker;
import app.home.adapter.PermissionAdapter;
import app.permission.RomPermissionChecker;
import app.shader.StringUtils;

public class PermissionRequestListener implements PermissionAdapter.PermissionListener {
    public final PermissionsActivity activity;

    public PermissionRequestListener(PermissionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionClick(String permission) {
        // For the notification key the activity goes to the openNotificationSettings helper, and
        // the method returns before any other key is checked.
        if (Manifest.permission.ACCESS_NOTIFICATION_POLICY.equals(permission)) {
            StringUtils.openNotificationSettings(activity);
            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "permission_click_notification", "behavior_wafilter",
                    "gp_1.0.0");
            return;
        }

        if (Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(permission)) {
            PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            // The system exemption request is sent only while the app is still optimized; once it
            // is exempt, the tap goes to app settings instead.
            if (!powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) {
                try {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    StringUtils.openAppSettings(activity);
                }
            } else {
                StringUtils.openAppSettings(activity);
            }
            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "permission_click_turnoffbattery", "behavior_wafilter",
                    "gp_1.0.0");
            return;
        }

        if ("Autostart".equals(permission)) {
            RomPermissionChecker checker = RomPermissionChecker.getInstance();
            // Stays false unless some vendor screen starts, and a false value triggers the app
            // settings fallback below.
            boolean launched = false;
            // The manufacturer name is checked first, so a Samsung device never reaches the ROM
            // checks; its two package names are tried in order.
            if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
                try {
                    // getLaunchIntentForPackage returns null for a package with no launch entry,
                    // and starting a null intent throws, which moves on to the next package.
                    activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage("com.samsung.android.sm_cn"));
                    launched = true;
                } catch (Exception e) {
                    try {
                        activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage("com.samsung.android.sm"));
                        launched = true;
                    } catch (Exception e2) {
                        launched = false;
                    }
                }
            } else if (checker.isMiui()) {
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    // Only this branch targets a fixed component and adds the new task flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    launched = true;
                } catch (Exception e) {
                    launched = false;
                }
            } else if (checker.isColorOs()) {
                try {
                    activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage("com.coloros.phonemanager"));
                    launched = true;
                } catch (Exception e) {
                    try {
                        activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage("com.oppo.safe"));
                        launched = true;
                    } catch (Exception e2) {
                        try {
                            activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage("com.coloros.oppoguardelf"));
                            launched = true;
                        } catch (Exception e3) {
                            try {
                                activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage("com.coloros.safecenter"));
                                launched = true;
                            } catch (Exception e4) {
                                launched = false;
                            }
                        }
                    }
                }
            } else if (checker.isVivo()) {
                try {
                    activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure"));
                    launched = true;
                } catch (Exception e) {
                    launched = false;
                }
            }
            // Also reached on any other ROM, since no branch matched and launched is still false.
            if (!launched) {
                StringUtils.openAppSettings(activity);
            }
            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "permission_click_autostart", "behavior_wafilter",
                    "gp_1.0.0");
            return;
        }
    }
}
