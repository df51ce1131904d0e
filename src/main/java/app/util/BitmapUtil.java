/*
 * Gives null-tolerant bitmap helpers: recycle goes through isValid, so null and already-recycled
 * bitmaps are skipped, and decodeFile returns BitmapFactory's result, which is null when the file
 * cannot be decoded.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static void recycle(Bitmap bitmap) {
        if (isValid(bitmap)) {
            bitmap.recycle();
        }
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
