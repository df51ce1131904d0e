/*
 * Drives the beauty pipeline with no window of its own. The constructor starts a GlRenderThread,
 * and createSurface runs there to make the input surface. The onCreated callback is then moved to
 * the main thread. After the caller hands in an output surface, each frame drawn by prepare() can
 * also notify renderCallback. GL work from outside must go through queueTask so that it runs on
 * the render thread.
 */
package app.render.camera;

import android.media.ImageWriter;
import android.view.Surface;

import app.render.GlRenderThread;
import app.shader.base.utils.ThreadUtils;
import app.render.GlRenderer;
import app.render.ViewPort;

/**
 * The live beauty renderer for another app's camera: it has no window of its own; the caller's
 * camera draws into its input surface, and the frames go to the output surface that the caller
 * hands in. Work for the render thread is queued with queueTask.
 */
public class CameraRenderer extends GlRenderer {
    /**
     * Fully qualified, because this callback type is separate from GlRenderer.RenderCallback,
     * which this class passes to its superclass.
     */
    public app.shader.core.base.service.RenderCallback renderCallback;
    public int callbackMode;
    public ImageWriter imageWriter;
    public Surface outputSurface;
    public int outputFormat;

    /**
     * onCreated runs on the main thread once the input surface exists, after the caller has the
     * renderer in hand.
     */
    public CameraRenderer(Runnable onCreated) {
        super(new SurfaceCreatedCallback(onCreated));
        // The thread's constructor stores itself in this renderer's thread field, so thread is
        // usable as soon as it returns.
        GlRenderThread renderThread = new GlRenderThread(this);
        renderThread.startAndWait();
        // createSurface is posted instead of called, so it runs on the render thread with the EGL
        // context current.
        renderThread.handler.post(this::createSurface);
    }

    private static final class SurfaceCreatedCallback implements GlRenderer.RenderCallback {
        private final Runnable onCreated;

        SurfaceCreatedCallback(Runnable onCreated) {
            this.onCreated = onCreated;
        }

        @Override
        public void onSurfaceCreated() {
            // onSurfaceCreated comes from the render thread; onCreated is moved to the main
            // thread.
            ThreadUtils.runOnUiThread(onCreated);
        }

        @Override
        public void onFirstFrame() {
        }

        @Override
        public void onSurfaceReleased() {
        }
    }

    /** Runs task on the render thread; kind tells the task apart in logs and has no other use. */
    public void queueTask(int what, int kind, Runnable task) {
        // Every task goes to this renderer's own render thread.
        postToThread(task, thread);
    }

    @Override
    public void prepare() {
        super.prepare();
        // The external callback fires after super.prepare() finishes the frame, and only while a
        // callback is set and callbackMode is non-zero.
        if (renderCallback != null && callbackMode != 0) {
            renderCallback.onFrameRendered();
        }
    }

    /** The stages give up their GL objects; they make new ones on the next frame. */
    public void releaseFilters() {
        beautyStage.release();
        filterStage.release();
        shapeStage.release();
    }

    public void releaseOutputSurface() {
        // Clearing the thread's field stops GlRenderThread.setSurface from releasing the same
        // surface a second time.
        if (thread.eglSurface != null) {
            thread.eglSurface.release();
            thread.eglSurface = null;
        }
    }

    /**
     * The viewport and the input size both take outputWidth and outputHeight as they stand after
     * setOutputSurface. For 1080x1920 the viewport is (0, 0, 1080, 1920) and the input size is
     * 1080x1920.
     */
    public void createOutputSurface(Surface surface) {
        setOutputSurface(surface);
        ViewPort viewPort = new ViewPort();
        viewPort.set(0, 0, outputWidth, outputHeight);
        setViewport(viewPort);
        setInputSize(new android.util.Size(outputWidth, outputHeight));
    }
}
