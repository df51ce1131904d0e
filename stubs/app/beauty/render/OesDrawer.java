// Stand-in for the GL library's camera-texture drawer (its shader is a hidden asset): it binds the
// camera's external texture into the current framebuffer; no shader draws it.
package app.beauty.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import app.render.drawer.base.BufferRenderer;

public class OesDrawer extends BufferRenderer {
    public float[] textureMatrix;

    public void draw(int textureId, float[] vertexMatrix, float[] textureMatrix) {
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        this.textureMatrix = textureMatrix;
    }
}
