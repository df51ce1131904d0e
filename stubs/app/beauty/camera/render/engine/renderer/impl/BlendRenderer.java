// Stand-in for the GL library's two-texture blend (see ContourRenderer): the first texture goes
// into the bound target unchanged.
package app.beauty.camera.render.engine.renderer.impl;

import android.opengl.GLES20;

public class BlendRenderer {
    public void blend(int firstTextureId, int secondTextureId) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstTextureId);
    }

    public void destroy() {
    }
}
