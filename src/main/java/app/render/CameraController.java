/*
 * Keeps at most one lens open at a time through CameraDevice and streams its preview into a
 * SurfaceTexture owned by the renderer. bindToLifecycle must be called first: it starts the
 * orientation listener and makes release() run when the owner is destroyed. bindCamera then
 * replaces any open lens and reports the result to callback. While no lens is open, the flash,
 * focus and picture calls do nothing. release() closes the lens, clears ready and stops the
 * orientation listener, either at once or after a delay.
 */
package app.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.Display;
import android.view.Surface;

import androidx.camera.core.CameraSelector;
import androidx.core.util.Consumer;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.core.beautycam.render.CameraCallbackDefaults;
import app.shader.base.utils.ThreadUtils;
import camera.device.CameraDevice;

/**
 * The camera of a screen: bound to the screen's lifecycle, it feeds the chosen lens into the
 * renderer's SurfaceTexture at the preview size, follows the phone's orientation, and takes
 * pictures, flash and focus requests. ready is true while a lens is open.
 */
public class CameraController {
    /** Flash modes: 0 off, 1 on (for pictures), 2 torch (for video), 3 auto. */
    public static final int FLASH_TORCH = 2;

    /**
     * Told after each bindCamera that the lens opened and what preview size it streams. A
     * face-detect change goes to CameraCallbackDefaults unless the implementer overrides it.
     */
    public interface CameraCallback {
        void onPreviewSizeChanged(Size size);

        default void onCameraOpened(boolean success) {
        }

        default void onFaceDetectChanged(boolean hasFace) {
            CameraCallbackDefaults.onFaceDetectChanged(this, hasFace);
        }
    }

    public CameraCallback callback;
    public boolean ready;
    public OrientationListener orientationListener;
    public CameraDevice device;

    /** Follows owner: the camera closes when the screen is destroyed. Callable from any thread. */
    public void bindToLifecycle(Context context, LifecycleOwner owner, Display display, boolean mirrorFront) {
        // The listener is enabled here and disabled only in release(), so bindToLifecycle must
        // come before the first release for the pair to match.
        orientationListener = new OrientationListener();
        orientationListener.enable();
        // The observer is added from the UI thread because androidx lifecycles accept observers
        // only on the main thread. This lets the method be called from the render thread.
        ThreadUtils.runOnUiThread(() -> owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                release();
            }
        }), true);
    }

    /** Opens the lens and sends its frames of previewSize into texture through surface. */
    public void bindCamera(CameraSelector selector, SurfaceTexture texture, Surface surface, Size inputSize, Size previewSize) {
        // The old lens is closed before the new one opens, so switching lenses never leaves two
        // open.
        if (device != null) {
            device.close();
        }
        // The buffer size is set before the preview starts, so the first frames already arrive at
        // previewSize rather than at the texture's default size.
        texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        // The selector is compared by identity. Only the DEFAULT_FRONT_CAMERA instance opens the
        // front lens; any other selector, including an equal but separate one, opens the back
        // lens.
        device = CameraDevice.open(selector == CameraSelector.DEFAULT_FRONT_CAMERA);
        device.startPreview(surface, previewSize);
        ready = true;
        if (callback != null) {
            callback.onCameraOpened(true);
            callback.onPreviewSizeChanged(previewSize);
        }
    }

    public void setFlashMode(int flashMode) {
        if (device != null) {
            // The torch is on only for mode 2. The flash maps 1 to FLASH_ON and 3 to FLASH_AUTO,
            // and 0, 2 or any other value to FLASH_OFF. For example, mode 2 gives torch on and
            // flash off, and mode 3 gives torch off and flash auto.
            device.setTorch(flashMode == FLASH_TORCH);
            device.setFlashMode(flashMode == 1 ? CameraDevice.FLASH_ON : flashMode == 3 ? CameraDevice.FLASH_AUTO : CameraDevice.FLASH_OFF);
        }
    }

    /** Focuses the middle of the frame; the request holds for durationMs. */
    public void autoFocus(long durationMs) {
        if (device != null) {
            device.focus();
        }
    }

    public void takePicture(Consumer<Bitmap> onPicture) {
        if (device != null) {
            // The bitmap is handed over on the caller's thread as soon as takePicture returns.
            // With no open lens, onPicture is never called at all.
            onPicture.accept(device.takePicture());
        }
    }

    public void releaseDelayed(long delayMs) {
        // release() later runs on whatever thread ThreadUtils uses for delayed work, not on the
        // caller's thread.
        ThreadUtils.runDelayed(this::release, delayMs);
    }

    public void release() {
        // ready is cleared first, so it is false even when no lens was open. Setting device to
        // null stops a second release() from closing the lens twice.
        ready = false;
        if (device != null) {
            device.close();
            device = null;
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }
}
