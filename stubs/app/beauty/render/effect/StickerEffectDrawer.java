// Stand-in for the GL library's sticker drawer (see EffectDrawer); it asks for the sticker's
// track as it draws.
package app.beauty.render.effect;

import com.prilaren.pelnovia.entity.effect.EffectLayer;
import com.prilaren.pelnovia.entity.effect.EffectSticker;

import java.util.function.Function;

import app.beauty.effect.track.StickerTrack;
import app.beauty.render.RenderContext;
import app.render.frame.RenderTarget;

public class StickerEffectDrawer extends EffectDrawer {
    public final Function<String, StickerTrack> trackFinder;

    public StickerEffectDrawer(RenderContext context, Function<String, StickerTrack> trackFinder) {
        super(context);
        this.trackFinder = trackFinder;
    }

    @Override
    public RenderTarget draw(RenderTarget dst, RenderTarget src, float[] matrix, int width, int height, EffectLayer layer) {
        trackFinder.apply(((EffectSticker) layer).resDir);
        return super.draw(dst, src, matrix, width, height, layer);
    }
}
