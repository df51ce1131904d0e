/*
 * Holds 2D face landmarks, per-eye helper points and contour points, builds from them an 84-vertex
 * mesh whose triangles are listed in triangleIndices, and moves points to apply edits around each
 * eye. Callers fill landmarks (at least 106 entries, since index 105 is read), imageSize, the
 * 5-point eye arrays and 17-point contour arrays, and set roll and the two-element adjustment
 * arrays. To get warped vertices, call warpFace before getMeshVertices. warpFace runs its steps in
 * a fixed order, and each step reads points already moved by earlier steps. The eye scale and skew
 * getters are re-read after each move to weight how far the eye points follow.
 */
package app.face.landmark;

import android.graphics.PointF;
import android.util.Size;

import app.geometry.PointMath;

import java.util.ArrayList;
import java.util.List;

/**
 * Face landmark data for building a warp mesh, and the eye adjustments applied to it.
 * */
public class FaceWarper {

    /**
     * Triangle indices into the vertex list returned by {@link #getMeshVertices()}.
     * */
    public static final short[] triangleIndices = new short[] {
            0, 1, 2,
            1, 2, 3,
            7, 9, 12,
            9, 7, 8,
            12, 5, 6,
            5, 12, 11,
            4, 51, 50,
            51, 4, 52,
            41, 4, 40,
            4, 41, 5,
            19, 18, 15,
            18, 19, 41,
            4, 5, 11,
            15, 18, 14,
            7, 12, 6,
            6, 5, 42,
            20, 42, 19,
            42, 20, 43,
            23, 30, 24,
            30, 23, 29,
            7, 6, 43,
            20, 21, 43,
            21, 20, 17,
            54, 9, 55,
            9, 54, 10,
            8, 7, 44,
            11, 12, 10,
            9, 8, 55,
            53, 10, 54,
            10, 53, 11,
            9, 10, 12,
            11, 53, 52,
            4, 11, 52,
            13, 65, 14,
            65, 13, 66,
            40, 18, 41,
            18, 40, 13,
            62, 15, 63,
            15, 62, 16,
            13, 14, 18,
            14, 64, 63,
            64, 14, 65,
            20, 19, 16,
            15, 14, 63,
            16, 62, 61,
            43, 21, 44,
            15, 16, 19,
            43, 44, 7,
            16, 17, 20,
            17, 16, 61,
            38, 47, 48,
            47, 38, 37,
            41, 42, 5,
            42, 41, 19,
            42, 43, 6,
            21, 17, 60,
            37, 38, 34,
            25, 26, 49,
            26, 25, 27,
            22, 68, 69,
            68, 22, 67,
            22, 23, 46,
            23, 22, 29,
            33, 36, 37,
            36, 33, 32,
            37, 36, 46,
            39, 76, 77,
            76, 39, 75,
            23, 24, 47,
            49, 48, 25,
            48, 49, 39,
            57, 8, 44,
            8, 57, 56,
            24, 25, 48,
            25, 24, 30,
            25, 30, 27,
            74, 26, 73,
            26, 74, 49,
            26, 27, 71,
            30, 29, 28,
            28, 70, 27,
            70, 28, 29,
            28, 27, 30,
            71, 27, 70,
            29, 22, 69,
            29, 69, 70,
            36, 45, 46,
            45, 36, 31,
            22, 46, 45,
            31, 82, 83,
            82, 31, 32,
            32, 31, 36,
            61, 60, 17,
            32, 81, 82,
            81, 32, 80,
            32, 33, 80,
            34, 78, 79,
            78, 34, 35,
            33, 79, 80,
            79, 33, 34,
            77, 78, 35,
            34, 33, 37,
            24, 48, 47,
            35, 34, 38,
            39, 38, 48,
            38, 39, 35,
            47, 46, 23,
            46, 47, 37,
            35, 39, 77,
            59, 21, 60,
            21, 59, 58,
            13, 40, 50,
            40, 4, 50,
            44, 21, 58,
            45, 31, 67,
            22, 45, 67,
            39, 49, 75,
            57, 44, 58,
            13, 50, 66,
            55, 8, 56,
            75, 49, 74,
            67, 31, 83,
            26, 71, 72,
            26, 72, 73
    };

    /**
     * Indexed directly up to 105 by getMeshVertices and warpFace, so it needs at least 106
     * entries; warpFace replaces or edits entries in place.
     */
    public PointF[] landmarks;

