// Stand-in for one of the GL library's style-effect drawers (see EffectDrawer).
package app.beauty.render.effect;

import app.beauty.render.RenderContext;

public class MotionEffectDrawer extends EffectDrawer {
    public MotionEffectDrawer(RenderContext context) {
        super(context);
    }
}
