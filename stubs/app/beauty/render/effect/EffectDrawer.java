// Stand-in for the GL library's style-effect drawers (their shaders are hidden assets): a drawer
// hands back a target of the frame's size holding the frame, and notes its layer in the context.
package app.beauty.render.effect;

import com.prilaren.pelnovia.entity.effect.EffectLayer;

import app.beauty.render.QuadRenderer;
import app.beauty.render.RenderContext;
import app.render.GlManager;
import app.render.frame.RenderTarget;

public class EffectDrawer {
    public final RenderContext context;
    public float strength = 1f;
    private final QuadRenderer quad = new QuadRenderer();

    public EffectDrawer(RenderContext context) {
        this.context = context;
    }

    public RenderTarget draw(RenderTarget dst, RenderTarget src, float[] matrix, int width, int height, EffectLayer layer) {
        RenderTarget out = GlManager.getInstance().obtainTarget(width, height);
        GlManager.getInstance().bindTarget(out);
        quad.drawTexture(dst.textureId, matrix, null, false, false);
        GlManager.getInstance().unbind();
        context.drawnLayers.add(layer.type);
        return out;
    }

    public void release() {
        quad.release();
    }
}
