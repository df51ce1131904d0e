/*
 * Runs face detection on rendered frames. The constructor starts detector creation on a background
 * thread. detect downsamples each frame into an RGBA byte array, runs inference, normalizes the
 * first face to 0..1 coordinates and publishes it through StringUtils.updateFaces. The listener
 * hears only when face presence changes. The background task, the creation callback and release
 * coordinate released, ready and detector under lock, so a detector created after release is
 * released instead of kept. detect draws and reads pixels, so it needs a current GL context.
 */
package app.beauty.render2;

import android.opengl.GLES30;
import android.util.Log;

import com.alibaba.android.mnnkit.actor.FaceDetector;
import com.alibaba.android.mnnkit.entity.FaceDetectionReport;
import com.alibaba.android.mnnkit.entity.MNNCVImageFormat;
import com.alibaba.android.mnnkit.entity.MNNFlipType;
import com.alibaba.android.mnnkit.intf.InstanceCreatedListener;
import com.prilaren.pelnovia.entity.detect.PTFace;
import com.prilaren.pelnovia.entity.detect.PTFaceArr;

import app.render.GlManager;
import app.beauty.render.QuadRenderer;
import app.render.frame.RenderTarget;
import app.shader.StringUtils;
import app.util.GlUtils;
import app.behavior.FileUtils;
import app.shader.base.utils.ThreadUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FaceTracker {
    public FaceDetector detector;
    public boolean detecting;
    public boolean ready = false;
    public boolean released = false;
    public boolean faceFound;
    public FaceDetectListener listener;
    public int detectWidth;
    public int detectHeight;
    public byte[] cache;
    public final Object lock = new Object();
    public QuadRenderer drawer;

    public FaceTracker() {
        // ready is set once async creation has been requested, not once it succeeds, so detect
        // also waits for detector to become non-null.
        ThreadUtils.runInBackground(() -> {
            synchronized (lock) {
                // If release takes the lock first, creation never starts.
                if (released) {
                    return;
                }
                createDetector();
                ready = true;
                return;
            }
        });
        if (drawer == null) {
            drawer = new QuadRenderer();
        }
    }

    public void detect(RenderTarget textureId) {
        // Skips all scaling and pixel reads until the background task has run.
        if (!ready) return;

        int width = textureId.width;
        int height = textureId.height;

        // Detection runs on a copy scaled down to at most 320 px on the long side
        if (Math.max(width, height) <= 320) {
            detectWidth = width;
            detectHeight = height;
        } else {
            // For example, 1280x720 gives a ratio of 0.25 and a detection size of 320x180.
            float ratio = 320f / Math.max(width, height);
            detectWidth = Math.round(width * ratio);
            detectHeight = Math.round(height * ratio);
        }

        PTFaceArr ptFaceArr = null;
        cache = null;
        long currentTimeMs = System.currentTimeMillis();
        if (detecting && detector != null) {
            if (cache == null) {
                // Drawing into a temporary target at the detection size does the scaling; the
                // result is read back at 4 bytes per pixel.
                RenderTarget rt2 = GlManager.getInstance().obtainTarget(detectWidth, detectHeight);
                GlManager.getInstance().bindTarget(rt2);
                drawer.draw(textureId.textureId, GlUtils.identityMatrix, null);
                ByteBuffer buffer = ByteBuffer.allocateDirect(detectWidth * detectHeight * 4).order(ByteOrder.nativeOrder());
                GLES30.glReadPixels(0, 0, detectWidth, detectHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, buffer);
                GlManager.getInstance().unbind();
                rt2.release();
                // Inference takes a byte array, so the direct buffer's contents are copied into
                // one.
                cache = new byte[detectWidth * detectHeight * 4];
                ((Buffer) buffer).position(0);
                buffer.get(cache);
            }

            // Inference runs on the downscaled RGBA copy with no flip; only the first report is
            // used below.
            FaceDetectionReport[] result = detector.inference(
                    cache, detectWidth, detectHeight,
                    MNNCVImageFormat.RGBA, 62,
                    0, 0, MNNFlipType.FLIP_NONE);

            PTFace[] faces = null;
            if (result != null && result.length > 0) {
                // Rectangle edges are divided by the detection size, so a left edge of 80 in a
                // width of 320 gives 0.25.
                float[] rect = new float[]{
                        1f * result[0].rect.left / detectWidth,
                        1f * result[0].rect.top / detectHeight,
                        1f * result[0].rect.right / detectWidth,
                        1f * result[0].rect.bottom / detectHeight
                };
                // A zero-filled array half the length of the key-point array, passed as PTFace's
                // last argument.
                float[] pointArray = new float[result[0].keyPoints.length / 2];

                // Key points are interleaved x,y pairs; they are normalized in a copy, so the
                // report's array is left unchanged.
                float[] pointArr = new float[result[0].keyPoints.length];
                System.arraycopy(result[0].keyPoints, 0, pointArr, 0, result[0].keyPoints.length);

                // Normalize key points to [0, 1]
                for (int i = 0; i < pointArr.length / 2; i++) {
                    pointArr[2 * i] /= detectWidth;
                    pointArr[2 * i + 1] /= detectHeight;
                }

                faces = new PTFace[]{new PTFace(1, pointArr, rect, pointArray)};
            }
            if (faces != null) {
                ptFaceArr = new PTFaceArr(1, faces);
            }

            // Runs for every inferred frame, with null when no face is found, so consumers always
            // get the latest result with its timestamp.
            StringUtils.updateFaces(currentTimeMs, ptFaceArr);

            boolean found = ptFaceArr != null && ptFaceArr.faceCount > 0;
            // faceFound changes only when a listener is set, so callbacks fire on transitions;
            // starting from false, the sequence true, true, false notifies twice.
            if (faceFound != found && listener != null) {
                faceFound = found;
                listener.onFaceDetected(found);
            }
        }
    }

    public void release() {
        // These flags are set before taking the lock, so detect stops at once and a pending
        // background task sees released.
        released = true;
        detecting = false;
        // Clears the published faces, using time 0.
        StringUtils.updateFaces(0, null);
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }

        // Holding the lock keeps the detector from being released while onSucceeded is assigning
        // it.
        synchronized (lock) {
            ready = false;
            if (detector != null) {
                detector.release();
            }
        }
    }

    public final void createDetector() {
        FaceDetector.FaceDetectorCreateConfig config = new FaceDetector.FaceDetectorCreateConfig();
        config.mode = FaceDetector.FaceDetectMode.MOBILE_DETECT_MODE_VIDEO;

        FaceDetector.createInstanceAsync(FileUtils.context, config, new InstanceCreatedListener<FaceDetector>() {
            @Override
            public void onSucceeded(FaceDetector instance) {
                // Assigned from the async callback. Once it is non-null, detect starts running
                // inference. A detector that arrives after release is released at once.
                synchronized (lock) {
                    if (released) {
                        instance.release();
                    } else {
                        detector = instance;
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, Error error) {
                // Failure is only logged; detector stays null, so detect keeps skipping inference.
                Log.e("FaceTracker", "create face detector failed: " + error);
            }
        });
    }

    /**
     * Receives the new face-present state each time detect sees it change.
     */
    public interface FaceDetectListener {
        void onFaceDetected(boolean detected);
    }
}
