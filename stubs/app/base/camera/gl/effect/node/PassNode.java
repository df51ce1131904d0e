// Stand-in for the GL library's shader passes that the filter chain runs (their shaders are hidden
// assets): a pass samples its input into the bound target unchanged and notes the texture it read.
package app.base.camera.gl.effect.node;

import android.opengl.GLES20;

public class PassNode {
    public int lastTexture = -1;
    public boolean destroyed;

    protected void pass(int textureId) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        lastTexture = textureId;
    }

    public void render(int textureId, float[] values, int width, int height) {
        pass(textureId);
    }

    public void destroy() {
        destroyed = true;
    }

    public void release() {
        destroy();
    }
}
