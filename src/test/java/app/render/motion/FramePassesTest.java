package app.render.motion;

import static org.junit.Assert.assertEquals;

import com.prilaren.pelnovia.entity.effect.EffectMotion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.beauty.render.RenderContext;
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

        RenderTarget output = filter.apply(input, new float[]{0.8f, 0, 0, 0.5f, 0.5f}, 720, 1280, 0);

        assertEquals(720, output.width);
        assertEquals(1280, output.height);
    }

    @Test
    public void aContourEffectKeepsOnlyTheFrameItReturns() {
        ContourEffect effect = new ContourEffect(new RenderContext());
        effect.values = new float[]{1, 1, 0, 0, 0, 1, 0.5f, 0, 0, 0};
        EffectMotion motion = new EffectMotion();
        motion.playTime = 2_000_000L;
        motion.contours = new float[]{0.1f, 0.1f, 0.2f, 0.2f, 0.3f, 0.3f, 0.4f, 0.4f, 0.5f, 0.5f, 0.6f, 0.6f};
        GlManager.getInstance().flush();

        RenderTarget output = effect.render(1, 2, motion, 64, 64);

        long held = GlManager.getInstance().targetPool.stream().filter(target -> target.refCount > 0).count();
        assertEquals(1, held);
        assertEquals(1, output.refCount);
    }
}
