/*
 * Draws moving light segments along the subject's contour. Each frame it cuts evenly spaced,
 * time-shifted slices out of the contour point list and rasterises them with the ContourRenderer
 * kept on the RenderContext. ContourPointRenderer then combines that point texture with the source
 * and mask. Two pooled render targets are used in turn: the intermediate one is released here, and
 * the final one is returned unreleased.
 */
package app.render.motion;

import android.graphics.PointF;

import com.prilaren.pelnovia.entity.effect.EffectMotion;

import app.render.GlManager;
import app.beauty.render.RenderContext;
import app.beauty.camera.render.engine.renderer.impl.ContourPointRenderer;
import app.beauty.camera.render.engine.renderer.impl.ContourRenderer;
import app.render.frame.RenderTarget;

import java.util.ArrayList;
import java.util.List;

public class ContourEffect extends BaseMotionEffect {

    /**
     * Owned by this effect and destroyed in release, unlike the contour renderer, which lives on
     * the render context and is shared with WaveEffect.
     */
    public ContourPointRenderer contourPointRenderer = new ContourPointRenderer();

    public ContourEffect(RenderContext context) {
        super(context);
    }

    @Override
    public RenderTarget render(int sourceTextureId, int maskTextureId, EffectMotion motion, int width, int height) {
        final float opacity = values[1];
        final float alpha = values[5];

        float playTime = (float) motion.playTime / 1000000f;
        playTime = playTime * 100;
        int totalHeight = (int) (650f / alpha);
        float remainder = playTime % totalHeight;
        // The remainder is truncated to whole units before dividing, so progress moves in steps of
        // 1/totalHeight; with alpha 1, totalHeight is 650, and a scaled time of 1234.7 gives
        // 584/650 ≈ 0.898.
        float progress = (int) remainder / (float) totalHeight;

        List<List<PointF>> contourPoints = new ArrayList<>();
        float[] contours = motion.contours;
        float widths = values[0];
        int count = (int) Math.max(1, values[6]  * 6);
        float gap = (float) 1 / count;
        // Each segment covers half of its slot, scaled by values[0] with a floor of 0.1: count 6
        // and width 1 give a gap of 1/6 and a length of 1/12 of the contour.
        float rgb_w = (gap / 2) * (float) Math.max(widths, 0.1);
        for (int i = 1; i <= count; i++) {

            // One subtraction wraps the value while the sum stays below 2; with progress 0.9 and
            // count 6, i = 1 starts at 1.067, which wraps to 0.067.
            float startProgress = i / (float) count + progress;
            if (startProgress > 1) {
                startProgress -= 1;
            }
            float endProgress = startProgress + rgb_w;
            if (endProgress > 1) {
                endProgress -= 1;
            }

            List<PointF> points = new ArrayList<>();
            // Pairs with a negative x or y are skipped, so the slice indices below refer to the
            // filtered list.
            for (int j = 0; j < contours.length; j += 2) {
                if (contours[j] < 0 || contours[j + 1] < 0) {
                    continue;
                }
                points.add(new PointF(contours[j], contours[j + 1]));

            }
            List<PointF> line = new ArrayList<>();
            // The stride keeps a full walk near 300 samples; for example, 600 points give a stride
            // of 2.
            int gap_x = (int) Math.max(1, Math.ceil(points.size() / 300f));
            if (startProgress < endProgress) {
                for (int index = (int) (startProgress * points.size()); index < (int) (endProgress * points.size()); index += gap_x) {
                    line.add(points.get(index));
                }
            } else {
                for (int index = (int) (startProgress * points.size()); index < points.size(); index += gap_x) {
                    line.add(points.get(index));
                }
                for (int index = 0; index < (int) (endProgress * points.size()); index += gap_x) {
                    line.add(points.get(index));
                }
            }

            // A polyline needs two points, so empty or single-point slices are dropped.
            if (line.size() > 1) {
                contourPoints.add(line);
            }
        }

        if (renderContext.contourRenderer == null)
            renderContext.contourRenderer = new ContourRenderer();
        ContourRenderer contourRenderer = renderContext.contourRenderer;

        RenderTarget points = GlManager.getInstance().obtainTarget(width, height);
        GlManager.getInstance().bindTarget(points);
        //仅为生成点的纹理，颜色无实际意义
        contourRenderer.drawContours(contourPoints, 1, 1, width, height, opacity, new float[]{0, 0, 0, 0});
        GlManager.getInstance().unbind();

        RenderTarget target = GlManager.getInstance().obtainTarget(width, height);
        GlManager.getInstance().bindTarget(target);
        contourPointRenderer.drawContourPoints(
                sourceTextureId, maskTextureId, points.textureId,
                sourceTextureId, values, new float[]{width, height});
        GlManager.getInstance().unbind();
        // The point texture is recycled once the combining pass has read it.
        points.release();

        return target;
    }

    @Override
    public void release() {
        super.release();
        // The null check and reset make a second release call do nothing.
        if (contourPointRenderer != null) {
            contourPointRenderer.destroy();
            contourPointRenderer = null;
        }
    }
}
