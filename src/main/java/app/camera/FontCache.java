/*
 * Lazily loads two typefaces from the font resources a and b, chosen by bPrimary. Each is loaded
 * on its first request through ResourcesCompat.getFont and reused afterwards.
 */
package app.camera;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.accarunit.beauty.camera.videocall.R;

/**
 * 字体缓存
 */
public class FontCache {

    public static FontCache instance;
    public static FontCache getInstance() {
        if (instance == null) {
            instance = new FontCache();
        }
        return instance;
    }


    public Typeface primaryTypeface;
    public Typeface secondaryTypeface;

    /**
     * After the first load the context is ignored, because the cached typeface is returned.
     */
    public Typeface getTypeface(Context context, boolean bPrimary) {
        if (bPrimary) {
            if (primaryTypeface == null) {
                primaryTypeface = ResourcesCompat.getFont(context, R.font.a);
            }
            return primaryTypeface;
        }

        if (secondaryTypeface == null) {
            secondaryTypeface = ResourcesCompat.getFont(context, R.font.b);
        }
        return secondaryTypeface;
    }



}
