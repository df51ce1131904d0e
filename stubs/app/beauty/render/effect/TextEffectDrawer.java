// Stand-in for one of the GL library's style-effect drawers (see EffectDrawer).
package app.beauty.render.effect;

import app.beauty.render.RenderContext;

public class TextEffectDrawer extends EffectDrawer {
    public TextEffectDrawer(RenderContext context) {
        super(context);
    }
}
