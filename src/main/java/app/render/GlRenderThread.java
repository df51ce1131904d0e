/*
 * Runs one GlRenderer on its own looper thread. The EGL context is created when the looper starts
 * and published through GlManager's holder. attach, flushFrame and detach each post work to that
 * looper, so all GL calls happen on this thread. A frame is rendered when message MSG_RENDER calls
 * the renderer's prepare(). detach releases the renderer, then EGL, and then ends the thread, so
 * the thread is used for one window lifetime only.
 */
package app.render;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

/**
 * The render thread of one GlRenderer: it owns the EGL context and the window surface, creates the
 * renderer's camera surface once the window exists, renders a frame on message 1 and releases
 * everything when the window goes away.
 */
public class GlRenderThread extends HandlerThread {
    public static final int MSG_RENDER = 1;

    /** What the thread drives on its renderer each frame and at the end. */
    public interface Lifecycle {
        void prepare();

        void releaseResources();
    }

    /** The renderer's part when the window surface comes and goes. */
    public interface SurfaceHandler {
        void createSurface();

        void onSurfaceDestroyed();
    }

    /** Runs a task on the render thread. */
    public interface Poster {
        boolean post(Runnable task);
    }

    /**
     * The handler is written on the render thread in onLooperPrepared and polled from the starting
     * thread in startAndWait. volatile makes that write visible across threads.
     */
    public volatile RenderHandler handler;
    public EglCore eglCore;
    public EglWindowSurface eglSurface;
    public final GlRenderer renderer;

    public GlRenderThread(GlRenderer renderer) {
        super("GlRenderThread");
        this.renderer = renderer;
        // The back-reference lets the renderer post to this thread and reach eglSurface.
        renderer.thread = this;
    }

    @Override
    protected void onLooperPrepared() {
        eglCore = new EglCore(null);
        // Other threads read this context from the holder to share textures with the render
        // thread, so it must be published before any of them start.
        GlManager.getHolder().context = eglCore.eglContext;
        handler = new RenderHandler(getLooper(), renderer);
    }

    /** Starts the thread and waits until it takes tasks. */
    public void startAndWait() {
        start();
        // getLooper() blocks until the looper exists, but the handler is created only afterwards
        // in onLooperPrepared. The yield loop covers that remaining gap.
        getLooper();
        while (handler == null) {
            Thread.yield();
        }
    }

    /** The window is there: draw into it and create the renderer's camera surface. */
    public void attach(Surface window) {
        // Posted, so the surface and the renderer's camera surface are created on this thread,
        // where the EGL context will be current.
        handler.post(() -> {
            setSurface(window);
            renderer.createSurface();
        });
    }

    /** Draws into another window surface from now on (the caller's output surface). */
    public void setSurface(Surface window) {
        // The previous surface is destroyed before the new one is made current, so switching
        // windows leaves only one surface.
        if (eglSurface != null) {
            eglSurface.release();
        }
        eglSurface = new EglWindowSurface(eglCore, window);
        eglSurface.makeCurrent();
    }

    /** Shows the last frame again. */
    public void flushFrame() {
        // The message goes through the queue, so the frame is drawn on the render thread after any
        // tasks already posted.
        handler.sendMessage(handler.obtainMessage(MSG_RENDER));
    }

    /** The window is gone: release the renderer and the context, then stop. */
    public void detach() {
        // The order matters: the renderer frees its GL objects while the context still exists,
        // then EGL is torn down, and only then does the looper quit. quitSafely lets messages
        // already due run first.
        handler.post(() -> {
            renderer.onSurfaceDestroyed();
            renderer.releaseResources();
            eglCore.release();
            quitSafely();
        });
    }

    public static class RenderHandler extends Handler implements Poster {
        private final Lifecycle lifecycle;

        RenderHandler(Looper looper, Lifecycle lifecycle) {
            super(looper);
            this.lifecycle = lifecycle;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only MSG_RENDER draws a frame; any other message is ignored.
            if (msg.what == MSG_RENDER) {
                lifecycle.prepare();
            }
        }
    }
}
