/*
 * Declares the renderer's calls: createRenderer takes an onCreated Runnable, the input side is a
 * Surface and its SurfaceTexture, the output is a Surface with a size and format or an
 * ImageWriter, and a RenderCallback is registered with an int mode.
 */
package app.shader.core.base.service;

import android.graphics.SurfaceTexture;
import android.media.ImageWriter;
import android.view.Surface;

/**
 * The beauty renderer offered to the calling app inside the virtual-app engine: the app's camera
 * draws into the input surface, and the beautified frames go to the output surface or image
 * writer.
 */
public interface CameraRenderService {
    Surface getInputSurface();

    void setRenderCallback(RenderCallback callback, int callbackMode);

    void setImageWriter(ImageWriter imageWriter);

    void setOutputSurface(Surface surface, int width, int height, int format);

    SurfaceTexture getSurfaceTexture();

    void createRenderer(Runnable onCreated);
}
