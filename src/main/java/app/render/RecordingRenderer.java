/*
 * Extends the preview renderer to record video and to render still images. The constructor turns
 * on frame caching, so each inherited pass leaves its final target in lastFrame. The overriding
 * prepare then draws that target, rotated, into the encoder's input surface, submits it, switches
 * back to the display surface and reports the duration. startRecording and stopRecording create
 * and tear down the VideoEncoder, and renderBitmap sends one bitmap through the same stages and
 * reads the result back.
 */
package app.render;

import android.graphics.Bitmap;
import android.opengl.GLES30;
import android.util.Size;

import app.util.GlUtils;
import com.prilaren.pelnovia.entity.VideoSegment;

import app.media.encoder.EncoderCore;
import app.media.encoder.VideoEncoder;
import app.render.frame.RenderTarget;
import app.util.GlUtils;

import java.io.File;

public class RecordingRenderer extends GlRenderer {

    public RecordingProgressListener progressListener;

    /**
     * Rotation applied when drawing into the encoder or a still image; null means none.
     */
    public float[] rotationMatrix;

    public VideoEncoder recorder;

    public String outputPath;

    public RecordingRenderer(RenderCallback callback) {
        super(callback);

        // Needed so prepare can redraw the last composed frame into the encoder after the display
        // draw.
        this.cacheFrame = true;
    }

    /**
     * A second call does nothing once recorder is null.
     */
    public final void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Maps 90, 180 and 270 degrees to the shared rotation matrices; any other value, including 0
     * or −90, means no rotation.
     */
    public final void setRotation(int rotation) {
        if (rotation == 90) {
            rotationMatrix = GlUtils.ROTATE_90;
        } else if (rotation == 270) {
            rotationMatrix = GlUtils.ROTATE_270;
        } else if (rotation == 180) {
            rotationMatrix = GlUtils.ROTATE_180;
        } else {
            rotationMatrix = null;
        }
    }

    /**
     * Replaces any previous recorder and starts a new one on the render thread's EGL core, sized
     * from the viewport with the sides swapped for quarter turns, so a 1080x1920 viewport at 90
     * degrees records 1920x1080. On success the size and path go into outRecord. If start throws,
     * the recorder is released, outRecord is left unchanged and false is returned.
     */
    public boolean startRecording(String outputPath, Size originSize, int rotation, boolean slowMo, VideoSegment outRecord) {
        releaseRecorder();

        recorder = new VideoEncoder();
        Size size = new Size(viewport.width, viewport.height);
        if (rotation % 180 != 0) {
            size = new Size(size.getHeight(), size.getWidth());
        }
        setRotation(rotation);

        boolean success = true;
        try {
            recorder.start(thread.eglCore, size.getWidth(), size.getHeight(), outputPath, slowMo);
            this.outputPath = outputPath;

            outRecord.height = size.getHeight();
            outRecord.width = size.getWidth();
            outRecord.path = outputPath;
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            success = false;
        }
        return success;
    }

    /**
     * Returns a File for the stored output path, or null when none is stored; outputPath is
     * cleared, so a repeated call returns null.
     */
    public File stopRecording() {
        if (recorder != null) {

            EncoderCore encoder = recorder.encoderCore;
            if (encoder != null) {
                if (encoder.isActive()) {
                    encoder.windowSurface.release();
                }

                // The encoder stops, writing its last frames, before the muxer closes the file.
                encoder.stop();

                if (encoder.muxer != null) {
                    encoder.muxer.close();
                }
            }

            releaseRecorder();
        }
        File file = outputPath == null ? null : new File(outputPath);
        outputPath = null;
        return file;
    }

