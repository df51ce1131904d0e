/*
 * Checks the face-reshape stage against a synthetic face: a skin-coloured block is run through the
 * face detector, its key points are published as the shared face list through
 * StringUtils.updateFaces, and each test draws frames through renderer.shapeStage and then reads
 * the warp state kept in meshUpdater.faceState. A face must be published before drawing, and the
 * @After step clears it so that no test inherits another's face. Controls are set with
 * setShapeType and setShapeValue, and every frame is drawn into a 180×320 target taken from
 * GlManager.
 */
package app.render.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.alibaba.android.mnnkit.actor.FaceDetector;
import com.alibaba.android.mnnkit.entity.FaceDetectionReport;
import com.alibaba.android.mnnkit.entity.MNNCVImageFormat;
import com.alibaba.android.mnnkit.entity.MNNFlipType;
import com.prilaren.pelnovia.entity.detect.PTFace;
import com.prilaren.pelnovia.entity.detect.PTFaceArr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.face.landmark.FaceWarpState;
import app.render.GlManager;
import app.render.GlRenderer;
import app.shader.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class FaceReshapeTest {

    /**
     * The detector's face for a frame with a skin-coloured face in its middle, as 0..1 points. The
     * frame is read back bottom row first, so an upright face lies upside down in it.
     */
    private static PTFaceArr faceInFrame(int width, int height) {
        // Four bytes per pixel in RGBA order; the fourth byte of each pixel is never written, so
        // it stays 0 from the zeroed array. A 90×160 frame takes 57600 bytes.
        byte[] rgba = new byte[width * height * 4];
        for (int i = 0; i < width * height; i++) {
            int x = i % width, y = i / width;
            // The skin block is the middle half on each axis, with both bounds excluded: for
            // 90×160, width/4 is 22 and width*3/4 is 67, so x runs 23..66, and y runs 41..119.
            boolean skin = x > width / 4 && x < width * 3 / 4 && y > height / 4 && y < height * 3 / 4;
            rgba[i * 4] = (byte) (skin ? 224 : 38);
            rgba[i * 4 + 1] = (byte) (skin ? 172 : 50);
            rgba[i * 4 + 2] = (byte) (skin ? 138 : 56);
        }
        // Only the first report is used, so the detector must find at least one face; if it
        // returns an empty array, this indexing throws.
        FaceDetectionReport report = new FaceDetector().inference(rgba, width, height, MNNCVImageFormat.RGBA,
                62, 0, 0, MNNFlipType.FLIP_NONE)[0];
        float[] points = report.keyPoints.clone();
        for (int i = 0; i < points.length; i++) {
            // Even entries are x and are divided by the width; odd entries are y, divided by the
            // height and then flipped, because the frame is read bottom row first. A y of 40 in a
            // 160-high frame becomes 1 - 0.25 = 0.75.
            points[i] = i % 2 == 0 ? points[i] / width : 1 - points[i] / height;
        }
        // A single face carrying the normalised points; the other two arrays are left all zero.
        return new PTFaceArr(1, new PTFace[]{new PTFace(1, points, new float[4], new float[106])});
    }

    /** The positions that the shape stage draws for one frame, every pass in turn. */
    private static float[] drawnMesh(GlRenderer renderer) {
        // The frame is drawn first, so the state read below reflects the control values that are
        // set now.
        drawFrame(renderer);
        FaceWarpState face = renderer.shapeStage.meshUpdater.faceState;
        float[] eyes = face.contour.offsets;
        float[] contour = face.landmarks.outputCoords;
        // The mouth coordinates count only once output reports ready; an empty array keeps the
        // lengths of the three parts consistent.
        float[] mouth = face.output.isReady() ? face.output.coords : new float[0];
        // copyOf pads the eye offsets with zeros out to the full length, and the contour and mouth
        // parts are then copied in after them, so two meshes compare position by position in the
        // same order.
        float[] all = Arrays.copyOf(eyes, eyes.length + contour.length + mouth.length);
        System.arraycopy(contour, 0, all, eyes.length, contour.length);
        System.arraycopy(mouth, 0, all, eyes.length + contour.length, mouth.length);
        return all;
    }

    @After
    public void faceLeavesTheFrame() {
        // The face list is static and would otherwise carry into the next test.
        StringUtils.updateFaces(0, null);
    }

    @Test
    public void eachShapeGroupMovesTheMeshThatIsDrawn() {
        StringUtils.updateFaces(1, faceInFrame(90, 160));
        // shape preset, face, nose, lips, eyes, eyebrows, head
        int[][] controls = {{1, 100}, {101, 100}, {206, 100}, {305, 100}, {400, 100}, {500, 100}, {600, 100}};
        // Each control gets a fresh renderer, so the value set for one control can't shift the
        // baseline of the next.
        for (int[] control : controls) {
            GlRenderer renderer = new GlRenderer(null);
            renderer.setShapeType(1);
            // Control 1 at 50 is the baseline that every shaped mesh is compared against.
            renderer.setShapeValue(1, 50);
            float[] neutral = drawnMesh(renderer);
            renderer.setShapeValue(control[0], control[1]);
            float[] shaped = drawnMesh(renderer);
            // The control must change at least one drawn position, and no position may be NaN.
            assertFalse("control " + control[0], Arrays.equals(neutral, shaped));
            for (float v : shaped) {
                assertFalse("control " + control[0], Float.isNaN(v));
            }
        }
    }

    @Test
    public void aFullControlTakesFullStrengthAndTheLipsMoveAlikeOnBothSides() {
        StringUtils.updateFaces(1, faceInFrame(90, 160));
        GlRenderer renderer = new GlRenderer(null);
        renderer.setShapeType(1);
        renderer.setShapeValue(100, 100);
        drawFrame(renderer);
        FaceWarpState face = renderer.shapeStage.meshUpdater.faceState;
        // Control 100 at 100 must yield a cheek line strength of exactly 1, within 1e-6.
        assertEquals(1f, face.landmarks.cheekLineStrength[0], 1e-6f);

        renderer.setShapeValue(100, 0);
        drawFrame(renderer);
        PointF[] neutral = face.contour.landmarks.clone();
        renderer.setShapeValue(506, 100);
        drawFrame(renderer);
        // A point of the left lip region and one of the right move the same way.
        float left = face.contour.landmarks[35].y - neutral[35].y;
        float right = face.contour.landmarks[40].y - neutral[40].y;
        // The product is positive only when both moves are non-zero and share a sign.
        assertTrue(left + " " + right, left * right > 0);
    }

    @Test
    public void withoutAFaceOrWhileComparedTheFrameGoesThroughUnwarped() {
        GlRenderer renderer = new GlRenderer(null);
        renderer.setShapeType(1);
        renderer.setShapeValue(400, 100);
        // A count of 1 with no face object leaves the stage nothing to warp.
        StringUtils.updateFaces(1, null);
        drawFrame(renderer);
        // The offsets stay null when no warp has been computed for the frame.
        assertEquals(null, renderer.shapeStage.meshUpdater.faceState.contour.offsets);

        StringUtils.updateFaces(2, faceInFrame(90, 160));
        renderer.setShapeEnabled(true);
        // With the shape stage enabled, a real face still leaves the offsets null.
        drawFrame(renderer);
        assertEquals(null, renderer.shapeStage.meshUpdater.faceState.contour.offsets);
        renderer.setShapeEnabled(false);
        // Once it is disabled again, the same face produces a non-empty mesh.
        assertNotEquals(0, drawnMesh(renderer).length);
    }

    private static void drawFrame(GlRenderer renderer) {
        // The target is twice the detector frame on each axis (90×160 to 180×320), keeping the
        // same aspect.
        renderer.shapeStage.renderFrame(GlManager.getInstance().obtainTarget(180, 320));
    }
}
