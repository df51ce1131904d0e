/*
 * Sets up an offscreen ARGB bitmap with a canvas and an antialiased paint for drawing an effect's
 * text. The requested texture size is kept in width and height, while the bitmap's longer side is
 * capped at 1080 pixels with the aspect ratio kept.
 */
package effect.text.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Size;

import com.prilaren.pelnovia.entity.effect.EffectText;

public class TextLayer {

    public EffectText effectText;
    public Size size;
    public int width, height;

    public Paint paint;
    public Bitmap bitmap;
    public Canvas canvas;
    public int selectedIndex = -1;

    public String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec"};

    public TextLayer(EffectText effectText, int texW, int texH) {
        this.effectText = effectText;
        width = texW;
        height = texH;

        float r = texW / (float) texH;
        // Squares fall to the else branch and become 1080x1080. A 2160x3840 request has ratio
        // 0.5625 and becomes 607x1080, as (int)(1080 * 0.5625) truncates 607.5.
        if (texW > 1080 || texH > 1080) {
            if (texW > texH) {
                texW = 1080;
                texH = (int) (texW / r);
            } else {
                texH = 1080;
                texW = (int) (texH * r);
            }
        }
        size = new Size(texW, texH);

        bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setAntiAlias(true);
        Typeface tf = Typeface.createFromFile(effectText.getMaterialPath(effectText.fontPack));
        // The typeface is applied only when non-null, leaving the paint's default otherwise.
        if (tf != null) {
            paint.setTypeface(tf);
        }
    }

}
