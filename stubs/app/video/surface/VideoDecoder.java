// Stand-in for the hardware video decoder that plays a style's video layer into a texture shared
// with the render thread (MediaCodec and its surface can't run here). It keeps the decoder's
// timing: a frame asked for at seekTimeUs becomes the frame shown, and the listener is told.
package app.video.surface;

import android.media.MediaMetadataRetriever;
import android.opengl.EGLContext;

public class VideoDecoder {
    public interface FrameListener {
        void onFrameAvailable();
    }

    public final Object lock = new Object();
    public final String path;
    public Object codec;
    public RenderThread renderThread;
    public FrameListener frameCallback;
    public long durationUs;
    public long frameDurationUs = 33333;
    public long lastPresentationUs = -1;
    public long seekTimeUs;
    public boolean frameWaiting;
    public boolean seekPending;
    public boolean readyPending;
    public boolean restartPending;
    public volatile boolean stopRequested;

    public VideoDecoder(EGLContext sharedContext, String path) {
        this.path = path;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationUs = duration == null ? 0 : Long.parseLong(duration) * 1000;
            codec = retriever;
        } catch (RuntimeException e) {
            codec = null;
        }
        renderThread = new RenderThread();
    }

    /** True when the frame shown is within one frame of timeUs. */
    public boolean isNearTime(long timeUs) {
        return lastPresentationUs >= 0 && Math.abs(lastPresentationUs - timeUs) < frameDurationUs;
    }

    public void decodeFrame() {
        if (stopRequested) return;
        lastPresentationUs = seekTimeUs;
        seekPending = false;
        frameWaiting = false;
        if (frameCallback != null) {
            frameCallback.onFrameAvailable();
        }
    }

    public void releaseDecoder() {
        codec = null;
        renderThread.quitSafely();
    }
}
