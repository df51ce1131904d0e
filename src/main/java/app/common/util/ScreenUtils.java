/*
 * Reads system bar heights from the framework's own dimension resources, and screen size and
 * density from the display metrics.
 */
package app.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen and density helpers. Sizes come from the display the app runs on.
 */
public class ScreenUtils {

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        final int id = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such resource, and the height is then
        // reported as 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth() {
        // Uses the system resources rather than an activity's, so the value does not depend on a
        // particular window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** dp to whole pixels, rounded. */
    public static int dpToPx(float dp) {
        // For example, 8 dp at density 2.75 is 22.0, which rounds to 22; 5 dp gives 13.75, which
        // rounds to 14.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
