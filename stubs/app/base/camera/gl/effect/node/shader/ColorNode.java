// Stand-in for the GL library's colour-shift pass (see PassNode): it draws into the bound target.
package app.base.camera.gl.effect.node.shader;

import app.base.camera.gl.effect.node.PassNode;
import app.render.frame.RenderTarget;

public class ColorNode extends PassNode {
    public float minOffset, maxOffset, offset;
    public int width, height;
    public final Uniforms uniforms = new Uniforms();

    public static class Uniforms {
        public final float[] resolution = new float[2];
    }

    public void render(int textureId, int viewWidth, int viewHeight, RenderTarget target) {
        pass(textureId);
    }
}