    /**
     * Runs one bitmap through the preview stages and returns it rotated by rotation degrees. The
     * height is changed to give the viewport's aspect ratio at the bitmap's width, so a 1080x1440
     * bitmap with a 1080x1920 viewport is drawn at 1080x1920. Needs the GL context current and a
     * prior prepare, since detectStage and drawer are created there.
     */
    public Bitmap renderBitmap(Bitmap frame, int rotation) {
        GlManager.getInstance().targetPool.clear();

        RenderTarget target = RenderTarget.wrap(GlUtils.loadBitmapTexture(frame), frame.getWidth(), frame.getHeight());

        int videoWidth = frame.getWidth();
        int videoHeight = frame.getHeight();
        float videoRatio = frame.getWidth() / (float) frame.getHeight();
        float screenRatio = viewport.width / (float) viewport.height;
        if (videoRatio != screenRatio) {
            videoHeight = Math.round((videoWidth / (float) viewport.width) * viewport.height);
        }
        RenderTarget temp = GlManager.getInstance().obtainTarget(videoWidth, videoHeight);
        GlManager.getInstance().bindTarget(temp);
        drawer.setVertexCoords(ParamTable.vertexCoords);
        drawer.setTexCoords(defaultMatrix);
        // Drawn with FLIP_VERTICAL while being scaled into temp; the wrapped upload is released
        // once copied.
        drawer.drawTexture(target.textureId, null, GlUtils.FLIP_VERTICAL, false, false);
        GlManager.getInstance().unbind();
        target.release();
        target = temp;

        // 分析并美化
        detectStage.detect(target);
        target = beautyStage.renderFrame(target);
        target = filterStage.renderFrame(target);
        target = shapeStage.renderFrame(target);
        target = styleStage.renderFrame(target);

        // The recording rotation is saved and restored around the still-image rotation, so an
        // active recording keeps its orientation.
        float[] savedMatrix = rotationMatrix;
        setRotation(rotation);

        Bitmap bitmap;
        if (rotation != 0) {
            // Quarter turns swap the destination's sides, so a 1080x1920 result at 90 degrees
            // needs a 1920x1080 target.
            temp = rotation % 180 == 0 ? GlManager.getInstance().obtainTarget(target.width, target.height)
                    : GlManager.getInstance().obtainTarget(target.height, target.width);
            GlManager.getInstance().bindTarget(temp);
            drawer.setVertexCoords(ParamTable.vertexCoords);
            drawer.setTexCoords(ParamTable.texCoords);
            drawer.drawTexture(target.textureId, rotationMatrix, null, false, false);

            bitmap = temp.toBitmap();
            GlManager.getInstance().unbind();
            temp.release();
        } else {
            bitmap = target.toBitmap();
        }
        rotationMatrix = savedMatrix;

        GlManager.getInstance().recycleTarget(target);
        GlManager.getInstance().flush();

        return bitmap;
    }

    @Override
    public void prepare() {
        super.prepare();

        if (recorder != null) {

            if (recorder.inputSurface != null) {
                recorder.inputSurface.makeCurrent();
            }

            if (lastFrame != null) {

                // The encoder viewport swaps width and height for 90 and 270 degrees, matching the
                // swapped size chosen in startRecording.
                if (rotationMatrix == null || rotationMatrix == GlUtils.ROTATE_180) {
                    GLES30.glViewport(0, 0, viewport.width, viewport.height);
                } else {
                    GLES30.glViewport(0, 0, viewport.height, viewport.width);
                }

                drawer.drawTexture(lastFrame.textureId, rotationMatrix, null, false, false);
            }

            // Encoder failures are printed, not thrown, so the preview keeps rendering.
            try {
                recorder.drawFrame();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Makes the display surface current again so the next pass draws to the window and not
            // to the encoder.
            if (this.thread.eglSurface != null) {
                this.thread.eglSurface.makeCurrent();
            }

            if (progressListener != null) {
                VideoEncoder current = this.recorder;
                EncoderCore core = current.encoderCore;
                // With no encoder core the last stored duration is reported; otherwise end minus
                // start time is stored in durationMs and reported.
                progressListener.onProgress(core == null ? current.durationMs : (current.durationMs = core.endTimeMs - core.startTimeMs));
            }
        }
    }

    @Override
    public void flushRender() {
        super.flushRender();
        releaseRecorder();
    }

    public interface RecordingProgressListener {
        void onProgress(long duration);
    }
}
