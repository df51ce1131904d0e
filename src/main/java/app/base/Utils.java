/*
 * Null-tolerant string helpers built on TextUtils, plus a bounds-checked scroll for RecyclerView
 * lists.
 */
package app.base;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helpers of the panels' lists.
 */
public class Utils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /** Brings the item into view, scrolling smoothly or at once; ignored outside the list. */
    public static void scrollToPosition(RecyclerView list, int position, boolean smooth) {
        // No adapter, or an index outside 0..count-1, returns quietly; with 5 items, position 5 or
        // -1 does nothing.
        if (list.getAdapter() == null || position < 0 || position >= list.getAdapter().getItemCount()) {
            return;
        }
        if (smooth) {
            list.smoothScrollToPosition(position);
        } else {
            list.scrollToPosition(position);
        }
    }
}
