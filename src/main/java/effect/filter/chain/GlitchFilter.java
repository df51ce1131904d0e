/*
 * Builds a glitch effect from up to three optional GPU stages, rotating through three pooled
 * targets: a combined blur, glow, shake and slice stage, a noise stage and a color stage. Each
 * pass takes the whole values array, so the nodes read their own entries from it. step holds the
 * index of the frame last written, and the modulo picks the next one. prepare() must create the
 * six nodes before apply(), and release() destroys them.
 */
package effect.filter.chain;

import app.shader.StringUtils;
import app.render.GlManager;
import app.base.camera.gl.effect.node.shader.GlitchBlurNode;
import app.base.camera.gl.effect.node.shader.GlitchColorNode;
import app.base.camera.gl.effect.node.shader.GlitchGlowNode;
import app.base.camera.gl.effect.node.shader.GlitchNoiseNode;
import app.base.camera.gl.effect.node.shader.GlitchShakeNode;
import app.base.camera.gl.effect.node.shader.GlitchSliceNode;
import app.render.frame.RenderTarget;

import java.util.Arrays;
import java.util.List;

public class GlitchFilter extends BaseFilter {

    public GlitchBlurNode blurPass;
    public GlitchGlowNode glowPass;
    public GlitchShakeNode shakePass;
    public GlitchSliceNode slicePass;
    public GlitchNoiseNode noisePass;
    public GlitchColorNode colorPass;

    @Override
    public RenderTarget apply(RenderTarget input, float[] values, int w, int h, float prog) {
        // At least three values are needed, as values[0] to values[2] are read unguarded.
        if (values == null || values.length <= 2) {
            return input;
        }

        RenderTarget[] payload = { GlManager.getInstance().obtainTarget(w, h),
                GlManager.getInstance().obtainTarget(w, h),
                GlManager.getInstance().obtainTarget(w, h) };
        List<RenderTarget> frames = Arrays.asList(payload);

        // index of the frame last written, so the next pass takes another one
        int step = 0;
        if (StringUtils.isDifferent(values[0], 0)) {
            // Frame 1 keeps the blur, which is read twice below: by the glow and again by the
            // slice pass.
            RenderTarget frame = frames.get(1 % frames.size());
            GlManager.getInstance().bindTarget(frame);
            blurPass.render(input.textureId, values, w, h);
            GlManager.getInstance().unbind();
            int sourceTexture = frame.textureId;

            RenderTarget sliceFrame = frames.get(2 % frames.size());
            GlManager.getInstance().bindTarget(sliceFrame);
            glowPass.render(sourceTexture, values, w, h);
            GlManager.getInstance().unbind();

            // 3 % 3 = 0, so the shake output goes to frame 0 while frame 2 holds the glow.
            RenderTarget shakeFrame = frames.get(3 % frames.size());
            GlManager.getInstance().bindTarget(shakeFrame);
            shakePass.render(sliceFrame.textureId, values, w, h);
            GlManager.getInstance().unbind();

            // Frame 2 is written again: the glow it held has already been consumed by the shake
            // pass, and the slice pass reads only frames 1 and 0.
            GlManager.getInstance().bindTarget(sliceFrame);
            slicePass.render(sourceTexture, shakeFrame.textureId, values);
            GlManager.getInstance().unbind();
            input = sliceFrame;
            step = 3;
        }

        // Noise is skipped at 0 and at 0.5. After the glitch stage, step goes from 3 to 4, and 4 %
        // 3 = 1 overwrites the no longer needed blur frame; on its own, step 1 also picks frame 1.
        if (StringUtils.isDifferent(values[1], 0) && StringUtils.isDifferent(values[1], 0.5f)) { // noise
            step++;
            RenderTarget swapFrame = frames.get(step % frames.size());
            GlManager.getInstance().bindTarget(swapFrame);
            noisePass.render(input.textureId, values, w, h);
            GlManager.getInstance().unbind();
            input = swapFrame;
        }

        if (StringUtils.isDifferent(values[2], 0)) { // color
            // With all stages on, the slice result sits in frame 2 and noise writes frame 1, then
            // (4 + 1) % 3 = 2 for color; in each combination of stages a pass writes a frame other
            // than the one it reads.
            RenderTarget swapFrame = frames.get((step + 1) % frames.size());
            GlManager.getInstance().bindTarget(swapFrame);
            colorPass.render(input.textureId, values, w, h);
            GlManager.getInstance().unbind();
            input = swapFrame;
        }

        // Targets are kept only if their texture is the result's; the caller's input is never
        // released here.
        for (RenderTarget frame : frames) {
            if (frame.textureId != input.textureId) {
                frame.release();
            }
        }

        return input;
    }

    @Override
    public void prepare() {
        if (blurPass == null) {
            blurPass = new GlitchBlurNode();
        }
        if (glowPass == null) {
            glowPass = new GlitchGlowNode();
        }
        if (shakePass == null) {
            shakePass = new GlitchShakeNode();
        }
        if (slicePass == null) {
            slicePass = new GlitchSliceNode();
        }
        if (noisePass == null) {
            noisePass = new GlitchNoiseNode();
        }
        if (colorPass == null) {
            colorPass = new GlitchColorNode();
        }
    }

    @Override
    public void release() {
        if (blurPass != null) {
            blurPass.destroy();
            blurPass = null;
        }
        if (glowPass != null) {
            glowPass.destroy();
            glowPass = null;
        }
        if (shakePass != null) {
            shakePass.destroy();
            shakePass = null;
        }
        if (slicePass != null) {
            slicePass.destroy();
            slicePass = null;
        }
        if (noisePass != null) {
            noisePass.destroy();
            noisePass = null;
        }
        if (colorPass != null) {
            colorPass.destroy();
            colorPass = null;
        }
    }

}
