package app.media.encoder;

import android.opengl.EGLExt;

import app.render.EglCore;
import app.render.EglWindowSurface;

import java.io.IOException;

/**
 * Records what the render thread draws into inputSurface: each drawFrame() hands the drawn frame
 * to the encoder, stamped with the current time, and writes what is encoded so far.
 */
public class VideoEncoder {

    public EncoderCore encoderCore;

    public EglWindowSurface inputSurface;

    public long durationMs;

    /** withAudio is taken from the caller; only the picture is recorded. */
    public void start(EglCore eglCore, int width, int height, String outputPath, boolean withAudio) throws IOException {
        encoderCore = new EncoderCore(width, height, outputPath);
        inputSurface = new EglWindowSurface(eglCore, encoderCore.surface);
        encoderCore.windowSurface = inputSurface;
    }

    public void drawFrame() {
        if (encoderCore == null || !encoderCore.isActive()) {
            return;
        }
        EGLExt.eglPresentationTimeANDROID(inputSurface.core.eglDisplay, inputSurface.surface, System.nanoTime());
        inputSurface.swapBuffers();
        encoderCore.drain();
    }

    public void release() {
        if (encoderCore != null) {
            encoderCore.muxer.close();
            if (encoderCore.isActive()) {
                inputSurface.release();
            }
            encoderCore.stop();
            encoderCore = null;
        }
        inputSurface = null;
    }
}
