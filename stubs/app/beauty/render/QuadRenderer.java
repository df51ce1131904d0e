// Stand-in for the GL library's textured-quad drawer (its shader is a hidden asset): it takes the
// coordinates and binds the texture into the current framebuffer; no shader draws it.
package app.beauty.render;

import android.opengl.GLES20;

import app.render.drawer.base.BufferRenderer;

public class QuadRenderer extends BufferRenderer {
    public float[] vertexCoords;
    public float[] texCoords;
    public int drawnTexture = -1;

    public void setVertexCoords(float[] coords) {
        vertexCoords = coords;
    }

    public void setTexCoords(float[] coords) {
        texCoords = coords;
    }

    public void draw(int textureId, float[] vertexMatrix, float[] textureMatrix) {
        drawTexture(textureId, vertexMatrix, textureMatrix, false, false);
    }

    public void drawTexture(int textureId, float[] vertexMatrix, float[] textureMatrix, boolean flipX, boolean flipY) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        drawnTexture = textureId;
    }
}
