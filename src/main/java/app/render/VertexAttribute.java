/*
 * Binds one float buffer to a shader attribute location as packed two-component vertices; index
 * −1, what glGetAttribLocation returns for a missing attribute, only logs a warning.
 */
package app.render;

import android.opengl.GLES20;
import android.util.Log;

import app.util.BlendUtil;

import java.nio.FloatBuffer;

/**
 * GPU方面的实现
 */
public class VertexAttribute {

    public final int attribIndex;

    public FloatBuffer vertexData;

    public VertexAttribute(int attribIndex, FloatBuffer vertexData) {
        this.attribIndex = attribIndex;
        this.vertexData = vertexData;
    }

    public void disableAttribute() {
        if (attribIndex == -1) {
            Log.w("GLContextOP", BlendUtil.startPath("enableAttribute error. AttribIndex is invalid. value: ").append(attribIndex).toString());
            return;
        }
        GLES20.glDisableVertexAttribArray(attribIndex);
    }

    /**
     * A null buffer is skipped silently; rewinding to 0 makes the pointer start at the first x,y
     * pair, and stride 0 means pairs sit back to back.
     */
    public void enableAttribute() {
        if (vertexData == null) return;
        if (attribIndex != -1) {
            vertexData.position(0);
            GLES20.glEnableVertexAttribArray(attribIndex);
            GLES20.glVertexAttribPointer(attribIndex, 2, GLES20.GL_FLOAT, false, 0, vertexData);
        } else {
            Log.w("GLContextOP", BlendUtil.startPath("enableAttribute error. AttribIndex is invalid. value: ").append(attribIndex).toString());
        }
    }

}
