/*
 * Animates two sine-shaped strands over the face rectangle. Time sets how far a vertical window
 * has swept up the rect. The window is sampled once per unit of y, and the samples are split into
 * curve runs by the sign of cos. The two strand sets are drawn into separate targets with the
 * shared ContourRenderer. WaveRenderer then combines both strand textures with the source, the
 * mask and the first pass into the returned target, and the strand targets are released.
 */
package app.render.motion;

import android.graphics.PointF;

import com.prilaren.pelnovia.entity.effect.EffectMotion;

import app.render.GlManager;
import app.beauty.render.RenderContext;
import app.beauty.camera.render.engine.renderer.impl.ContourRenderer;
import app.beauty.camera.render.engine.renderer.impl.WaveRenderer;
import app.render.frame.RenderTarget;

import java.util.ArrayList;
import java.util.List;

public class WaveEffect extends BaseMotionEffect {

    public WaveRenderer waveRenderer = new WaveRenderer();

    public WaveEffect(RenderContext context) {
        super(context);
    }

    @Override
    public RenderTarget render(int sourceTextureId, int maskTextureId, EffectMotion motion, int width, int height) {
        final float alpha = values[0];
        final float opacity = values[1];
        final float[] leftVal = new float[2];
        System.arraycopy(values, 5, leftVal, 0, leftVal.length);
        final float[] rightVal = new float[2];
        System.arraycopy(values, 7, rightVal, 0, rightVal.length);
        final float space = values[9];

        float playTime = (float) motion.playTime / 1000000f;
        playTime = playTime * 100;
        int totalHeight = (int) (400 / alpha);
        float remainder = playTime % totalHeight;
        // Unlike ContourEffect, the remainder is not truncated, and progress never drops below
        // 0.01; alpha 1 gives a 400-unit cycle.
        float progress = Math.max(remainder / totalHeight, 0.01f);

        List<List<PointF>> line1 = new ArrayList<>();
        List<List<PointF>> line2 = new ArrayList<>();
        int[] faceRect = motion.rect;
        float vSpace = values[2];
        float angleSpeed = values[3];

        //转换成坐标点
        int left = faceRect[0] * 1000 / 320;
        int top = faceRect[1] * 1000 / 320;
        int rectWidth = faceRect[2] * 1000 / 320;
        int rectHeight = faceRect[3] * 1000 / 320;

        // the drawn segment grows upward from the rect's bottom, then its lower end follows
        float moved = progress * (1 + vSpace);
        float endY = top + rectHeight;
        float startY = endY - (float) Math.min(1.0, moved) * rectHeight;
        // Once the start has risen by vSpace of the rect height, the end follows, which keeps the
        // window vSpace tall. For example, height 400, vSpace 0.3 and progress 0.5 give moved
        // 0.65, a start 260 above the bottom and an end 140 above it.
        if (startY <= endY - rectHeight * vSpace) {
            endY -= rectHeight * (float) Math.min(1.0, moved - vSpace);
        }
        //critical  ： 越小 角速度 越大
        float critical = 50 * (1 - angleSpeed);
        List<PointF> points;
        points = new ArrayList<>();
        // There is one sample per y unit. A sample with cos above 0 ends the current run, so line1
        // holds the separate stretches where cos is at most 0.
        for (float i = startY; i <= endY; i++) {
            float angle = i / critical;
            if (Math.cos(angle) > 0) {
                if (!points.isEmpty()) {
                    line1.add(points);
                    points = new ArrayList<>();
                }
                continue;
            }
            // x swings a full rect width either side of the rect centre, so the strand can reach
            // half a width beyond the rect.
            float x = rectWidth * 0.5f + ((float) Math.sin(angle) * rectWidth + left);
            points.add(new PointF(x / 1000, i / 1000));
        }
        if (!points.isEmpty()) {
            line1.add(points);
            // Resetting here keeps line1's last run out of line2.
            points = new ArrayList<>();
        }

        for (float i = startY; i <= endY; i++) {
            //角速度 = 2PI / T
            float angle = i / critical;
            // A cos of exactly 0 passes both tests, so such samples appear in both strands.
            if (Math.cos(angle) < 0) {
                if (!points.isEmpty()) {
                    line2.add(points);
                    points = new ArrayList<>();
                }
                continue;
            }
            float x = rectWidth * 0.5f + ((float) Math.sin(angle) * rectWidth + left);
            points.add(new PointF(x / 1000, i / 1000));
        }
        if (!points.isEmpty()) {
            line2.add(points);
            points = new ArrayList<>();
        }

        if (renderContext.contourRenderer == null)
            renderContext.contourRenderer = new ContourRenderer();
        ContourRenderer contourRenderer = renderContext.contourRenderer;

        RenderTarget leftTarget = GlManager.getInstance().obtainTarget(width, height);
        GlManager.getInstance().bindTarget(leftTarget);
        contourRenderer.drawContours(line1, 1, 1, width, height, opacity, new float[]{leftVal[0], leftVal[1], 1, 1});
        GlManager.getInstance().unbind();

        RenderTarget rightTarget = GlManager.getInstance().obtainTarget(width, height);
        GlManager.getInstance().bindTarget(rightTarget);
        contourRenderer.drawContours(line2, 1, 1, width, height, opacity, new float[]{rightVal[0], rightVal[1], 0.9f, 1});
        GlManager.getInstance().unbind();

        RenderTarget target = GlManager.getInstance().obtainTarget(width, height);
        GlManager.getInstance().bindTarget(target);
        waveRenderer.draw(leftTarget.textureId, rightTarget.textureId,
                sourceTextureId, maskTextureId, passes.get(0),
                sourceTextureId, opacity, new float[]{width, height}, space);
        GlManager.getInstance().unbind();

        leftTarget.release();
        rightTarget.release();
        return target;
    }

    @Override
    public void release() {
        super.release();
        if (waveRenderer != null) {
            waveRenderer.destroy();
            waveRenderer = null;
        }
    }
}
