/*
 * Builds a face-mask composite from three face passes. Two passes render into separate cleared
 * targets, a mask renderer merges them with the source, and the third pass draws over that result
 * in the final target. Without face landmarks, the source is copied into a cleared target. The
 * intermediate targets are released here; the returned one is not.
 */
package app.render.motion;

import android.opengl.GLES20;

import com.prilaren.pelnovia.entity.effect.EffectMotion;

import app.render.GlManager;
import app.beauty.render.RenderContext;
import app.beauty.camera.render.engine.renderer.impl.FaceMaskRenderer;
import app.render.frame.RenderTarget;

public class FaceMaskEffect extends BaseMotionEffect {

    public FaceMaskRenderer faceRenderer = new FaceMaskRenderer();

    public FaceMaskEffect(RenderContext context) {
        super(context);
    }

    @Override
    public RenderTarget render(int sourceTextureId, int maskTexture, EffectMotion motion, int width, int height) {
        if (motion.faceLandmarks == null) {
            RenderTarget tmp = GlManager.getInstance().obtainTarget(width, height);
            GlManager.getInstance().bindTarget(tmp);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            renderContext.getBufferRenderer().draw(sourceTextureId, null, null);
            GlManager.getInstance().unbind();
            return tmp;
        } else {

            // The pass scale is inversely tied to width; for example, a 1080-wide frame gives
            // about 44.44.
            float renderScale = 48000f / width;
            float[] scales = {renderScale};

            RenderTarget head1 = GlManager.getInstance().obtainTarget(width, height);
            GlManager.getInstance().bindTarget(head1);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Passes are taken from the inherited list at indices 0, 1 and 2, so the list must
            // hold at least three. Only this first pass receives scales; the later passes get
            // null.
            renderContext.getFaceMaskRenderer().renderFace(passes.get(0), width, height, motion, renderScale, scales);
            GlManager.getInstance().unbind();

            RenderTarget head2 = GlManager.getInstance().obtainTarget(width, height);
            GlManager.getInstance().bindTarget(head2);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            renderContext.getFaceMaskRenderer().renderFace(passes.get(1), width, height, motion, renderScale, null);
            GlManager.getInstance().unbind();

            // scales[0] is read after the first pass, floored, clamped below at 0 and scaled by
            // width/1920. If it still holds 44.44 at width 1080, the radius is 44 × 0.5625 =
            // 24.75.
            scales[0] = (float) (Math.max(Math.floor(scales[0]), 0) * ((float) width / 1920f));

            RenderTarget target = GlManager.getInstance().obtainTarget(width, height);
            GlManager.getInstance().bindTarget(target);
            faceRenderer.maskRadius = scales[0];
            faceRenderer.drawMask(sourceTextureId, head1.textureId, head2.textureId, width, height);
            // This pass is drawn while the target is still bound, so it lands on top of the mask
            // output.
            renderContext.getFaceMaskRenderer().renderFace(passes.get(2), width, height, motion, renderScale, null);

            GlManager.getInstance().unbind();
            head1.release();
            head2.release();
            return target;
        }
    }

    @Override
    public void release() {
        super.release();
        if (faceRenderer != null) {
            faceRenderer.destroy();
            faceRenderer = null;
        }
    }
}
