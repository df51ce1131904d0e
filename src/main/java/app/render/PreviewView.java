/*
 * Ties a SurfaceView's surface lifetime to a GlRenderThread. Each surfaceCreated starts a fresh
 * thread and attaches the window, each size change asks the renderer for a frame, and
 * surfaceDestroyed detaches the thread. setSurfaceLifecycleListener must be called before the
 * surface appears, or no thread is started.
 */
package app.render;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The preview on screen: while its surface exists, a GlRenderThread renders the renderer's frames
 * into it.
 */
public class PreviewView extends SurfaceView implements SurfaceHolder.Callback {
    public GlRenderer renderer;
    public GlRenderThread renderThread;

    public PreviewView(Context context) {
        super(context);
    }

    public void setSurfaceLifecycleListener(GlRenderer renderer) {
        this.renderer = renderer;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is used every time, because detach ends the previous thread. startAndWait
        // ensures the handler exists before attach posts to it.
        renderThread = new GlRenderThread(renderer);
        renderThread.startAndWait();
        renderThread.attach(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The new size is not passed on; the renderer is only asked to draw again.
        renderer.requestRender();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (renderThread != null) {
            renderThread.detach();
            // The reference is dropped so that the next surfaceCreated starts a new thread.
            renderThread = null;
        }
    }
}
