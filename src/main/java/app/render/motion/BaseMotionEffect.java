/*
 * Base for a motion effect that draws over a source texture and returns the result as a
 * RenderTarget. Subclasses implement render; values and passes are filled in by whoever creates
 * the effect, and release() only empties the pass list.
 */
package app.render.motion;

import com.prilaren.pelnovia.entity.effect.EffectMotion;

import app.beauty.render.RenderContext;
import app.render.frame.RenderTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * A motion program drawn over the source: values are its ten parameters, passes its shader passes
 * (at least three), both set by the one who creates the effect.
 */
public abstract class BaseMotionEffect {
    public final RenderContext renderContext;
    /**
     * Always ten parameters, all zero until set.
     */
    public float[] values = new float[10];
    public List<Object> passes = new ArrayList<>();

    public BaseMotionEffect(RenderContext context) {
        this.renderContext = context;
    }

    public abstract RenderTarget render(int sourceTextureId, int maskTextureId, EffectMotion motion, int width, int height);

    public void release() {
        // Only the list is emptied; the passes are not released one by one here.
        passes.clear();
    }
}
