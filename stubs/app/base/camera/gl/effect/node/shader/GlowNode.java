// Stand-in for the GL library's glow pass (see PassNode).
package app.base.camera.gl.effect.node.shader;

import app.base.camera.gl.effect.node.PassNode;

public class GlowNode extends PassNode {
    public void render(int textureId, float strength) {
        pass(textureId);
    }
}