    /**
     * Only its width and height are read, to place the four corner vertices.
     */
    public Size imageSize;

    /**
     * Five points per eye. Entries 2 and 3 define the line that the eye scale and skew getters
     * measure against, and warpFace moves all five.
     */
    public PointF[] leftEyePoints;

    public PointF[] rightEyePoints;

    /**
     * Seventeen points per side; warpFace never moves them, so they reach the mesh as the caller
     * set them.
     */
    public PointF[] leftContourPoints;

    public PointF[] rightContourPoints;

    public short[] indices;

    public float[] weights;

    public float[] offsets;

    /**
     * Face roll in radians, since it is fed to Math.sin and Math.cos; it sets the direction of the
     * mouthScale and shift moves.
     */
    public float roll;

    /**
     * Element 0 edits the left side and element 1 the right, and exactly zero skips that side;
     * eyeShrink, mouthScale, headRotation and shift use the same layout in warpFace.
     */
    public float[] eyeScale = new float[2];

    public float[] eyeShrink = new float[2];

    public float[] mouthScale = new float[2];

    public float[] headRotation = new float[2];

    public float[] shift = new float[2];

    public float[] jawScale = new float[2];

    public float[] chinScale = new float[2];

    public float[] cheekScale = new float[2];

    public float[] foreheadScale = new float[2];

    public float[] lipScale = new float[2];

    public float[] noseScale = new float[2];

    public FaceWarper() {
        // The arrays are sized but their slots are null, so callers must fill every slot before
        // getMeshVertices or warpFace, which add or dereference each entry.
        this.leftEyePoints    = new PointF[5];
        this.rightEyePoints   = new PointF[5];
        this.leftContourPoints  = new PointF[17];
        this.rightContourPoints = new PointF[17];
    }

    /**
     * Mesh vertices: the four image corners, 36 selected landmarks, then the eye and contour points.
     */
    public final List<PointF> getMeshVertices() {
        // The list holds 4 corners, 36 landmarks, 5+5 eye points and 17+17 contour points, 84
        // entries in all. Vertex indices run 0-3 for corners, 4-39 for selected landmarks, 40-44
        // left eye, 45-49 right eye, 50-66 left contour and 67-83 right contour. triangleIndices
        // reaches 83 and relies on this order; the 36 is only the starting capacity.
        ArrayList<PointF> vertices = new ArrayList<>(36);
        vertices.add(new PointF(0.0f, 0.0f));
        vertices.add(new PointF(imageSize.getWidth(), 0.0f));
        vertices.add(new PointF(0.0f, imageSize.getHeight()));
        vertices.add(new PointF(imageSize.getWidth(), imageSize.getHeight()));
        // Entry i becomes vertex 4 + i; for example, landmark 104 at position 8 is vertex 12,
        // which triangleIndices references.
        int[] meshLandmark = {52, 53, 72, 54, 55, 56, 73, 57, 104, 33, 34, 35, 36, 37, 64, 65, 66, 67, 61, 60, 75, 59, 58,
                63, 76, 62, 105, 42, 41, 40, 39, 38, 71, 70, 69, 68};
        for (int i = 0; i < 36; i++) {
            int index = meshLandmark[i];
            // Landmark objects are added by reference, so later in-place edits to them, such as
            // those in the mouthScale step, show through a list that was already returned.
            vertices.add(landmarks[index]);
        }
        for (PointF point : leftEyePoints) {
            vertices.add(point);
        }
        for (PointF point : rightEyePoints) {
            vertices.add(point);
        }
        for (PointF point : leftContourPoints) {
            vertices.add(point);
        }
        for (PointF point : rightContourPoints) {
            vertices.add(point);
        }
        return vertices;
    }

    // smaller signed distance of landmarks 65 and 66 from the left eye line
    public final float getLeftEyeScale() {
        // warpFace clamps this at zero and pairs it with getLeftEyeSkew in the ratio skew / (skew
        // + scale), which decides how far the eye landmarks follow the inner eye point.
        return Math.min(PointMath.signedDistanceToLine(landmarks[65],  leftEyePoints[2], leftEyePoints[3]),
                (PointMath.signedDistanceToLine(landmarks[66],  leftEyePoints[2], leftEyePoints[3])));
    }

