/*
 * A single no-argument hook per beautified frame. It carries no frame data or timestamp.
 */
package app.shader.core.base.service;

/**
 * Told of each beautified frame while its callback mode is not 0.
 */
public interface RenderCallback {
    void onFrameRendered();
}
