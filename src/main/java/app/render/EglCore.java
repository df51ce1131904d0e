/*
 * Sets up EGL for the render thread: the constructor finds the default display, then tries an
 * OpenGL ES 3 config and context and falls back to ES 2. Window surfaces are then made from the
 * chosen config, made current and swapped, and release() tears down the context and the display.
 * Every call checks eglDisplay first, so a failed initialisation turns the whole class into no-ops
 * instead of throwing.
 */
package app.render;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;

/**
 * The EGL display and an OpenGL ES context (version 3 when there is one, else 2) whose config can
 * also feed a video encoder's surface. On a host without EGL the display stays unset and the
 * calls do nothing, so rendering goes on without presenting.
 */
public class EglCore {
    public EGLDisplay eglDisplay;
    /**
     * This starts as EGL_NO_CONTEXT, so makeCurrent and release pass a valid value even when no
     * context could be created.
     */
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    public EGLConfig eglConfig;

    public EglCore(EGLContext sharedContext) {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor version into
        // version[1]. Returning early leaves eglDisplay null, and every later method checks for
        // that.
        if (display == null || display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            Log.w("EglCore", "no EGL display");
            return;
        }
        eglDisplay = display;
        // A null shared context means the new context shares no textures with any other.
        EGLContext shared = sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext;
        // The loop tries version 3 and then version 2, and stops as soon as a context exists. If
        // neither works, eglDisplay is set but eglConfig stays null and eglContext stays
        // EGL_NO_CONTEXT.
        for (int glVersion = 3; glVersion >= 2 && eglConfig == null; glVersion--) {
            EGLConfig config = chooseConfig(glVersion);
            if (config == null) continue;
            int[] attributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, glVersion, EGL14.EGL_NONE};
            EGLContext context = EGL14.eglCreateContext(display, config, shared, attributes, 0);
            if (context != null && context != EGL14.EGL_NO_CONTEXT) {
                eglConfig = config;
                eglContext = context;
            }
        }
    }

    private EGLConfig chooseConfig(int glVersion) {
        // The renderable bit must match the client version asked for in the context, or
        // eglCreateContext fails for that version.
        int renderableType = glVersion >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT;
        // The config is 8 bits per RGBA channel, and EGL_RECORDABLE_ANDROID asks for one whose
        // surfaces a video encoder's input Surface can use.
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only the first matching config is asked for. A call that fails or finds no match gives
        // null, and the constructor then moves on to the next lower version.
        if (!EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return null;
        }
        return configs[0];
    }

    /** A surface for a Surface or SurfaceTexture; null when there is no EGL. */
    public EGLSurface createWindowSurface(Object surface) {
        if (eglDisplay == null) return null;
        int[] attributes = {EGL14.EGL_NONE};
        return EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface, attributes, 0);
    }

    public void makeCurrent(EGLSurface surface) {
        if (eglDisplay == null) return;
        EGL14.eglMakeCurrent(eglDisplay, surface, surface, eglContext);
    }

    public boolean swapBuffers(EGLSurface surface) {
        return eglDisplay != null && EGL14.eglSwapBuffers(eglDisplay, surface);
    }

    public void releaseSurface(EGLSurface surface) {
        if (eglDisplay == null || surface == null) return;
        EGL14.eglDestroySurface(eglDisplay, surface);
    }

    public void release() {
        if (eglDisplay == null) return;
        // The context is released from the thread before it is destroyed, so it is no longer
        // current when deleted.
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(eglDisplay, eglContext);
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(eglDisplay);
        // Clearing eglDisplay makes every later call a no-op, including a second release().
        eglDisplay = null;
    }
}
