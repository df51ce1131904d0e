/*
 * The reshape stage. Each frame it takes the first face from the shared detector result and moves
 * its landmarks into clip space. The face mesh is updated from them with the active shape values,
 * and the frame is redrawn through up to three meshes in turn, each pass reading the previous
 * result. The triangulation is computed once and then shared through CaptureCallback. When compare
 * is held or no face is found, the superclass path runs unchanged.
 */
package app.render.stage;

import com.prilaren.pelnovia.entity.detect.PTFaceArr;

import app.beauty.effect.ShapeState;
import app.face.landmark.CaptureCallback;
import app.face.landmark.FaceMeshUpdater;
import app.face.landmark.FaceWarper;
import app.face.landmark.LandmarkWarper;
import app.face.landmark.MeshOutput;
import app.render.frame.RenderTarget;
import app.shader.StringUtils;

/**
 * The reshape stage: the face warped by the values of shapeState. shapeState.changed is set while
 * the user holds compare. With a face in the frame (StringUtils.faceArr), its landmarks go through
 * the face mesh each frame, and the frame is drawn through the warped meshes in turn: eyes and
 * brows, then contour, forehead and lips (with the head moved by its offsets), then the mouth
 * pass when it has something to move.
 * Without a face the frame goes on as it is.
 */
public class ShapeRenderer extends StageRenderer {
    /**
     * Read again every frame, so a change to the shape values shows in the next frame.
     */
    public final ShapeState shapeState = new ShapeState();
    public final FaceMeshUpdater meshUpdater = new FaceMeshUpdater();
    /**
     * Created on the first warped frame and dropped in release().
     */
    private MeshDrawer mesh;

    @Override
    protected boolean isSkipped() {
        return shapeState.changed;
    }

    @Override
    public RenderTarget renderFrame(RenderTarget src) {
        PTFaceArr faces = StringUtils.faceArr;
        float[] face = faces == null ? null : faces.getFirstFaceLandmarks();
        // The stage also falls back to the superclass path when there is no face, not only when it
        // is skipped.
        if (isSkipped() || face == null) {
            return super.renderFrame(src);
        }
        // Detector points are 0..1 of the read-back frame; the mesh takes -1..1.
        float[] landmarks = new float[face.length];
        for (int i = 0; i < face.length; i++) {
            // For example, 0.25 becomes -0.5 and 0.5 becomes 0.
            landmarks[i] = face[i] * 2 - 1;
        }
        // The values are read under the picked face shape; until one is picked they stay as they were.
        float[] values = shapeState.activeIndex < 0 ? null : shapeState.values;
        // The landmarks are in clip space, while the source size lets the updater work in pixels.
        meshUpdater.updateLandmarks(landmarks, src.width, src.height, shapeState.activeIndex, values, values);
        LandmarkWarper warper = meshUpdater.faceState.landmarks;
        // The triangulation is built once, from the first warped frame's spare points, and kept in
        // a static field, so later frames and other instances reuse the same triangles.
        if (CaptureCallback.triangles == null) {
            CaptureCallback.triangles = CaptureCallback.triangulate(warper.spare);
            warper.triangles = CaptureCallback.triangles;
        }
        // The head is moved before any drawing, so the warper pass draws the head already moved.
        if (shapeState.hasOffset()) {
            moveHead(warper, src.width, src.height);
        }
        if (mesh == null) {
            mesh = new MeshDrawer();
        }
        FaceWarper contour = meshUpdater.faceState.contour;
        // The contour pass reads src, and each later pass reads the previous pass's result.
        RenderTarget frame = drawMesh(src, contour.offsets, contour.weights, contour.indices);
        frame = drawMesh(frame, warper.outputCoords, warper.spare, warper.triangles);
        MeshOutput output = meshUpdater.faceState.output;
        // The mouth pass runs only when its output reports ready; otherwise the frame after the
        // warper pass is returned.
        if (output.isReady()) {
            frame = drawMesh(frame, output.coords, output.normCoords, output.triangles);
        }
        // Only frames that went through the warp are counted here.
        drawnFrames++;
        return frame;
    }

    /**
     * The head (landmarks, the points derived from them and the hair outline) moved by the head
     * offsets, each a share of the face's width (x to the right, y up); the border ring and the
     * frame corners stay, so the background around the head stretches.
     */
    private void moveHead(LandmarkWarper warper, int width, int height) {
        // Clip-space x spans width/2 pixels per unit. For example, with width 1080 and a gap of
        // 0.5 between the two points, faceWidth is 0.5 × 540 = 270 pixels.
        float faceWidth = Math.abs(warper.outputCoords[64] - warper.outputCoords[0]) * width / 2;
        // Continuing the example, an offsetX of 0.1 moves the head 27 pixels, which is 27 / 540 =
        // 0.05 in clip space. With height 1920, an offsetY of 0.1 gives dy = 27 / 960 ≈ 0.028.
        float dx = shapeState.offsetX * faceWidth / (width / 2f);
        float dy = shapeState.offsetY * faceWidth / (height / 2f);
        for (int i = 0; i < warper.outputCoords.length / 2; i++) {
            // Only points below 122 and from 158 to 194 move; all other points keep their place.
            if (i < 122 || i >= 158 && i < 195) {
                warper.outputCoords[i * 2] += dx;
                warper.outputCoords[i * 2 + 1] += dy;
            }
        }
    }

    private RenderTarget drawMesh(RenderTarget src, float[] positions, float[] texCoords, short[] indices) {
        // If any mesh array is missing, the pass is skipped and its input is returned unchanged.
        if (positions == null || texCoords == null || indices == null) {
            return src;
        }
        // drawInto supplies the texture id of src, and the mesh is drawn with it.
        return drawInto(src, texture -> mesh.draw(texture, positions, texCoords, indices));
    }

    @Override
    public void release() {
        // The mesh program is deleted here, and a new MeshDrawer is made on the next warped frame.
        super.release();
        if (mesh != null) {
            mesh.release();
            mesh = null;
        }
    }
}
