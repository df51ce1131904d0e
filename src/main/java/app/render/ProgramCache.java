/*
 * Pairs a ShaderSource with the id of its linked program. release() deletes the program once,
 * using 0 to mark it deleted, and marks the source as not ready. It must run on the GL thread that
 * owns the program.
 */
package app.render;

import android.opengl.GLES20;

/**
 * A linked shader program kept for reuse on the render thread.
 */
public class ProgramCache {
    public final ShaderSource source;
    public int programId;

    public ProgramCache(ShaderSource source, int programId) {
        this.source = source;
        this.programId = programId;
    }

    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        source.ready = false;
    }
}
