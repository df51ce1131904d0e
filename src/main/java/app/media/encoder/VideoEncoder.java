/*
 * Connects the renderer to EncoderCore. start() builds the encoder and an EGL window surface over
 * its input Surface, drawFrame() presents what was drawn there, and release() takes everything
 * down. Calls belong on the thread that owns the EGL context: start first, then drawFrame, then
 * release last. drawFrame does nothing before start or after release.
 */
package app.media.encoder;

import android.opengl.EGLExt;

import app.render.EglCore;
import app.render.EglWindowSurface;

import java.io.IOException;

/**
 * Records what the render thread draws into inputSurface: each drawFrame() hands the drawn frame
 * to the encoder, stamped with the current time, and writes what is encoded so far; the sound is
 * recorded beside it when asked for.
 */
public class VideoEncoder {

    public EncoderCore encoderCore;

    public EglWindowSurface inputSurface;

    public long durationMs;

    /** With withAudio the microphone is recorded too, and the file starts once both tracks are in. */
    public void start(EglCore eglCore, int width, int height, String outputPath, boolean withAudio) throws IOException {
        encoderCore = new EncoderCore(width, height, outputPath);
        inputSurface = new EglWindowSurface(eglCore, encoderCore.surface);
        encoderCore.windowSurface = inputSurface;
        if (withAudio) {
            // Set before the audio thread starts, so the muxer waits for the sound track before
            // starting.
            encoderCore.muxer.expectedTracks = 2;
            try {
                new AudioEncoder(encoderCore.muxer).start();
            } catch (IOException | IllegalStateException e) {
                // Without a microphone the picture is recorded alone.
                e.printStackTrace();
                // Back to one track, so the picture's track alone starts the file.
                encoderCore.muxer.expectedTracks = 1;
            }
        }
    }

    public void drawFrame() {
        if (encoderCore == null || !encoderCore.isActive()) {
            return;
        }
        // Stamps the frame with the current time in nanoseconds before the swap sends it to the
        // encoder; the sound uses the same clock.
        EGLExt.eglPresentationTimeANDROID(inputSurface.core.eglDisplay, inputSurface.surface, System.nanoTime());
        inputSurface.swapBuffers();
        encoderCore.drain();
    }

    public void release() {
        if (encoderCore != null) {
            if (encoderCore.isActive()) {
                // The EGL surface is released before the encoder's Surface that it wraps.
                inputSurface.release();
            }
            encoderCore.stop();
            // Closed after stop, so the last drained frames reach the file. Closing also ends the
            // audio thread's loop.
            encoderCore.muxer.close();
            encoderCore = null;
        }
        inputSurface = null;
    }
}
