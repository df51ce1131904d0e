/*
 * Runs up to three optional passes over a frame, alternating between two pooled targets: a color
 * offset, a soft blur, and a grain pass followed by a final pass. step tracks the last written
 * frame so each pass writes the other one. The color offset can follow a progress value, prog.
 * prepare() must create the four nodes before apply(), and targets not holding the result are
 * released before return.
 */
package effect.filter.chain;

import app.shader.StringUtils;
import app.render.GlManager;
import app.base.camera.gl.effect.node.shader.ColorNode;
import app.base.camera.gl.effect.node.shader.FinalNode;
import app.base.camera.gl.effect.node.shader.GrainNode;
import app.base.camera.gl.effect.node.shader.SoftBlurNode;
import app.render.frame.RenderTarget;

import java.util.Arrays;
import java.util.List;

public class WarpFilter extends BaseFilter {

    public ColorNode colorPass;
    public SoftBlurNode blurPass;
    public GrainNode grainPass;
    public FinalNode finalPass;

    @Override
    public RenderTarget apply(RenderTarget input, float[] values, int originWidth, int originHeight, float prog) {
        if (values == null || values.length < 3) {
            return input;
        }

        RenderTarget[] payload = { GlManager.getInstance().obtainTarget(originWidth, originHeight), GlManager.getInstance().obtainTarget(originWidth, originHeight) };
        List<RenderTarget> frames = Arrays.asList(payload);
        // index of the frame last written, so the next pass takes the other one
        int step = 0;

        if (StringUtils.isDifferent(values[0], 0)) { // color
            RenderTarget swapFrame = frames.get(1 % frames.size());
            GlManager.getInstance().bindTarget(swapFrame);
            {
                colorPass.minOffset = -0.6f;
                colorPass.maxOffset = 1.2f;
                colorPass.width = originWidth;
                colorPass.height = originHeight;
                float[] res = colorPass.uniforms.resolution;
                res[0] = originWidth;
                res[1] = originHeight;

                float reRemap = values[0];
                // With prog above 0, the slider value is shifted by half of prog: values[0] = 0.7
                // with prog = 0.4 gives 0.5 + (0.7 - 0.2) = 1.0, and values[0] = 0.3 with prog =
                // 0.4 gives 0.5 - (0.2 - 0.3) = 0.6.
                if (prog > 0) {
                    if (values[0] < 0.5f) {
                        float offset = prog * 0.5f - values[0];
                        reRemap = 0.5f - offset;
                    } else {
                        float offset = values[0] - prog * 0.5f;
                        reRemap = 0.5f + offset;
                    }
                }

                colorPass.offset = 0;
                // 0.5 maps to no offset. Below it the offset falls linearly to minOffset at 0
                // (slope 0.6 / 0.5 = 1.2); above it the offset rises to maxOffset at 1 (slope 1.2
                // / 0.5 = 2.4), so 0.7 gives 2.4 * 0.2 = 0.48.
                if (reRemap < 0.5f) {
                    float dx = 0.5f - reRemap;
                    float k = (0 - colorPass.minOffset) / (0.5f - 0);
                    colorPass.offset = 0 - k * dx;
                } else if (reRemap > 0.5f) {
                    float dx = reRemap - 0.5f;
                    float k = (colorPass.maxOffset - 0) / (1 - 0.5f);
                    colorPass.offset = 0 + k * dx;
                }
                // skip the gl draw when the offset is about zero
                if (!(Math.abs(colorPass.offset - 0) <= 0.0001)) {
                    // The node is handed the target itself and is sized by the view dimensions.
                    colorPass.render(input.textureId, GlManager.viewWidth, GlManager.viewHeight, swapFrame);
                    input = swapFrame;
                }
            }
            GlManager.getInstance().unbind();
            // step becomes 1 even when the draw was skipped, so the blur then writes frame 0 while
            // reading the caller's input.
            step = 1;
        }

        if (StringUtils.isDifferent(values[1], 0)) {
            step++;
            // After the color pass, 2 % 2 = 0; without it, step 1 picks frame 1.
            RenderTarget swapFrame = frames.get(step % frames.size());
            GlManager.getInstance().bindTarget(swapFrame);
            blurPass.render(input.textureId, values, originWidth, originHeight);
            GlManager.getInstance().unbind();
            input = swapFrame;
        }

        if (StringUtils.isDifferent(values[2], 0)) {
            // The grain writes frame (step + 1) % 2 and the final pass writes frame (step + 2) %
            // 2. With step 2, the grain reads frame 0 into frame 1, then the final pass overwrites
            // the already consumed frame 0 from the grain.
            int grainStep = step + 1;
            RenderTarget grainFrame = frames.get(grainStep % frames.size());
            GlManager.getInstance().bindTarget(grainFrame);
            grainPass.render(input.textureId, values, originWidth, originHeight);
            GlManager.getInstance().unbind();
            int grainTexture = grainFrame.textureId;

            RenderTarget finalFrame = frames.get((grainStep + 1) % frames.size());
            GlManager.getInstance().bindTarget(finalFrame);
            finalPass.render(grainTexture, values, originWidth, originHeight);
            GlManager.getInstance().unbind();
            input = finalFrame;
        }

        // Texture ids decide which target survives; the caller's input is never released here.
        for (RenderTarget frame : frames) {
            if (frame != null && frame.textureId != input.textureId) {
                frame.release();
            }
        }

        return input;
    }

    @Override
    public void prepare() {
        if (colorPass == null) {
            colorPass = new ColorNode();
        }
        if (blurPass == null) {
            blurPass = new SoftBlurNode();
        }
        if (grainPass == null) {
            grainPass = new GrainNode();
        }
        if (finalPass == null) {
            finalPass = new FinalNode();
        }
    }

    @Override
    public void release() {
        if (colorPass != null) {
            colorPass.release();
            colorPass = null;
        }
        if (blurPass != null) {
            blurPass.destroy();
            blurPass = null;
        }
        if (grainPass != null) {
            grainPass.destroy();
            grainPass = null;
        }
        if (finalPass != null) {
            finalPass.destroy();
            finalPass = null;
        }
    }

}
