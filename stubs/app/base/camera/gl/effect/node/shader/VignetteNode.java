// Stand-in for the GL library's vignette pass (see PassNode): it keeps its two parameters.
package app.base.camera.gl.effect.node.shader;

import app.base.camera.gl.effect.node.PassNode;

public class VignetteNode extends PassNode {
    public final float[] params = {0.5f, 0.5f};

    public void setParam(int index, float value) {
        params[index] = value;
    }

    public void render(int textureId) {
        pass(textureId);
    }
}
