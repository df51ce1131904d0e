// Stand-in for the GL library's pass that mixes a frame with its blurred copy (see PassNode).
package app.base.camera.gl.effect.node.shader;

import app.base.camera.gl.effect.node.PassNode;

public class KernelNode extends PassNode {
    public void render(int textureId, int blurredTextureId, float[] values) {
        pass(textureId);
    }
}