    // smaller signed distance of landmarks 59 and 75 from the right eye line
    public final float getRightEyeScale() {
        return Math.min(PointMath.signedDistanceToLine(landmarks[59],  rightEyePoints[2], rightEyePoints[3]),
                (PointMath.signedDistanceToLine(landmarks[75],  rightEyePoints[2], rightEyePoints[3])));
    }

    // smaller negated signed distance of landmarks 72 and 54 from the left eye line
    public final float getLeftEyeSkew() {
        // The sign is flipped relative to getLeftEyeScale, so the two getters read opposite sides
        // of the same line through leftEyePoints[2] and [3].
        return Math.min(-PointMath.signedDistanceToLine(landmarks[72],  leftEyePoints[2], leftEyePoints[3]),
                (-PointMath.signedDistanceToLine(landmarks[54],  leftEyePoints[2], leftEyePoints[3])));
    }

    // smaller negated signed distance of landmarks 69 and 70 from the right eye line
    public final float getRightEyeSkew() {
        return Math.min(-PointMath.signedDistanceToLine(landmarks[69],  rightEyePoints[2], rightEyePoints[3]),
                (-PointMath.signedDistanceToLine(landmarks[70],  rightEyePoints[2], rightEyePoints[3])));
    }

    /**
     * Do face mesh warping (eyeScale, eyeShrink, mouthScale, headRotation, shift)
     */
    public final void warpFace() {
        // These nine landmarks move together whenever an eye step decides the shift of the inner
        // eye point should carry over to them.
        final int[] leftEyeLandmark = {33, 34, 35, 36, 37, 67, 66, 65, 64};
        final int[] rightEyeLandmark = {42, 41, 40, 39, 38, 68, 69, 70, 71};

        if (eyeScale[0] != 0) {
            float scale = eyeScale[0];
            float distance = PointMath.distance(landmarks[52], landmarks[0]);
            float width = PointMath.distance(landmarks[104], landmarks[0]);
            // maxEyeScale caps the effect. Each ratio compares a distance to the matching distance
            // from landmark 104; the smaller ratio is clamped to [0,1] and multiplied by 0.8.
            // Example: ratios 0.5 and 0.7 give 0.4, so scale 0.5 yields factor 1.2 for the
            // landmarks below and 1 + 0.2*0.5 = 1.1 for the eye points.
            float maxEyeScale = 0.8f * PointMath.clamp(Math.min(distance / width,
                    PointMath.distance(landmarks[55], landmarks[78]) /
                            PointMath.distance(landmarks[104], landmarks[78])), 0, 1);
            {
                int[] leftEyeTopLandmark = {52, 53, 72, 54, 55, 56, 73, 57};

                for (int i = 0; i < leftEyeTopLandmark.length; i++) {
                    int index = leftEyeTopLandmark[i];
                    PointF inner = landmarks[104];
                    PointF point = landmarks[index];
                    // Each listed landmark is scaled about landmark 104 by 1 + maxEyeScale*scale,
                    // so a negative scale gives a factor below 1.
                    landmarks[index] = PointMath.scaleAround(inner, point, (1.0f + (maxEyeScale * (scale))));
                }
            }
            {
                // innerBak keeps what leftEyePoints[2] held before the loop, so d below measures
                // how far that entry moved.
                PointF innerBak = leftEyePoints[2];
                for (int i = 0; i < 5; i++) {
                    PointF point = leftEyePoints[i];
                    PointF center = landmarks[104];
                    // Eye points get half the factor increment used for the landmarks, so they
                    // move less than the landmarks around them.
                    leftEyePoints[i] = PointMath.scaleAround(center, point, (1.0f + ((maxEyeScale * (scale)) * 0.5f)));
                }
                PointF d = PointMath.subtract(leftEyePoints[2], innerBak);

                float eyeScale = Math.max(getLeftEyeScale(), 0f);
                // skew has a tiny floor, so skew + eyeScale is never zero when eyeScale is clamped
                // to 0.
                float skew = Math.max(getLeftEyeSkew(), 0.000001f);
                float f = skew / (skew + eyeScale);
                // Example: skew 3 and eyeScale 1 give f = 0.75, which is above 0.5, so the
                // follow-up shift is applied.
                if (f > 0.5f) {
                    f = PointMath.smoothStep(0.5f, 0.9f, f);
                    // Only the part of d along the direction from landmark 104 to 72 is kept. It
                    // is weighted by the smoothStep result between edges 0.5 and 0.9 and added to
                    // every landmark in leftEyeLandmark.
                    PointF innerLeftEyeShift = PointMath.multiply(PointMath.project(d, PointMath.subtract(landmarks[72], landmarks[104])), f);
                    for (int i = 0; i < leftEyeLandmark.length; i++) {
                        int index = leftEyeLandmark[i];
                        landmarks[index] = PointMath.add(landmarks[index], innerLeftEyeShift);
                    }
                }
            }
        }
        if (eyeScale[1] != 0) {
            float scale = eyeScale[1];
            // Mirrors the left block, with landmarks 61, 32, 105, 58 and 79 in place of 52, 0,
            // 104, 55 and 78.
            float distance = PointMath.distance(landmarks[61], landmarks[32]);
            float width = PointMath.distance(landmarks[105], landmarks[32]);
            float maxEyeScale = 0.8f * PointMath.clamp(Math.min(distance / width,
                    PointMath.distance(landmarks[58], landmarks[79]) /
                            PointMath.distance(landmarks[105], landmarks[79])), 0, 1);
            {
                int[] rightEyeTopLandmark = {61, 60, 75, 59, 58, 63, 76, 62};
                for (int i = 0; i < rightEyeTopLandmark.length; i++) {
                    int index = rightEyeTopLandmark[i];
                    PointF inner = landmarks[105];
                    PointF point = landmarks[index];
                    landmarks[index] = PointMath.scaleAround(inner, point, (1.0f + (maxEyeScale * (scale))));
                }
            }
            {
                PointF innerBak = rightEyePoints[2];
                for (int i = 0; i < 5; i++) {
                    PointF point = rightEyePoints[i];
                    PointF center = landmarks[105];
                    rightEyePoints[i] = PointMath.scaleAround(center, point, (1.0f + ((maxEyeScale * (scale)) * 0.5f)));
                }

                PointF d = PointMath.subtract(rightEyePoints[2], innerBak);
                // Unlike the left block, the floor is on the scale term and f is eyeScale / (skew
                // + eyeScale), so this shift is triggered when the right-eye scale dominates.
                // Example: eyeScale 3 and skew 1 give f = 0.75.
                float skew = Math.max(getRightEyeSkew(), 0f);
                float eyeScale = Math.max(getRightEyeScale(), 0.000001f);
                float f = eyeScale / (skew + eyeScale);
                if (f > 0.5f) {
                    f = PointMath.smoothStep(0.5f, 0.9f, f);
                    PointF innerRightEyeShift = PointMath.multiply(PointMath.project(d, PointMath.subtract(landmarks[75], landmarks[105])), f);
                    for (int i = 0; i < rightEyeLandmark.length; i++) {
                        int index = rightEyeLandmark[i];
                        landmarks[index] = PointMath.add(landmarks[index], innerRightEyeShift);
                    }
                }
            }
        }

        if (eyeShrink[0] != 0) {
            float scale = eyeShrink[0];
            // exp is the fraction of each landmark's signed distance to the 52–55 line that is
            // passed back as a negative offset. Scale 1 gives 0.36, so a landmark 10 units off the
            // line gets an offset of -3.6.
            float exp = scale * 0.36f;
            float headEyeShrink = exp * PointMath.distanceToLine(landmarks[72], landmarks[52], landmarks[55]);
            // eyeShrinkScale turns the move of landmark 72 into a fraction for the eye points.
            // With exp 0.36, landmark 72 at 10 units and leftEyePoints[2] at 12 units, it is 3.6 /
            // 12 = 0.3.
            float eyeShrinkScale = headEyeShrink / PointMath.distanceToLine(leftEyePoints[2], landmarks[52], landmarks[55]);
            {
                int[] leftEyeTopLandmark = {52, 53, 72, 54, 55, 56, 73, 57};
                for (int i = 0; i < leftEyeTopLandmark.length; i++) {
                    int index = leftEyeTopLandmark[i];
                    PointF point = landmarks[index];
                    PointF p1 = landmarks[52];
                    PointF p2 = landmarks[55];
                    landmarks[index] = PointMath.offsetFromLine(point, p1, p2, -PointMath.signedDistanceToLine(point, p1, p2) * exp);
                }
            }
            {
                PointF innerBak = leftEyePoints[2];
                for (int i = 0; i < 5; i++) {
                    PointF point = leftEyePoints[i];
                    PointF p1 = landmarks[52];
                    PointF p2 = landmarks[55];
                    leftEyePoints[i] = PointMath.offsetFromLine(point, p1, p2, -PointMath.signedDistanceToLine(point, p1, p2) * eyeShrinkScale);
                }
                // Same follow-up as in the eyeScale block: the move of the inner eye point,
                // projected on the 104–72 direction, is carried over to leftEyeLandmark when skew
                // outweighs scale.
                PointF d = PointMath.subtract(leftEyePoints[2], innerBak);

                float eyeScale = Math.max(getLeftEyeScale(), 0f);
                float skew = Math.max(getLeftEyeSkew(), 0.000001f);
                float f = skew / (skew + eyeScale);
                if (f > 0.5) {
                    f = PointMath.smoothStep(0.5f, 0.9f, f);
                    PointF innerLeftEyeShift = PointMath.multiply(PointMath.project(d, PointMath.subtract(landmarks[72], landmarks[104])), f);
                    for (int i = 0; i < leftEyeLandmark.length; i++) {
                        int index = leftEyeLandmark[i];
                        landmarks[index] = PointMath.add(landmarks[index], innerLeftEyeShift);
                    }
                }
            }
        }
        if (eyeShrink[1] != 0) {
            float scale = eyeShrink[1];
            float exp = scale * 0.36f;
            // Mirrors the left shrink, using the line through 61 and 58 and landmark 75.
            float headEyeShrink = exp * PointMath.distanceToLine(landmarks[75], landmarks[61], landmarks[58]);
            float eyeShrinkScale = headEyeShrink / PointMath.distanceToLine(rightEyePoints[2], landmarks[61], landmarks[58]);
            {
                int[] rightEyeTopLandmark = {61, 60, 75, 59, 58, 63, 76, 62};
                for (int i = 0; i < rightEyeTopLandmark.length; i++) {
                    int index = rightEyeTopLandmark[i];
                    PointF point = landmarks[index];
                    PointF p1 = landmarks[61];
                    PointF p2 = landmarks[58];
                    landmarks[index] = PointMath.offsetFromLine(point, p1, p2, -PointMath.signedDistanceToLine(point, p1, p2) * exp);
                }
            }
            {
                PointF innerBak = rightEyePoints[2];
                for (int i = 0; i < 5; i++) {
                    PointF point = rightEyePoints[i];
                    PointF p1 = landmarks[61];
                    PointF p2 = landmarks[58];
                    rightEyePoints[i] = PointMath.offsetFromLine(point, p1, p2, -PointMath.signedDistanceToLine(point, p1, p2) * eyeShrinkScale);
                }
                PointF d = PointMath.subtract(rightEyePoints[2], innerBak);

                float skew = Math.max(getRightEyeSkew(), 0f);
                float eyeScale = Math.max(getRightEyeScale(), 0.000001f);
                float f = eyeScale / (skew + eyeScale);
                if (f > 0.5) {
                    f = PointMath.smoothStep(0.5f, 0.9f, f);
                    PointF innerRightEyeShift = PointMath.multiply(PointMath.project(d, PointMath.subtract(landmarks[75], landmarks[105])), f);
                    for (int i = 0; i < rightEyeLandmark.length; i++) {
                        int index = rightEyeLandmark[i];
                        landmarks[index] = PointMath.add(landmarks[index], innerRightEyeShift);
                    }
                }
            }
        }

        if (mouthScale[0] != 0) {
            float scale = mouthScale[0];
            // maxMouthScale is 0.2 times the shortest of four cross-face distances; for example, a
            // shortest distance of 50 gives 10.
            float maxMouthScale = 0.2f * Math.min(Math.min(Math.min(PointMath.distance(landmarks[0], landmarks[52]), PointMath.distance(landmarks[55], landmarks[78])),
                    PointMath.distance(landmarks[58], landmarks[79])) , PointMath.distance(landmarks[61], landmarks[32]));
            // The shift scales with maxMouthScale*scale, and roll in radians sets its direction.
            // At roll 0, sin(-π/2) = -1 and cos(-π/2) = 0, so maxMouthScale 10 and scale 0.5 give
            // (5, 0). The right block drops the minus signs and gets (-5, 0).
            PointF mouthShift = new PointF((float) (-maxMouthScale * scale * Math.sin(roll-(Math.PI/2))),
                    (float) (-maxMouthScale * scale * Math.cos(roll-(Math.PI/2))));
            {
                int[] leftMouthLandmark = {52, 53, 54, 55, 56, 57, 72, 73, 74, 104};
                for (int i = 0; i < leftMouthLandmark.length; i++) {
                    int index = leftMouthLandmark[i];
                    PointF p = landmarks[index];
                    // The PointF objects are changed in place rather than replaced, so any other
                    // holder of the same object, such as a list from getMeshVertices, sees the
                    // move.
                    p.x += mouthShift.x;
                    p.y += mouthShift.y;
                    landmarks[index] = p;
                }
            }

            {
                // All five left eye points get the full shift, unlike the weighted follow-ups in
                // the other steps.
                for (int i = 0; i < 5; i++) {
                    PointF p = leftEyePoints[i];
                    p.x += mouthShift.x;
                    p.y += mouthShift.y;
                    leftEyePoints[i] = p;
                }

            }
        }

        if (mouthScale[1] != 0) {
            float scale = mouthScale[1];
            float maxMouthScale = 0.2f * Math.min(Math.min(Math.min(PointMath.distance(landmarks[0], landmarks[52]), PointMath.distance(landmarks[55], landmarks[78])),
                    PointMath.distance(landmarks[58], landmarks[79])) , PointMath.distance(landmarks[61], landmarks[32]));
            PointF mouthShift = new PointF((float) (maxMouthScale * scale * Math.sin(roll-(Math.PI/2))),
                    (float) (maxMouthScale * scale * Math.cos(roll-(Math.PI/2))));
            {
                int[] rightMouthLandmark = {61, 60, 59, 58, 63, 62, 75, 76, 77, 105};
                for (int i = 0; i < rightMouthLandmark.length; i++) {
                    int index = rightMouthLandmark[i];
                    PointF p = landmarks[index];
                    p.x += mouthShift.x;
                    p.y += mouthShift.y;
                    landmarks[index] = p;
                }
            }
            {
                for (int i = 0; i < 5; i++) {
                    PointF p = rightEyePoints[i];
                    p.x += mouthShift.x;
                    p.y += mouthShift.y;
                    rightEyePoints[i] = p;
                }

            }
        }

        if (headRotation[0] != 0) {
            float headRoll = headRotation[0];
            // headRoll becomes radians at 7.5 degrees per unit, so headRoll 1 gives about 0.131
            // rad. The right block uses -7.5, so equal inputs turn the two sides in opposite
            // directions.
            float av = (float) ((headRoll * 7.5f / 180f) * Math.PI);
            // Landmark 104 is not in the rotated list, so the pivot stays fixed during the loop.
            PointF eye = landmarks[104];
            {
                int[] leftEyeTopLandmark = {52, 53, 72, 54, 55, 56, 73, 57};
                for (int i = 0; i < leftEyeTopLandmark.length; i++) {
                    int index = leftEyeTopLandmark[i];
                    PointF point = landmarks[index];
                    point = PointMath.rotateAround(point, eye, av);
                    landmarks[index] = point;
                }
            }
            {
                float eyeScale = Math.max(getLeftEyeScale(), 0f);
                float skew = Math.max(getLeftEyeSkew(), 0.000001f);
                float f = skew / (skew + eyeScale);
                // smoothStep is called with edges 0.8 then 0.4, and there is no > 0.5 test here,
                // so the eye points always rotate by av times that result.
                f = PointMath.smoothStep(0.8f, 0.4f, f);
                for (int i = 0; i < 5; i++) {
                    PointF point = leftEyePoints[i];
                    point = PointMath.rotateAround(point, eye, av *f);
                    leftEyePoints[i] = point;
                }

            }
        }

        if (headRotation[1] != 0) {
            float headRoll = headRotation[1];
            float av = (float) ((headRoll * -7.5f / 180f) * Math.PI);
            PointF eye = landmarks[105];
            {
                int[] rightEyeTopLandmark = {61, 60, 75, 59, 58, 63, 76, 62};

                for (int i = 0; i < rightEyeTopLandmark.length; i++) {
                    int index = rightEyeTopLandmark[i];
                    PointF point = landmarks[index];
                    point = PointMath.rotateAround(point, eye, av);
                    landmarks[index] = point;
                }

            }
            {
                float skew = Math.max(getRightEyeSkew(), 0f);
                float eyeScale = Math.max(getRightEyeScale(), 0.000001f);
                float f = eyeScale / (skew + eyeScale);
                f = PointMath.smoothStep(0.8f, 0.4f, f);
                for (int i = 0; i < 5; i++) {
                    PointF point = rightEyePoints[i];
                    point = PointMath.rotateAround(point, eye, av * f);
                    rightEyePoints[i] = point;
                }

            }
        }

        if (shift[0] != 0) {
            float scale = shift[0];
            float eyeScale = Math.max(getLeftEyeScale(), 0f);
            float skew = Math.max(getLeftEyeSkew(), 0.000001f);
            // maxLeftWStep is the smaller of 10% of the 104–55 distance and half the clamped eye
            // scale. For example, distance 40 and eyeScale 2 give min(4, 1) = 1.
            float maxLeftWStep = Math.min(PointMath.distance(landmarks[104], landmarks[55]) * 0.1f, eyeScale *0.5f);
            PointF pix = new PointF(0, 0);
            // pointAtAngle is called from the origin with distance maxLeftWStep and angle -(roll -
            // π/2). The result, multiplied by scale, is the displacement subtracted below.
            PointF pixLeftW = PointMath.multiply(PointMath.pointAtAngle(pix, (float) (-(roll - (Math.PI / 2))), maxLeftWStep), (scale));
            {
                // This list adds 74 and the pivot 104 to the eye-top landmarks, so every point of
                // the left eye region gets the same displacement.
                int[] leftAllLandmark = {52, 53, 72, 54, 55, 56, 73, 57, 74, 104};
                for (int i = 0; i < leftAllLandmark.length; i++) {
                    int index = leftAllLandmark[i];
                    landmarks[index] = PointMath.subtract(landmarks[index], pixLeftW);
                }
            }
            {
                float f = skew / (skew + eyeScale);
                f = PointMath.smoothStep(0.8f, 0.4f, f);
                PointF pixLeftW2;
                // For a positive scale, the eye points move by the smoothStep-weighted fraction of
                // the shift; for a negative scale, they move the full amount, like the landmarks.
                if (scale > 0) {
                    pixLeftW2 = PointMath.multiply(pixLeftW, f);
                } else {
                    pixLeftW2 = pixLeftW;
                }

                for (int i = 0; i < 5; i++) {
                    leftEyePoints[i] = PointMath.subtract(leftEyePoints[i], pixLeftW2);
                }

            }


        }

        if (shift[1] != 0) {
            float scale = shift[1];
            // Here eyeScale is read from getRightEyeSkew and skew from getRightEyeScale. As a
            // result, f below is the right-eye scale over the sum, the same ratio the earlier
            // right-side blocks use, and maxRightWStep is limited by half the right-eye skew.
            float eyeScale = Math.max(getRightEyeSkew(), 0f);
            float skew = Math.max(getRightEyeScale(), 0.000001f);
            float maxRightWStep = Math.min(PointMath.distance(landmarks[105], landmarks[58]) * 0.1f, eyeScale *0.5f);
            PointF pix = new PointF(0, 0);
            PointF pixRightW = PointMath.multiply(PointMath.pointAtAngle(pix, (float) (-(roll - (Math.PI / 2))), maxRightWStep), (scale));
            {
                // Mirrors the left list, with 77 and the pivot 105.
                int[] rightAllLandmark = {61, 60, 75, 59, 58, 63, 76, 62, 77, 105};
                for (int i = 0; i < rightAllLandmark.length; i++) {
                    int index = rightAllLandmark[i];
                    landmarks[index] = PointMath.subtract(landmarks[index], pixRightW);
                }
            }

            {
                float f = skew / (skew + eyeScale);
                f = PointMath.smoothStep(0.8f, 0.4f, f);

                PointF pixRightW2;
                // Same sign rule as the left side: only a positive scale weights the eye-point
                // move by f.
                if (scale > 0) {
                    pixRightW2 = PointMath.multiply(pixRightW, f);
                } else {
                    pixRightW2 = pixRightW;
                }

                for (int i = 0; i < 5; i++) {
                    rightEyePoints[i] = PointMath.subtract(rightEyePoints[i], pixRightW2);
                }

            }

        }

    }


}
