package app.shader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.Toast;

import java.util.List;

import app.base.task.ToastTask;
import app.shader.base.utils.ThreadUtils;

/**
 * Small helpers shared by the screens: text checks, click debouncing, toasts, list access and the
 * system screens the app sends the user to.
 */
public class StringUtils {
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    /** Taps closer together than this are ignored by canClick. */
    public static final long CLICK_INTERVAL_MS = 500;
    private static long lastClickTime;

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /** False for a tap that follows the last accepted one within CLICK_INTERVAL_MS. */
    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static void showToast(String text) {
        ThreadUtils.runOnUiThread(new ToastTask(Toast.LENGTH_SHORT, text), true);
    }

    public static boolean isDifferent(float a, float b) {
        return Math.abs(a - b) > 1e-6f;
    }

    public static boolean floatEquals(float a, float b) {
        return !isDifferent(a, b);
    }

    /** The item at index, or null when the list is null or the index is out of range. */
    public static <T> T getItemAt(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static boolean isWhatsappInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WHATSAPP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The store's page for the package; the web page when no store app answers. */
    public static void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void openAppSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static void openNotificationSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
