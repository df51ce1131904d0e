// Stand-in for one of the GL library's style-effect drawers (see EffectDrawer).
package app.beauty.render.effect;

import app.beauty.render.RenderContext;

public class ColorEffectDrawer extends EffectDrawer {
    public ColorEffectDrawer(RenderContext context) {
        super(context);
    }
}
