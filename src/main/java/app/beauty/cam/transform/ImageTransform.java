/*
 * A Glide bitmap transformation that centre-crops a bitmap to the requested size, paints it into a
 * rounded rectangle and strokes a coloured border along the same outline. The three settings feed
 * both the drawing and the cache identity. updateDiskCacheKey, equals and hashCode all derive from
 * radius, border width and colour, so instances with equal settings share cached results.
 */
package app.beauty.cam.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Crops the thumbnail to the target size and draws it with rounded corners inside a border:
 * radius and border width in pixels, then the border colour.
 */
public class ImageTransform extends BitmapTransformation {

    public final float radius;

    public final float borderWidth;

    public final int borderColor;

    public ImageTransform(float radius, float borderWidth, int borderColor) {
        this.radius = radius;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // A stroke is centred on its path, so the rectangle is inset by half the border width to
        // keep the whole border inside the bitmap; for example, 100×100 with width 4 gives
        // (2,2)-(98,98), and the stroke spans 0 to 4 at each edge.
        float half = borderWidth / 2f;
        RectF rect = new RectF(half, half, cropped.getWidth() - half, cropped.getHeight() - half);

        Paint image = new Paint(Paint.ANTI_ALIAS_FLAG);
        image.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The image is drawn first and the border over it, so the border covers the photo's outer
        // edge.
        canvas.drawRoundRect(rect, radius, radius, image);

        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(borderWidth);
        border.setColor(borderColor);
        canvas.drawRoundRect(rect, radius, radius, border);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For example, radius 8, width 2 and colour -1 put the text "ImageTransform8.02.0-1" into
        // the digest.
        messageDigest.update(("ImageTransform" + radius + borderWidth + borderColor).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransform && ((ImageTransform) o).radius == radius
                && ((ImageTransform) o).borderWidth == borderWidth && ((ImageTransform) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return ("ImageTransform" + radius + borderWidth + borderColor).hashCode();
    }
}
