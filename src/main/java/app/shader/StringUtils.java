/*
 * Static helpers that share some static state: a debounce clock for taps, the latest face result
 * with its time, and two shader sources that are filled in from outside. The geometry section
 * mostly forwards to PointMath. outlinePoints builds on it to make a 37-point half ellipse above a
 * face from three contour points of a flat x,y array. The launch helpers build intents for the
 * store, the app details screen and notification settings, with a fallback when a screen is
 * missing.
 */
package app.shader;

import android.app.Activity;
import android.graphics.PointF;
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

import org.opencv.core.Rect;

import app.base.task.ToastTask;
import app.geometry.PointMath;
import app.shader.base.utils.ThreadUtils;

/**
 * Small helpers shared by the screens: text checks, click debouncing, toasts, list access and the
 * system screens the app sends the user to.
 */
public class StringUtils {
    /**
     * The package that isWhatsappInstalled looks up and that WhatsappUpgradeDialog opens through
     * openStorePage.
     */
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    /** Taps closer together than this are ignored by canClick. */
    public static final long CLICK_INTERVAL_MS = 500;
    /**
     * Time of the last accepted tap in elapsedRealtime milliseconds, where 0 means none yet. It is
     * shared by every caller, so a tap on one screen also blocks a tap on another screen within
     * the interval.
     */
    private static long lastClickTime;

    /** The faces of the latest detected frame (null without a face) and that frame's time. */
    public static volatile PTFaceArr faceArr;
    /**
     * updateFaces writes this first and faceArr second. Readers get each value from a volatile
     * field.
     */
    public static volatile long faceTime;

