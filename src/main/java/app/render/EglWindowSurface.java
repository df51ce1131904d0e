/*
 * Pairs one EglCore with the EGL surface made for one window or encoder Surface, and forwards
 * makeCurrent, swap and release to the core with that surface.
 */
package app.render;

import android.opengl.EGLSurface;

/**
 * The EGL surface of a window (the preview) or of an encoder's input Surface.
 */
public class EglWindowSurface {
    public final EglCore core;
    public EGLSurface surface;

    public EglWindowSurface(EglCore core, Object windowSurface) {
        this.core = core;
        // With no EGL display this surface is null; the core's methods then do nothing.
        this.surface = core.createWindowSurface(windowSurface);
    }

    public void makeCurrent() {
        core.makeCurrent(surface);
    }

    public boolean swapBuffers() {
        return core.swapBuffers(surface);
    }

    public void release() {
        core.releaseSurface(surface);
        surface = null;
    }
}
