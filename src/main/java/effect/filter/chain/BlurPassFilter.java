/*
 * Applies a two-pass blur effect to a render target: apply() blurs the input into one pooled
 * target, then feeds the input and that blurred texture to the kernel pass, which renders into a
 * second target that is returned. prepare() must run before apply() so both nodes exist, and
 * release() destroys them. The input passed in is never released here.
 */
package effect.filter.chain;

import app.shader.StringUtils;
import app.render.GlManager;
import app.base.camera.gl.effect.node.BlurNode;
import app.base.camera.gl.effect.node.shader.KernelNode;
import app.render.frame.RenderTarget;

public class BlurPassFilter extends BaseFilter {

    public BlurNode blurPass;
    public KernelNode kernelPass;

    @Override
    public RenderTarget apply(RenderTarget input, float[] values, int originWidth, int originHeight, float prog) {
        if (values == null || values.length < 1) {
            return input;
        }

        float blurValue = values[0];
        // Zero here skips both passes and hands back the caller's input unchanged.
        if (StringUtils.isDifferent(blurValue, 0)) {
            int blurScale = 3;
            RenderTarget blurFrame = GlManager.getInstance().obtainTarget(originWidth, originHeight);
            GlManager.getInstance().bindTarget(blurFrame);
            // The step is 3 pixels over the height in texture units, e.g. 3 / 1920 = 0.0015625 for
            // a 1920-high frame.
            blurPass.blur(input.textureId, 0, (float) blurScale / originHeight);
            GlManager.getInstance().unbind();
            int blurTexture = blurFrame.textureId;

            RenderTarget outputFrame = GlManager.getInstance().obtainTarget(originWidth, originHeight);
            GlManager.getInstance().bindTarget(outputFrame);
            kernelPass.render(input.textureId, blurTexture, values);
            GlManager.getInstance().unbind();
            input = outputFrame;

            // Only the intermediate target is released; outputFrame goes back to the caller, who
            // then owns it.
            blurFrame.release();
        }

        return input;
    }

    @Override
    public void prepare() {
        if (blurPass == null) {
            blurPass = new BlurNode();
        }
        if (kernelPass == null) {
            kernelPass = new KernelNode();
        }
    }

    @Override
    public void release() {
        if (blurPass != null) {
            blurPass.destroy();
            blurPass = null;
        }
        if (kernelPass != null) {
            kernelPass.destroy();
            kernelPass = null;
        }
    }

}
