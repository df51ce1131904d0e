// Stand-in for the GL library's drawer that lays contour points over the frame (see ContourRenderer):
// the source goes into the bound target unchanged.
package app.beauty.camera.render.engine.renderer.impl;

import android.opengl.GLES20;

public class ContourPointRenderer {
    public void drawContourPoints(int sourceTextureId, int maskTextureId, int pointsTextureId, int originTextureId, float[] values, float[] size) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTextureId);
    }

    public void destroy() {
    }
}