    /** The fragment and initial vertex shaders that ShaderConfigLoader reads from y.json. */
    public static String fragmentShader;
    /**
     * Both are null until assigned, which is Java's default for static fields.
     */
    public static String initVertexShader;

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
                // Country is checked before script, so zh-Hant-HK gives LANGUAGE_ZH_HK, zh-Hant-SG
                // gives LANGUAGE_ZH_HANT, and zh-CN gives LANGUAGE_ZH_HANS. getScript gives an
                // empty string when no script is set.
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
            // Both "en" and every unlisted language, such as "nl", end here.
            default: return LANGUAGE_EN;
        }
    }

    public static void updateFaces(long timeMs, PTFaceArr faces) {
        faceTime = timeMs;
        faceArr = faces;
    }

    /** A group chosen by name (not the default empty selection). */
    public static boolean isRecentValue(String selectedGroup) {
        // null and "" both count as not chosen, so for any input exactly one of isRecentValue and
        // isDefaultValue is true.
        return isNotEmpty(selectedGroup);
    }

    /** No group chosen yet: the first group counts as selected. */
    public static boolean isDefaultValue(String selectedGroup) {
        return !isNotEmpty(selectedGroup);
    }

    public static boolean matchesGroupName(String groupName, String selectedGroup) {
        // A null groupName never matches, even when selectedGroup is also null. The match is
        // case-sensitive.
        return groupName != null && groupName.equals(selectedGroup);
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /** False for a tap that follows the last accepted one within CLICK_INTERVAL_MS. */
    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: with a tap accepted at 10,000 ms, a tap at 10,300 is refused (300 < 500) and a
        // tap at 10,500 passes. Refused taps leave lastClickTime unchanged, so the window counts
        // from the last accepted tap.
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static void showToast(String text) {
        // Passing true shows the toast at once when called on the main thread, and posts it
        // otherwise.
        ThreadUtils.runOnUiThread(new ToastTask(Toast.LENGTH_SHORT, text), true);
    }

    public static boolean isDifferent(float a, float b) {
        // The tolerance is absolute, so 1.0f and 1.0000005f count as equal. From 16 upward,
        // adjacent floats lie about 1.9e-6 apart, so any two different values there count as
        // different.
        return Math.abs(a - b) > 1e-6f;
    }

    public static boolean floatEquals(float a, float b) {
        return !isDifferent(a, b);
    }

    /** The item at index, or null when the list is null or the index is out of range. */
    public static <T> T getItemAt(List<T> list, int index) {
        // With a size of 3, index 3 gives null. A stored null element also gives null, and the two
        // cases cannot be told apart.
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static boolean isWhatsappInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // is why this call alone decides the result.
            context.getPackageManager().getPackageInfo(WHATSAPP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The store's page for the package; the web page when no store app answers. */
    public static void openStorePage(Context context, String packageName) {
        // FLAG_ACTIVITY_NEW_TASK lets the context be a non-Activity one, such as the application
        // context.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no app handles the web link either, this call's ActivityNotFoundException leaves
            // the method.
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
        // ACTION_APP_NOTIFICATION_SETTINGS and EXTRA_APP_PACKAGE exist from API 26 on, so older
        // systems get the app details screen instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    // Geometry of the face mesh, on points in pixels (see PointMath).

    public static float distance(PointF a, PointF b) {
        return PointMath.distance(a, b);
    }

    /** |a.x - b.x| */
    public static float distanceX(PointF a, PointF b) {
        return Math.abs(a.x - b.x);
    }

    public static PointF lerp(PointF a, PointF b, float t) {
        return PointMath.lerp(a, b, t);
    }

    public static float lerp(float a, float b, float t) {
        // t is not clamped: a = 1, b = 3 and t = 2 give 5.
        return a + (b - a) * t;
    }

    /** Where v lies from a (0) to b (1). */
    public static float inverseLerp(float a, float b, float v) {
        // a = 2, b = 4, v = 3 gives 0.5. When a equals b, float division gives infinity or NaN
        // rather than throwing.
        return (v - a) / (b - a);
    }

    public static float clamp(float value, float min, float max) {
        return PointMath.clamp(value, min, max);
    }

    /** p kept inside rect. */
    public static PointF clamp(PointF p, Rect rect) {
        // The bounds are rect.x to rect.x + rect.width, so for x = 10 and width = 100, x is
        // clamped to 10..110 with the right edge included. The same applies to y.
        return new PointF(clamp(p.x, rect.x, rect.x + rect.width), clamp(p.y, rect.y, rect.y + rect.height));
    }

    public static PointF add(PointF a, PointF b) {
        return PointMath.add(a, b);
    }

    public static PointF subtract(PointF a, PointF b) {
        return PointMath.subtract(a, b);
    }

    /** from moved toward to by length; a negative length moves it away. */
    public static PointF moveToward(PointF from, PointF to, float length) {
        return PointMath.moveToward(from, to, length);
    }

    /** p moved by length in the direction of the line from a to b. */
    public static PointF moveAlong(PointF p, PointF a, PointF b, float length) {
        // The step is the move from a toward b minus a itself, then added to p. With a = (0,0), b
        // = (10,0) and length 3, the step is (3,0), so p = (5,5) becomes (8,5).
        return PointMath.add(p, PointMath.subtract(PointMath.moveToward(a, b, length), a));
    }

    /** The point length away from p in the direction radians. */
    public static PointF offset(PointF p, float radians, float length) {
        return PointMath.pointAtAngle(p, radians, length);
    }

    public static PointF rotate(PointF p, PointF center, float radians) {
        return PointMath.rotateAround(p, center, radians);
    }

    public static PointF scalePoint(PointF center, PointF p, float k) {
        return PointMath.scaleAround(center, p, k);
    }

    /** Signed distance of p from the line a to b, positive on the side opposite PointMath's. */
    public static float cross(PointF p, PointF a, PointF b) {
        return -PointMath.signedDistanceToLine(p, a, b);
    }

    /** How far p lies from the line a to b, on either side. */
    public static float span(PointF p, PointF a, PointF b) {
        return PointMath.distanceToLine(p, a, b);
    }

    /** value (at least min) as a share k of length. */
    public static float falloff(float value, float min, float length, float k) {
        // Example: value 0.2, min 0.5, length 100 and k 0.1 give 0.5 * 100 * 0.1 = 5.
        return Math.max(value, min) * length * k;
    }

    /**
     * 37 points round the forehead and hair, from beside contour point 0 over the top (point 18)
     * to beside contour point 32: a half ellipse on the line 0 to 32, as wide as that line and as
     * high as the centre of that line lies above the chin (point 16), tilted with the face. The
     * scales widen and heighten it and lift raises it by that share of its height; the three
     * counts are not used by this outline.
     */
    public static float[] outlinePoints(float[] points, int rows, int columns, int smoothing,
                                        float widthScale, float heightScale, float lift) {
        // Points come in x,y pairs, so point n sits at [2n] and [2n+1]: point 32 is at 64 and 65,
        // and point 16 at 32 and 33. The array needs at least 66 floats.
        PointF left = new PointF(points[0], points[1]);
        PointF right = new PointF(points[64], points[65]);
        PointF chin = new PointF(points[32], points[33]);
        PointF centre = PointMath.lerp(left, right, 0.5f);
        float radiusX = PointMath.distance(left, right) / 2 * widthScale;
        float radiusY = PointMath.distance(centre, chin) * heightScale;
        // The angle of the line from left to right. The finished ellipse is turned about centre by
        // it.
        float tilt = (float) Math.atan2(right.y - left.y, right.x - left.x);
        float[] outline = new float[37 * 2];
        for (int i = 0; i < 37; i++) {
            // The angle runs from π down to 0 in 36 steps of 5°: i = 0 is the left end, i = 18 the
            // top, and i = 36 the right end.
            double angle = Math.PI - Math.PI * i / 36;
            // Sine is subtracted because screen y grows downward, so the top has the smaller y.
            // Lift shifts every point up by lift * radiusY before the rotation. Example: left
            // (100,200), right (300,200), chin (200,350), scales 1, lift 0 and tilt 0 give centre
            // (200,200) and radii 100 and 150, so i = 18 gives (200,50) and i = 36 gives
            // (300,200).
            PointF p = new PointF(centre.x + (float) Math.cos(angle) * radiusX,
                    centre.y - (float) Math.sin(angle) * radiusY - lift * radiusY);
            p = PointMath.rotateAround(p, centre, tilt);
            outline[i * 2] = p.x;
            outline[i * 2 + 1] = p.y;
        }
        return outline;
    }
}
