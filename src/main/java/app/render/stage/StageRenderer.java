/*
 * Runs one full-frame textured-quad pass of a chain of stages. renderFrame either returns its
 * input untouched or draws it through a QuadRenderer, made on first use, into a new target from
 * GlManager and then releases the input. Subclasses only decide isSkipped. release frees the
 * drawer, and a later renderFrame makes a new one.
 */
package app.render.stage;

import app.beauty.render.QuadRenderer;
import app.render.GlManager;
import app.render.ParamTable;
import app.render.frame.RenderTarget;

import java.util.function.IntConsumer;

/**
 * One stage of the live pipeline: unless it is off, it draws the frame into a new target of the
 * same size and hands that on; the frame it got is released.
 */
public abstract class StageRenderer {
    /**
     * Created on the first drawn frame, so a stage that is always skipped never makes one. release
     * sets it back to null.
     */
    private QuadRenderer drawer;
    /** Frames this stage drew (not the ones it let through). */
    public int drawnFrames;

    /** True when the frame goes through unchanged. */
    protected abstract boolean isSkipped();

    public RenderTarget renderFrame(RenderTarget src) {
        if (isSkipped()) {
            // A skipped frame is neither counted nor released, so the caller still owns src.
            return src;
        }
        if (drawer == null) {
            drawer = new QuadRenderer();
        }
        // The coordinates are set again on every drawn frame, so changes to ParamTable's arrays
        // take effect on the next frame.
        drawer.setVertexCoords(ParamTable.vertexCoords);
        drawer.setTexCoords(ParamTable.texCoords);
        drawnFrames++;
        return drawInto(src, texture -> drawer.drawTexture(texture, null, null, false, false));
    }

    /** draw, given src's texture, fills a new target of src's size; src is released. */
    protected static RenderTarget drawInto(RenderTarget src, IntConsumer draw) {
        RenderTarget dst = GlManager.getInstance().obtainTarget(src.width, src.height);
        GlManager.getInstance().bindTarget(dst);
        draw.accept(src.textureId);
        GlManager.getInstance().unbind();
        // src is released only after draw has read its texture. Until then, both src and dst are
        // held.
        src.release();
        return dst;
    }

    public void release() {
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }
    }
}
