/*
 * Splits the frame into two halves. The source is drawn twice through one QuadRenderer whose
 * vertex quad is placed by computeViewportQuad, once aimed at the lower half and once at the
 * upper, each into its own cleared target. BlendRenderer combines the two into the returned
 * target. Because both draws share the renderer, its vertex coordinates must be set right before
 * each draw.
 */
package app.render.motion;

import android.opengl.GLES20;

import com.prilaren.pelnovia.entity.effect.EffectMotion;

import app.render.GlManager;
import app.beauty.render.QuadRenderer;
import app.beauty.render.RenderContext;
import app.beauty.camera.render.engine.renderer.impl.BlendRenderer;
import app.render.frame.RenderTarget;

public class SplitScreenEffect extends BaseMotionEffect {

    public QuadRenderer splitRenderer;
    public BlendRenderer blendRenderer;

    public SplitScreenEffect(RenderContext context) {
        super(context);
        if (splitRenderer == null) {
            splitRenderer = new QuadRenderer();
        }
        if (blendRenderer == null) {
            blendRenderer = new BlendRenderer();
        }
    }

    @Override
    public RenderTarget render(int sourceTextureId, int maskTextureId, EffectMotion motion, int width, int height) {

        // Rect arguments use a bottom-up y, so 0 to height/2 is the lower half of the frame.
        float[] bottomCoord = computeViewportQuad(width, height, 0f, 0f, width, height / 2f);
        float[] topCoord = computeViewportQuad(width, height, 0f, height / 2f, width, height);

        RenderTarget bottom = GlManager.getInstance().obtainTarget(width, height);
        GlManager.getInstance().bindTarget(bottom);
        // A pooled target may hold an earlier frame, and the quad covers only part of it.
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        splitRenderer.setVertexCoords(bottomCoord);
        splitRenderer.drawTexture(sourceTextureId, null, null, true, false);
        GlManager.getInstance().unbind();

        RenderTarget top = GlManager.getInstance().obtainTarget(width, height);
        GlManager.getInstance().bindTarget(top);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        splitRenderer.setVertexCoords(topCoord);
        splitRenderer.drawTexture(sourceTextureId, null, null, true, false);
        GlManager.getInstance().unbind();

        RenderTarget target = GlManager.getInstance().obtainTarget(width, height);
        GlManager.getInstance().bindTarget(target);
        blendRenderer.blend(bottom.textureId, top.textureId);
        GlManager.getInstance().unbind();

        bottom.release();
        top.release();

        return target;
    }

    @Override
    public void release() {
        super.release();
        if (splitRenderer != null) {
            splitRenderer.release();
            splitRenderer = null;
        }
        if (blendRenderer != null) {
            blendRenderer.destroy();
            blendRenderer = null;
        }
    }

    public final float[] computeViewportQuad(int width, int height, float left, float bottom, float right, float top) {
        float vScale;
        // When the view is wider than the rect, the rect's height limits the fit, so the scale is
        // rect height over view height; otherwise it is rect width over view width. A full-width
        // half of a 1000×2000 view has proportion 1 against a viewScale of 0.5, so vScale =
        // 1000/1000 = 1.
        float viewScale = (float) width / height;
        float proportion = (right - left) / (top - bottom);
        if (viewScale > proportion) {
            vScale = (top - bottom) / height;
        } else {
            vScale = (right - left) / width;
        }
        // Both offsets are the rect centre minus the view centre. Example: a 1000×2000 view with
        // rect 0,0–1000,1000 gives vScale 1 and trY −500, so the quad spans x −1..1 and y
        // −1.5..0.5, centred on the bottom half.
        float trX = (right + left) / 2 - width / 2f;
        float trY = (top + bottom) / 2 - height / 2f;
        // 转换到[-1.f,1.f]
        float xLeft = (-width * vScale / 2 + trX) / (width / 2f);

        // Each edge is the view's half-extent scaled by vScale and shifted by the offset, then
        // divided by the half-extent to reach −1..1; values beyond that range place part of the
        // quad off screen.
        float xRight = (width * vScale / 2 + trX) / (width / 2f);

        // For the upper half of the same 1000×2000 view, trY is +500, so y spans −0.5..1.5.
        float yTop = (height * vScale / 2 + trY) / (height / 2f);
        float yBottom = (-height * vScale / 2 + trY) / (height / 2f);

        //四个坐标点
        return new float[]{xLeft, yBottom, xRight, yBottom, xLeft, yTop, xRight, yTop};
    }
}
