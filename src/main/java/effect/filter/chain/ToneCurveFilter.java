/*
 * Applies a chain of up to six optional tone passes, each selected by one entry of the values
 * array: a contrast curve, blur, mask, two vignette renders and grain. The constructor creates the
 * curve node and sizes it to the frame; prepare() adds the other nodes and keeps that curve node,
 * and release() destroys them all. Each pass renders into a freshly obtained target, and the
 * target it replaces is released unless it is the caller's input. The curve pass drives GLES20
 * directly and resets GL state afterwards.
 */
package effect.filter.chain;

import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;

import app.shader.StringUtils;
import app.render.GlManager;
import app.base.camera.gl.effect.node.shader.BlurShaderNode;
import app.base.camera.gl.effect.node.shader.CurveShaderNode;
import app.base.camera.gl.effect.node.shader.GrainShaderNode;
import app.base.camera.gl.effect.node.shader.MaskShaderNode;
import app.base.camera.gl.effect.node.shader.VignetteNode;
import app.render.frame.RenderTarget;

public class ToneCurveFilter extends BaseFilter {

    public CurveShaderNode curveShader;
    public BlurShaderNode blurShader;
    public MaskShaderNode maskShader;
    public VignetteNode vignettePass;
    public GrainShaderNode grainPass;

    /**
     * These stay 0 when the constructor gets a zero size; otherwise they hold the size the curve
     * node was set to.
     */
    public int width = 0, height = 0;

    public ToneCurveFilter(int width, int height){
        this.width = 0;
        this.height = 0;

        // It returns only when both are zero, leaving curveShader null until prepare() makes one
        // without setting its sizes.
        if (width == 0 && height == 0) {
            return;
        }
        this.width = width;
        this.height = height;

        // The curve pass is made here so that its sizes are set; prepare() keeps it.
        if (curveShader == null) {
            curveShader = new CurveShaderNode();
        }
        CurveShaderNode shaderNode = curveShader;
        if (shaderNode != null) {
            // Sizes are rewritten only when any of the four differs from the requested width and
            // height.
            boolean connected = width != shaderNode.sourceWidth || height != shaderNode.sourceHeight
                    || width != shaderNode.targetWidth || height != shaderNode.targetHeight;
            if (connected) {
                shaderNode.sourceWidth = width;
                shaderNode.sourceHeight = height;
                shaderNode.targetWidth = width;
                shaderNode.targetHeight = height;

                float sourceRatio = 1.0f * width / height;
                float targetRatio = 1.0f * width / height;
                int targetWidth;
                int targetHeight;
                int offsetX;
                int offsetY;
                // Both ratios come from the same width and height, so the else branch runs: for
                // 1080x1920 the ratio is 0.5625, targetWidth = (int)(0.5625 * 1920) = 1080, both
                // offsets are 0, and the viewport covers the full frame.
                if (sourceRatio < targetRatio) {
                    targetWidth = width;
                    targetHeight = (int)(1.0f * height / width * targetWidth);
                    offsetX = (width - targetWidth) / 2;
                    offsetY = (height - targetHeight) / 2;
                } else {
                    targetHeight = height;
                    targetWidth = (int)(sourceRatio * targetHeight);
                    offsetX = (width - targetWidth) / 2;
                    offsetY = (height - targetHeight) / 2;
                }
                shaderNode.viewport = new Rect();
                shaderNode.viewport.left = offsetX;
                shaderNode.viewport.top = offsetY;
                shaderNode.viewport.right = offsetX + targetWidth;
                shaderNode.viewport.bottom = offsetY + targetHeight;
            }
        }
    }

