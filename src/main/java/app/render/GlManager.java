/*
 * Pools GL framebuffer textures by size for the render thread. A stage calls obtainTarget, draws
 * into the target after bindTarget, and drops its hold through RenderTarget.release. Once the
 * count reaches zero, recycleTarget puts the target back in freeTargets. flush() at the end of a
 * frame does the same for any frame target whose count is no longer positive, then forgets the
 * frame's list. The pool methods are synchronized, but the GL calls inside them need the render
 * thread's context to be current.
 */
package app.render;

import android.opengl.EGLContext;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.render.frame.RenderTarget;

/**
 * Render targets of the GL thread: obtainTarget hands out a framebuffer texture of a size, reusing
 * a free one; targetPool holds the ones handed out for the frame, and flush() takes back those that
 * nobody holds any more. Also the shared targets and programs, and the render thread's context.
 */
public class GlManager {
    private static final GlManager instance = new GlManager();
    /**
     * Static, so any thread can reach the render thread's context without a GlManager.
     */
    private static final Holder holder = new Holder();

    /**
     * These static sizes always hold the size of the target last passed to bindTarget, and other
     * code can read them as the current draw size.
     */
    public static int viewWidth;
    public static int viewHeight;
    /**
     * Plain HashMaps without locking, so they are meant for use from the render thread only.
     */
    public static final Map<String, RenderTarget> sharedTargets = new HashMap<>();
    public static final Map<String, ProgramCache> programs = new HashMap<>();

    /**
     * Every target handed out since the last flush(), reused or new, in the order obtained.
     */
    public final List<RenderTarget> targetPool = new ArrayList<>();
    /**
     * Targets whose count reached zero. Only these are reused by obtainTarget.
     */
    private final List<RenderTarget> freeTargets = new ArrayList<>();
    private RenderTarget current;

    public static GlManager getInstance() {
        return instance;
    }

    public static Holder getHolder() {
        return holder;
    }

    /** The EGL context of the render thread, for threads that share its textures. */
    public static class Holder {
        public EGLContext context;
    }

    /**
     * Only an exact size match is reused. For example, with free targets of 720x1280 and
     * 1080x1920, a request for 1080x1920 takes the second, while 540x960 creates a new one. A
     * reused target has its count reset to 1, the same as a newly created one.
     */
    public synchronized RenderTarget obtainTarget(int width, int height) {
        RenderTarget target = null;
        for (Iterator<RenderTarget> it = freeTargets.iterator(); it.hasNext(); ) {
            RenderTarget free = it.next();
            if (free.width == width && free.height == height) {
                it.remove();
                target = free;
                target.refCount = 1;
                break;
            }
        }
        if (target == null) {
            target = createFramebufferTarget(width, height);
        }
        // Reused and new targets are both added, so flush() sees every target of the frame.
        targetPool.add(target);
        return target;
    }

    private static RenderTarget createFramebufferTarget(int width, int height) {
        // One array holds both names: index 0 gets the texture and index 1 gets the framebuffer.
        int[] ids = new int[2];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        // Null data allocates RGBA storage of the given size without filling it, so a new target's
        // contents are undefined until something draws into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glGenFramebuffers(1, ids, 1);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[1]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, ids[0], 0);
        // The default framebuffer is bound again, so creating a target does not redirect the
        // caller's drawing; only bindTarget does that.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return new RenderTarget(ids[0], ids[1], width, height);
    }

    /** Draws go into target from now on. */
    public void bindTarget(RenderTarget target) {
        current = target;
        viewWidth = target.width;
        viewHeight = target.height;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.framebufferId);
        GLES20.glViewport(0, 0, target.width, target.height);
    }

    public void unbind() {
        current = null;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** The target the last stage drew into. */
    public void setTarget(RenderTarget target) {
        // Only records the target; unlike bindTarget, nothing is bound and the viewport stays as
        // it is.
        current = target;
    }

    /** A framebuffer target becomes free for reuse; a wrapped texture is deleted. */
    public synchronized void recycleTarget(RenderTarget target) {
        // The count is forced to zero even if other holders remain.
        target.refCount = 0;
        // A framebufferId of 0 marks a wrapped texture, which is deleted instead of pooled. The
        // contains check keeps a framebuffer target from being listed as free twice when it is
        // recycled again.
        if (target.framebufferId == 0) {
            GLES20.glDeleteTextures(1, new int[]{target.textureId}, 0);
        } else if (!freeTargets.contains(target)) {
            freeTargets.add(target);
        }
    }

    /** End of frame: the frame's targets that nobody holds any more are free again. */
    public synchronized void flush() {
        // A target still held (count above 0) is not freed here. It leaves targetPool anyway, and
        // comes back only through its own release() reaching recycleTarget.
        for (RenderTarget target : targetPool) {
            if (target.refCount <= 0 && !freeTargets.contains(target)) {
                freeTargets.add(target);
            }
        }
        targetPool.clear();
    }
}
