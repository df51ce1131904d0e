/*
 * Wraps a GL texture and, for pooled targets, its framebuffer, with a reference count. GlManager
 * creates it with a count of 1; each extra user calls bind() and later release(). The release that
 * takes the count to zero or below hands the target to GlManager.recycleTarget, which pools it or
 * deletes a wrapped texture. toBitmap reads the pixels back and needs the GL context to be
 * current.
 */
package app.render.frame;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.render.GlManager;

/**
 * A texture a frame is drawn into (through its framebuffer, 0 for a wrapped texture), counted by
 * its users: bind() adds one, release() drops one, and at none it goes back to GlManager.
 */
public class RenderTarget {
    public int textureId;
    public int framebufferId;
    public int width;
    public int height;
    public int refCount;

    public RenderTarget(int textureId, int framebufferId, int width, int height) {
        this.textureId = textureId;
        this.framebufferId = framebufferId;
        this.width = width;
        this.height = height;
        // The count starts at 1 for whoever created the target.
        this.refCount = 1;
    }

    /** An existing texture, such as an uploaded bitmap. */
    public static RenderTarget wrap(int textureId, int width, int height) {
        // A framebufferId of 0 tells recycleTarget to delete the texture instead of pooling it.
        return new RenderTarget(textureId, 0, width, height);
    }

    public void bind() {
        refCount++;
    }

    public void release() {
        // For example, a new target has count 1, bind() makes it 2, the first release() makes it
        // 1, and the second makes it 0 and recycles it. Any further release() recycles it again.
        if (--refCount <= 0) {
            GlManager.getInstance().recycleTarget(this);
        }
    }

    /** The target's pixels, read from its framebuffer. */
    public Bitmap toBitmap() {
        // Four bytes per pixel for RGBA, so 720x1280 needs 3,686,400 bytes. Native order matches
        // what glReadPixels writes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        // glReadPixels writes the bottom row first, and copyPixelsFromBuffer places the first row
        // it receives at the top of the bitmap.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }
}