    @Override
    public RenderTarget apply(RenderTarget input, float[] values, int w, int h, float prog) {
        // Five values are read unguarded; a sixth, for grain, is optional.
        if (values == null || values.length < 5) {
            return input;
        }
        // current result; targets other than the given input are recycled once replaced
        RenderTarget swapFrame = input;

        if (StringUtils.isDifferent(values[0], 0)) { // shader
            PointF toCurve = new PointF(0, 0);
            PointF midCurve = new PointF(0, 0);
            PointF fromCurve = new PointF(0, 0);

            float colorOffset = 0;
            // The distance from 0.5 becomes the curve strength: values[0] = 0.8 gives (0.8 - 0.5)
            // * 2 = 0.6, and values[0] = 0.2 gives 0.5 - 0.2 = 0.3.
            if (values[0] > 0.5f) {
                colorOffset = (values[0] - 0.5f) * 2.0f;
            } else {
                float offset = 0.5f - values[0];
                colorOffset = offset;
            }
            if (colorOffset >= 0) {
                // The middle control point is lifted by 0.35 times the strength, e.g. 0.5 + 0.35 *
                // 0.6 = 0.71 for values[0] = 0.8, between end points (0,0) and (1,1).
                midCurve.set(0.5f, 0.5f + 0.35f * colorOffset);
                fromCurve.set(1, 1);
                curveShader.curvePoints = new PointF[]{toCurve, midCurve, fromCurve};
                curveShader.rgbCurve = curveShader.buildCurve(curveShader.curvePoints);
                curveShader.bindCurve();
            } else {
                fromCurve.set(1, 1 + 0.5f * colorOffset);
                curveShader.curvePoints = new PointF[]{toCurve, fromCurve};
                curveShader.rgbCurve = curveShader.buildCurve(curveShader.curvePoints);
                curveShader.bindCurve();
            }

            curveShader.inputTexture = input.textureId;
            // The target takes the curve node's target size set in the constructor, not w and h.
            swapFrame = GlManager.getInstance().obtainTarget(curveShader.targetWidth, curveShader.targetHeight);
            GlManager.getInstance().bindTarget(swapFrame);
            GLES20.glViewport(0, 0, curveShader.targetWidth, curveShader.targetHeight);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUseProgram(curveShader.program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // The input goes on texture unit 0 and the curve lookup on unit 3, each matched by the
            // sampler uniform set beside it.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveShader.inputTexture);
            GLES20.glUniform1i(curveShader.textureUniform, 0);
            GLES20.glEnableVertexAttribArray(curveShader.positionAttribute);
            GLES20.glVertexAttribPointer(curveShader.positionAttribute, 2, GLES20.GL_FLOAT, false, 0, curveShader.vertexBuffer);
            GLES20.glEnableVertexAttribArray(curveShader.texCoordAttribute);
            GLES20.glVertexAttribPointer(curveShader.texCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, curveShader.texCoordBuffer);
            // The per-channel curves are rebuilt from the node's red, green and blue points after
            // the combined points are applied, each followed by bindCurve().
            curveShader.applyCurvePoints(curveShader.curvePoints);
            curveShader.redCurve = curveShader.buildCurve(curveShader.redPoints);
            curveShader.bindCurve();
            curveShader.greenCurve = curveShader.buildCurve(curveShader.greenPoints);
            curveShader.bindCurve();
            curveShader.blueCurve = curveShader.buildCurve(curveShader.bluePoints);
            curveShader.bindCurve();
            curveShader.bindCurve();
            if (curveShader.curveTextures[0] != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveShader.curveTextures[0]);
                GLES20.glUniform1i(curveShader.curveTextureUniform, 3);
            }
            // Four vertices as a triangle strip draw one quad over the whole target.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GlManager.getInstance().unbind();
            // A location of -1 means the uniform is absent, hence the check. The calls after it
            // turn off the attributes and unbind the texture and program, so later passes start
            // from default GL state.
            int resetUniform = curveShader.resetUniform;
            if (resetUniform >= 0) {
                GLES20.glUniform1f(resetUniform, 0);
            }
            GLES20.glDisableVertexAttribArray(curveShader.positionAttribute);
            GLES20.glDisableVertexAttribArray(curveShader.texCoordAttribute);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glUseProgram(0);
        }

        if (StringUtils.isDifferent(values[1], 0)) { // blur
            RenderTarget blurFrame = GlManager.getInstance().obtainTarget(w, h);
            GlManager.getInstance().bindTarget(blurFrame);
            // Blur, mask and grain each take the whole values array and the w x h size; the
            // previous result is released once read unless it is the caller's input.
            blurShader.render(swapFrame.textureId, values, w, h);
            GlManager.getInstance().unbind();
            if (swapFrame != input) {
                swapFrame.release();
            }
            swapFrame = blurFrame;
        }

        if (StringUtils.isDifferent(values[2], 0)) { // mask
            RenderTarget shaderFrame = GlManager.getInstance().obtainTarget(w, h);
            GlManager.getInstance().bindTarget(shaderFrame);
            maskShader.render(swapFrame.textureId, values, w, h);
            GlManager.getInstance().unbind();
            if (swapFrame != input) {
                swapFrame.release();
            }
            swapFrame = shaderFrame;
        }

        // Vignette is neutral at 0.5. values[3] sets parameter 0 and values[4] sets parameter 1,
        // and each runs its own render of the same node. Each render takes both of this frame's
        // values, so a parameter back at neutral is not left at an earlier frame's value.
        if (StringUtils.isDifferent(values[3], 0.5f)) { // vignette
            vignettePass.setParam(0, values[3]);
            vignettePass.setParam(1, values[4]);
            RenderTarget shaderFrame = GlManager.getInstance().obtainTarget(w, h);
            GlManager.getInstance().bindTarget(shaderFrame);
            vignettePass.render(swapFrame.textureId);
            GlManager.getInstance().unbind();
            if (swapFrame != input) {
                swapFrame.release();
            }
            swapFrame = shaderFrame;
        }

        // This runs even when the first vignette render ran, so with both values off 0.5 the node
        // renders twice on the chained result.
        if (StringUtils.isDifferent(values[4], 0.5f)) {
            vignettePass.setParam(0, values[3]);
            vignettePass.setParam(1, values[4]);
            RenderTarget shaderFrame = GlManager.getInstance().obtainTarget(w, h);
            GlManager.getInstance().bindTarget(shaderFrame);
            vignettePass.render(swapFrame.textureId);
            GlManager.getInstance().unbind();
            if (swapFrame != input) {
                swapFrame.release();
            }
            swapFrame = shaderFrame;
        }

        // Grain needs a sixth entry; shorter arrays skip it.
        if (values.length > 5 && StringUtils.isDifferent(values[5], 0)) {
            RenderTarget shaderFrame = GlManager.getInstance().obtainTarget(w, h);
            GlManager.getInstance().bindTarget(shaderFrame);
            grainPass.render(swapFrame.textureId, values, w, h);
            GlManager.getInstance().unbind();
            if (swapFrame != input) {
                swapFrame.release();
            }
            swapFrame = shaderFrame;
        }

        // This returns the caller's input itself when no pass ran; otherwise it returns a target
        // the caller now owns.
        return swapFrame;
    }

    @Override
    public void prepare() {
        // Only missing nodes are created, so a curve node sized by the constructor is kept.
        if (curveShader == null) {
            curveShader = new CurveShaderNode();
        }
        if (blurShader == null) {
            blurShader = new BlurShaderNode();
        }
        if (maskShader == null) {
            maskShader = new MaskShaderNode();
        }
        if (vignettePass == null) {
            vignettePass = new VignetteNode();
        }
        if (grainPass == null) {
            grainPass = new GrainShaderNode();
        }
    }

    @Override
    public void release() {
        if (curveShader != null) {
            curveShader.destroy();
            curveShader = null;
        }
        if (blurShader != null) {
            blurShader.destroy();
            blurShader = null;
        }
        if (maskShader != null) {
            maskShader.destroy();
            maskShader = null;
        }
        // The vignette node is freed through release(), the others through destroy().
        if (vignettePass != null) {
            vignettePass.release();
            vignettePass = null;
        }
        if (grainPass != null) {
            grainPass.destroy();
            grainPass = null;
        }
    }

}
