// Stand-in for the GL library's pass that slices a frame over its shaken copy (see PassNode).
package app.base.camera.gl.effect.node.shader;

import app.base.camera.gl.effect.node.PassNode;

public class GlitchSliceNode extends PassNode {
    public void render(int textureId, int shakenTextureId, float[] values) {
        pass(textureId);
    }
}
