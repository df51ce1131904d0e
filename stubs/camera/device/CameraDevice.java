// Stand-in for the phone's camera (CameraX and the camera hardware can't be had here). An opened
// lens draws its frames into the Surface it is given (a face-coloured oval on a dark backdrop, so
// that face detection finds a face in them), takePicture gives such a frame as a bitmap, and torch,
// picture flash and focus requests are accepted and kept.
package camera.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Size;
import android.view.Surface;

public final class CameraDevice {
    public final boolean front;
    public boolean torch;
    /** The flash for pictures, in the phone camera's terms. */
    public static final int FLASH_AUTO = 0, FLASH_ON = 1, FLASH_OFF = 2;
    public int flashMode = FLASH_OFF;
    public long focusRequests;
    private Surface target;
    private Size size;
    private volatile boolean open = true;

    private CameraDevice(boolean front) {
        this.front = front;
    }

    public static CameraDevice open(boolean front) {
        return new CameraDevice(front);
    }

    /** Frames of size go into target until close(). */
    public void startPreview(Surface target, Size size) {
        this.target = target;
        this.size = size;
        drawFrame();
    }

    /** Draws one frame into the preview surface. */
    public void drawFrame() {
        if (!open || target == null) return;
        try {
            Canvas canvas = target.lockCanvas(null);
            if (canvas != null) {
                draw(canvas, size.getWidth(), size.getHeight());
                target.unlockCanvasAndPost(canvas);
            }
        } catch (RuntimeException e) {
            // the surface went away with its renderer
        }
    }

    public Bitmap takePicture() {
        Bitmap bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap), size.getWidth(), size.getHeight());
        return bitmap;
    }

    private static void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(0xFF263238);
        Paint skin = new Paint(Paint.ANTI_ALIAS_FLAG);
        skin.setColor(0xFFE0AC8A);
        canvas.drawOval(new RectF(width * 0.3f, height * 0.25f, width * 0.7f, height * 0.7f), skin);
    }

    public void setTorch(boolean on) {
        torch = on;
    }

    public void setFlashMode(int mode) {
        flashMode = mode;
    }

    public void focus() {
        focusRequests++;
    }

    public void close() {
        open = false;
        target = null;
    }
}
