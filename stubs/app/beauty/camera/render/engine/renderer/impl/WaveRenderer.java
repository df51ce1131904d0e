// Stand-in for the GL library's drawer that lays two wave textures over the frame (see
// ContourRenderer): the source goes into the bound target unchanged.
package app.beauty.camera.render.engine.renderer.impl;

import android.opengl.GLES20;

public class WaveRenderer {
    public void draw(int leftTextureId, int rightTextureId, int sourceTextureId, int maskTextureId, Object pass,
                     int originTextureId, float opacity, float[] size, float space) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTextureId);
    }

    public void destroy() {
    }
}
