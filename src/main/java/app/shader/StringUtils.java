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

import com.prilaren.pelnovia.entity.detect.PTFaceArr;

import java.util.List;
import java.util.Locale;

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

    /** The faces of the latest detected frame (null without a face) and that frame's time. */
    public static volatile PTFaceArr faceArr;
    public static volatile long faceTime;

    /** Language types of getLanguageType(); 2, 3 and 8 are the Chinese ones. */
    public static final int LANGUAGE_EN = 1;
    public static final int LANGUAGE_ZH_HANS = 2;
    public static final int LANGUAGE_ZH_HANT = 3;
    public static final int LANGUAGE_DE = 4;
    public static final int LANGUAGE_PT = 5;
    public static final int LANGUAGE_ES = 6;
    public static final int LANGUAGE_KO = 7;
    public static final int LANGUAGE_ZH_HK = 8;
    public static final int LANGUAGE_FR = 9;
    public static final int LANGUAGE_RU = 10;
    public static final int LANGUAGE_IT = 11;
    public static final int LANGUAGE_JA = 12;

    /** The device language as one of the LANGUAGE_ types; English for any other. */
    public static int getLanguageType() {
        Locale locale = Locale.getDefault();
        switch (locale.getLanguage()) {
            case "zh":
                if ("HK".equals(locale.getCountry()) || "MO".equals(locale.getCountry())) return LANGUAGE_ZH_HK;
                return "TW".equals(locale.getCountry()) || "Hant".equals(locale.getScript()) ? LANGUAGE_ZH_HANT : LANGUAGE_ZH_HANS;
            case "de": return LANGUAGE_DE;
            case "pt": return LANGUAGE_PT;
            case "es": return LANGUAGE_ES;
            case "ko": return LANGUAGE_KO;
            case "fr": return LANGUAGE_FR;
            case "ru": return LANGUAGE_RU;
            case "it": return LANGUAGE_IT;
            case "ja": return LANGUAGE_JA;
            default: return LANGUAGE_EN;
        }
    }

    public static void updateFaces(long timeMs, PTFaceArr faces) {
        faceTime = timeMs;
        faceArr = faces;
    }

    /** A group chosen by name (not the default empty selection). */
    public static boolean isRecentValue(String selectedGroup) {
        return isNotEmpty(selectedGroup);
    }

    /** No group chosen yet: the first group counts as selected. */
    public static boolean isDefaultValue(String selectedGroup) {
        return !isNotEmpty(selectedGroup);
    }

    public static boolean matchesGroupName(String groupName, String selectedGroup) {
        return groupName != null && groupName.equals(selectedGroup);
    }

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
