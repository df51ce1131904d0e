/*
 * Draws a texture through an indexed triangle mesh with a minimal shader. The program is built on
 * the first draw, and the vertex and index buffers are grown only when a mesh needs more room.
 * Every call runs GL commands and must be on the thread whose context is current. release()
 * deletes the program so that the next draw builds it again.
 */
package app.render.stage;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Draws a texture through an indexed triangle mesh into the bound target: each vertex sits at its
 * position (-1..1) and takes the texture at its texture point (0..1, y up).
 */
class MeshDrawer {
    private static final String VERTEX = "attribute vec2 position;\nattribute vec2 texCoord;\nvarying vec2 uv;\n"
            + "void main() {\n    uv = texCoord;\n    gl_Position = vec4(position, 0.0, 1.0);\n}\n";
    private static final String FRAGMENT = "precision mediump float;\nuniform sampler2D frame;\nvarying vec2 uv;\n"
            + "void main() {\n    gl_FragColor = texture2D(frame, uv);\n}\n";
    /**
     * -1 means not built yet. release() sets it back so that the next draw rebuilds the program.
     */
    private int program = -1;
    private int position;
    private int texCoord;
    private int frame;
    // Reused from draw to draw; a bigger mesh gets bigger ones.
    private FloatBuffer positionBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;

    void draw(int textureId, float[] positions, float[] texCoords, short[] indices) {
        // Built on first use, on the GL thread. Attribute and uniform locations are cached for
        // later draws.
        if (program == -1) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX));
            GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
            GLES20.glLinkProgram(program);
            position = GLES20.glGetAttribLocation(program, "position");
            texCoord = GLES20.glGetAttribLocation(program, "texCoord");
            frame = GLES20.glGetUniformLocation(program, "frame");
        }
        // positions and texCoords hold two floats per vertex and must describe the same number of
        // vertices.
        positionBuffer = fill(positionBuffer, positions);
        texCoordBuffer = fill(texCoordBuffer, texCoords);
        // Two bytes per index: 300 indices need 600 bytes, and a later draw with 200 indices
        // reuses that buffer.
        if (indexBuffer == null || indexBuffer.capacity() < indices.length) {
            indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        }
        indexBuffer.clear();
        // flip sets the limit to the indices just written, so a larger reused buffer does not feed
        // stale entries.
        indexBuffer.put(indices).flip();
        GLES20.glUseProgram(program);
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex with stride 0, meaning tightly packed pairs.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sampler reads unit 0, where the texture was just bound.
        GLES20.glUniform1i(frame, 0);
        // Every index is drawn, so indices.length should be a multiple of three for whole
        // triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        // Unbinding leaves GL state clean for the next stage, which sets up its own program and
        // texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer fill(FloatBuffer buffer, float[] values) {
        if (buffer == null || buffer.capacity() < values.length) {
            buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        buffer.clear();
        buffer.put(values).flip();
        return buffer;
    }

    void release() {
        // Only a program that was built is deleted.
        if (program > 0) {
            GLES20.glDeleteProgram(program);
        }
        program = -1;
    }
}
