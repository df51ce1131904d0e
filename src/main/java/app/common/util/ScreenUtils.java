package app.common.util;

import android.content.Context;

/**
 * Screen and density helpers.
 */
public class ScreenUtils {

    public static int getStatusBarHeight(Context context) {
        final int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
