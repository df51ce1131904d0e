/*
 * Drives CameraController through one lifecycle: it binds to a FragmentActivity built by
 * Robolectric, opens the back lens on a SurfaceTexture, reports through CameraCallback, switches
 * the torch with flash modes, takes a picture and stops being ready once the activity is
 * destroyed. One-element arrays hold values set inside the callback, since captured locals must be
 * effectively final.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import androidx.camera.core.CameraSelector;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {

    @Test
    public void aBoundLensFeedsThePreviewSizeAndClosesWithTheScreen() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        CameraController camera = new CameraController();
        Size[] preview = {null};
        boolean[] opened = {false};
        camera.callback = new CameraController.CameraCallback() {
            @Override
            public void onPreviewSizeChanged(Size size) {
                preview[0] = size;
            }

            @Override
            public void onCameraOpened(boolean success) {
                opened[0] = success;
            }
        };
        // Binding to the screen's lifecycle is what lets destroying the activity below turn ready
        // off.
        camera.bindToLifecycle(screen.get(), screen.get(), null, true);
        SurfaceTexture texture = new SurfaceTexture(false);
        // The callback runs before bindCamera returns, so both the opened flag and the preview
        // size are set for the asserts that follow.
        camera.bindCamera(CameraSelector.DEFAULT_BACK_CAMERA, texture, new Surface(texture), new Size(720, 960), new Size(720, 960));
        assertTrue(camera.ready && opened[0]);
        assertEquals(new Size(720, 960), preview[0]);
        assertFalse(camera.device.front);

        // Torch is flash mode 2 (video); other modes leave it off.
        camera.setFlashMode(2);
        assertTrue(camera.device.torch);
        camera.setFlashMode(1);
        assertFalse(camera.device.torch);

        Bitmap[] picture = {null};
        // The picture arrives before takePicture returns; its width matches the 720 of the
        // requested size.
        camera.takePicture(bitmap -> picture[0] = bitmap);
        assertNotNull(picture[0]);
        assertEquals(720, picture[0].getWidth());

        screen.pause().stop().destroy();
        // The main looper is idled so the destroy event reaches the camera before ready is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(camera.ready);
    }
}
