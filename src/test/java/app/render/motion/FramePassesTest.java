/*
 * Checks single frame passes and the release of shared resources outside a full renderer: the tone
 * curve pass's output size and vignette values, the order of the split-screen quads, sticker
 * bitmaps shared by two tracks, and how many pooled render targets a contour effect leaves held.
 * Render targets come from GlManager's shared pool, where refCount tells whether anything still
 * holds each one.
 */
package app.render.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.prilaren.pelnovia.entity.ReferencedBitmap;
import com.prilaren.pelnovia.entity.effect.EffectSticker;

import com.prilaren.pelnovia.entity.effect.EffectMotion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.beauty.effect.track.StickerTrack;
import app.beauty.render.RenderContext;
import app.camera.BitmapCacheLoader;
import app.render.GlManager;
import app.render.frame.RenderTarget;
import effect.filter.chain.ToneCurveFilter;

@RunWith(RobolectricTestRunner.class)
public class FramePassesTest {

    @Test
    public void theToneCurvePassDrawsAFrameOfTheFiltersSize() {
        ToneCurveFilter filter = new ToneCurveFilter(720, 1280);
        filter.prepare();
        RenderTarget input = GlManager.getInstance().obtainTarget(720, 1280);

        // The output takes the filter's 720x1280 size.
        RenderTarget output = filter.apply(input, new float[]{0.8f, 0, 0, 0.5f, 0.5f}, 720, 1280, 0);

        assertEquals(720, output.width);
        assertEquals(1280, output.height);

        // The second vignette value back at neutral is not kept from the frame before.
        filter.apply(input, new float[]{0, 0, 0, 0.8f, 0.8f}, 720, 1280, 0);
        filter.apply(input, new float[]{0, 0, 0, 0.8f, 0.5f}, 720, 1280, 0);
        assertEquals(0.5f, filter.vignettePass.params[1], 0f);
    }

    @Test
    public void theSplitScreenDrawsTheTopHalfOnTheTopHalf() {
        SplitScreenEffect effect = new SplitScreenEffect(new RenderContext());
        // Values 1 and 5 of the last quad's coordinates average to 0.5 in a 64x128 frame.
        effect.render(1, 2, new EffectMotion(), 64, 128);
        // The last quad drawn is the top half's: its middle is halfway up the frame.
        float[] top = effect.splitRenderer.vertexCoords;
        assertEquals(0.5f, (top[1] + top[5]) / 2, 1e-6f);
    }

    @Test
    public void framesSharedByTwoStickerTracksAreFreedOnceBothLetGo() {
        BitmapCacheLoader loader = BitmapCacheLoader.getInstance();
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ReferencedBitmap shared = ReferencedBitmap.obtain(frame);
        // Two references, one per track id; the bitmap may be recycled only after both release it.
        shared.refer(1);
        shared.refer(2);
        loader.bitmapCache.put("frame.png", shared);
        for (int id : new int[]{1, 2}) {
            StickerTrack track = new StickerTrack(id, "sticker");
            track.sticker = new EffectSticker();
            track.sticker.frames = Collections.singletonList("frame.png");
            // Each release drops that track's reference to the frame; after the second the count
            // is zero, so the bitmap is recycled and its cache entry removed.
            track.release();
        }
        assertTrue(frame.isRecycled());
        assertFalse(loader.bitmapCache.containsKey("frame.png"));
    }

    @Test
    public void aContourEffectKeepsOnlyTheFrameItReturns() {
        ContourEffect effect = new ContourEffect(new RenderContext());
        effect.values = new float[]{1, 1, 0, 0, 0, 1, 0.5f, 0, 0, 0};
        EffectMotion motion = new EffectMotion();
        motion.playTime = 2_000_000L;
        motion.contours = new float[]{0.1f, 0.1f, 0.2f, 0.2f, 0.3f, 0.3f, 0.4f, 0.4f, 0.5f, 0.5f, 0.6f, 0.6f};
        // The pool is flushed before rendering so the count below reflects only this render.
        GlManager.getInstance().flush();

        RenderTarget output = effect.render(1, 2, motion, 64, 64);

        // Exactly one target has a positive count and the returned one has count 1, so every
        // intermediate target was given back.
        long held = GlManager.getInstance().targetPool.stream().filter(target -> target.refCount > 0).count();
        assertEquals(1, held);
        assertEquals(1, output.refCount);
    }
}
