// Stand-in for the GL library's video-layer drawer (see EffectDrawer); it asks for the layer's
// video track as it draws.
package app.beauty.render.effect;

import com.prilaren.pelnovia.entity.effect.EffectLayer;
import com.prilaren.pelnovia.entity.effect.EffectVideo;

import java.util.function.Function;

import app.beauty.effect.track.ClipTrack;
import app.beauty.render.RenderContext;
import app.render.frame.RenderTarget;

public class RenderResult extends EffectDrawer {
    public final Function<EffectVideo, ClipTrack> trackFinder;

    public RenderResult(RenderContext context, Function<EffectVideo, ClipTrack> trackFinder) {
        super(context);
        this.trackFinder = trackFinder;
    }

    @Override
    public RenderTarget draw(RenderTarget dst, RenderTarget src, float[] matrix, int width, int height, EffectLayer layer) {
        trackFinder.apply((EffectVideo) layer);
        return super.draw(dst, src, matrix, width, height, layer);
    }
}
