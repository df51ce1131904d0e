/*
 * Sets the order each chain step follows: prepare() before apply(), and release() when done.
 * apply() may hand back the very RenderTarget it was given, so its result is not always a new
 * target.
 */
package effect.filter.chain;

import app.beauty.render.RenderContext;
import app.render.frame.RenderTarget;

/**
 * One step of a filter chain: prepare() creates its passes, apply() runs them over the input and
 * returns the input itself when no pass runs, release() frees the passes.
 */
public abstract class BaseFilter {
    /** The drawing context shared by the chain's steps (it holds the shared glow node). */
    public RenderContext sourceFrame;

    public abstract RenderTarget apply(RenderTarget input, float[] values, int width, int height, float prog);

    public abstract void prepare();

    public abstract void release();
}
