/*
 * Keeps the GL helpers the render thread shares: fixed 4x4 matrices built once in the static
 * block, texture creation, bitmap upload and deletion, and a float view of a byte buffer.
 * createTexture leaves its texture bound. uploadTexture relies on that binding for a new texture,
 * or binds the given id itself, before texImage2D writes into it. Every GLES20 call here needs a
 * current EGL context on the calling thread.
 */
package app.util;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Textures and matrices of the render thread.
 */
public final class GlUtils {
    /**
     * Column-major 4x4 matrices in the layout android.opengl.Matrix uses. Each is a single shared
     * array, so writing into one changes it for every user.
     */
    public static final float[] identityMatrix = new float[16];
    public static final float[] ROTATE_90 = new float[16];
    public static final float[] ROTATE_180 = new float[16];
    public static final float[] ROTATE_270 = new float[16];
    /** Turns a texture upside down (bitmaps are stored top row first). */
    public static final float[] FLIP_VERTICAL = new float[16];

    static {
        Matrix.setIdentityM(identityMatrix, 0);
        // Rotations about the z axis by 90, 180 and 270 degrees, which turn the picture within its
        // own plane.
        Matrix.setRotateM(ROTATE_90, 0, 90, 0, 0, 1);
        Matrix.setRotateM(ROTATE_180, 0, 180, 0, 0, 1);
        Matrix.setRotateM(ROTATE_270, 0, 270, 0, 0, 1);
        Matrix.setIdentityM(FLIP_VERTICAL, 0);
        // Scaling y by -1 maps each y to -y, so a quad's top and bottom swap places while x and
        // depth stay as they are.
        Matrix.scaleM(FLIP_VERTICAL, 0, 1, -1, 1);
    }

    /** A new texture; oes for the camera's external texture. */
    public static int createTexture(boolean oes) {
        // Every later call uses target, so an OES texture gets its parameters on the external
        // target rather than on GL_TEXTURE_2D.
        int target = oes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(target, ids[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp to edge on both axes. External textures accept no other wrap mode, and clamping
        // keeps linear filtering from pulling in the opposite edge.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The texture is still bound to target on return, and uploadTexture relies on that.
        return ids[0];
    }

    public static void deleteTexture(int textureId) {
        // GL ignores 0 and unknown names here, and a deleted name may later be handed out again by
        // glGenTextures.
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    public static int loadBitmapTexture(Bitmap bitmap) {
        // Always makes a new texture and never recycles the bitmap, which the caller still owns.
        return uploadTexture(bitmap, 0, false);
    }

    /** Uploads into textureId, or a new texture when it is 0; recycle drops the bitmap after. */
    public static int uploadTexture(Bitmap bitmap, int textureId, boolean recycle) {
        if (textureId == 0) {
            textureId = createTexture(false);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
        // Level 0 takes the bitmap's size and format, and uploading again into an existing id
        // replaces its storage.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (recycle) {
            // GL holds its own copy after the upload, so the caller must not use the bitmap after
            // this.
            bitmap.recycle();
        }
        return textureId;
    }

    public static FloatBuffer asFloatBuffer(ByteBuffer buffer) {
        // GL reads floats in the device's byte order. Without nativeOrder the default big-endian
        // view would hand swapped values to GL on little-endian devices.
        return buffer.order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public static void log(String message) {
        Log.v("GlUtils", message);
    }
}
