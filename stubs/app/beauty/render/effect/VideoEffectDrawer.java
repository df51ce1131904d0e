// Stand-in for one of the GL library's style-effect drawers (see EffectDrawer).
package app.beauty.render.effect;

import app.beauty.render.RenderContext;

public class VideoEffectDrawer extends EffectDrawer {
    public VideoEffectDrawer(RenderContext context) {
        super(context);
    }
}
