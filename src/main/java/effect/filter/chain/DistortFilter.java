/*
 * Runs up to two optional GPU passes over a frame, alternating between two pooled targets: a warp,
 * made of a blur followed by a curve pass, and a glow. The glow node lives on the shared
 * RenderContext given to the constructor and is created there on first use, so release() does not
 * destroy it. prepare() must run before a warp so its nodes exist. Targets whose texture is not
 * the result's are released before return.
 */
package effect.filter.chain;

import app.shader.StringUtils;
import app.render.GlManager;
import app.beauty.render.RenderContext;
import app.base.camera.gl.effect.node.BlurNode;
import app.base.camera.gl.effect.node.shader.CurveNode;
import app.base.camera.gl.effect.node.shader.GlowNode;
import app.render.frame.RenderTarget;

import java.util.Arrays;
import java.util.List;

public class DistortFilter extends BaseFilter {

    public RenderContext sourceFrame;

    public DistortFilter(RenderContext frame){
        sourceFrame = frame;
    }

    public BlurNode warpPass;
    public CurveNode curvePass;

    @Override
    public RenderTarget apply(RenderTarget input, float[] values, int w, int h, float prog) {
        if (values == null || values.length < 3) {
            return input;
        }

        RenderTarget[] payload = { GlManager.getInstance().obtainTarget(w, h), GlManager.getInstance().obtainTarget(w, h) };
        List<RenderTarget> frames = Arrays.asList(payload);
        // index of the frame last written, so the next pass takes the other one
        int step = 0;

        if (StringUtils.isDifferent(values[0], 0)) { // warp
            int def = 2;
            int warpTexture;
            {
                // 1 % 2 picks frame 1 for the blurred copy; the curve pass below writes frame 0 (2
                // % 2).
                RenderTarget frame = frames.get(1 % frames.size());
                GlManager.getInstance().bindTarget(frame);
                warpPass.blur(input.textureId, 0, (float)def / h);
                GlManager.getInstance().unbind();
                warpTexture = frame.textureId;
            }

            RenderTarget swapFrame = frames.get(2 % frames.size());
            GlManager.getInstance().bindTarget(swapFrame);
            curvePass.setAmount(values[0]);
            // The curve reads both the untouched input and the blur, and is sized by the view
            // dimensions rather than by w and h.
            curvePass.render(input.textureId, warpTexture, GlManager.viewWidth, GlManager.viewHeight);
            GlManager.getInstance().unbind();
            step = 2;
            input = swapFrame;
        }

        // Glow is neutral at 1. With step 2 after a warp, (2 + 1) % 2 = 1 reuses the blur frame,
        // whose contents are no longer needed; without a warp, step 0 also gives frame 1.
        if (StringUtils.isDifferent(values[1], 1)) { // glow
            RenderTarget swapFrame = frames.get((step + 1) % frames.size());
            GlManager.getInstance().bindTarget(swapFrame);
            // e.g. values[1] = 0.75 gives strength 1.5.
            float strength = 2.0f * values[1];
            {
                if (sourceFrame.glowNode == null) {
                    sourceFrame.glowNode = new GlowNode();
                }
                sourceFrame.glowNode.render(input.textureId, strength);
            }
            GlManager.getInstance().unbind();
            input = swapFrame;
        }

        if (StringUtils.isDifferent(values[2], 0)) {
            // no pass for the third value
        }

        // Compared by texture id, so the target holding the result survives; when no pass ran, the
        // result is the caller's input and the obtained targets go back.
        for (RenderTarget frame : frames) {
            if (frame != null && frame.textureId != input.textureId) {
                frame.release();
            }
        }

        return input;
    }

    @Override
    public void prepare() {
        if (warpPass == null) {
            warpPass = new BlurNode();
        }
        if (curvePass == null) {
            curvePass = new CurveNode();
        }
    }

    @Override
    public void release() {
        if (warpPass != null) {
            warpPass.destroy();
            warpPass = null;
        }
        if (curvePass != null) {
            curvePass.release();
            curvePass = null;
        }
    }

}
