// Stand-in for the GL library's one-direction blur pass (see PassNode).
package app.base.camera.gl.effect.node;

public class BlurNode extends PassNode {
    public void blur(int textureId, float stepX, float stepY) {
        pass(textureId);
    }
}
