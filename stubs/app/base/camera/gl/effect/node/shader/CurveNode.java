// Stand-in for the GL library's warp pass over a frame and its blurred copy (see PassNode).
package app.base.camera.gl.effect.node.shader;

import app.base.camera.gl.effect.node.PassNode;

public class CurveNode extends PassNode {
    public float amount;

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void render(int textureId, int blurredTextureId, int viewWidth, int viewHeight) {
        pass(textureId);
    }
}
