/*
 * Turns per-side shape coefficients into signed warp strengths and runs one warp pass that moves
 * face landmarks and writes vertex arrays for drawing. A caller fills each coefficient slot with
 * readCoefficients. It then converts the slot with applyCoefficients or applyMode, and finally
 * calls warpContour, which reads the strengths those calls wrote. warpContour edits the contour
 * landmarks in place, step after step, so later steps measure distances on points that earlier
 * steps have already moved. It then has the landmark warper apply its warp and, when the output is
 * ready, copies those points into screen and texture coordinate arrays.
 */
package app.face.landmark;

import android.graphics.PointF;
import android.util.Size;

import app.camera.ShapeRegistry;
import app.shader.StringUtils;
import app.util.BlendUtil;

import java.util.ArrayList;

/**
 * Holds two slots per coefficient; in warpContour, slot 0 pairs with the left eye points and slot
 * 1 with the right eye points.
 */
public class FaceWarpState
{
    /**
     * Raw coefficient values from jawOpen through upperLipUp are written only by readCoefficients,
     * one slot at a time, and applyCoefficients treats 0.5 in them as neutral.
     */
    public final float[] jawOpen = new float[2];
    public final float[] mouthSmile = new float[2];
    public final float[] browRaise = new float[2];
    public final float[] eyeBlinkLeft = new float[2];
    public final float[] eyeBlinkRight = new float[2];
    public final float[] mouthFunnel = new float[2];
    public final float[] cheekPuff = new float[2];
    public final float[] noseSneer = new float[2];
    public final float[] mouthPucker = new float[2];
    public final float[] mouthLeft = new float[2];
    public final float[] eyeWideLeft = new float[2];
    public final float[] eyeWideRight = new float[2];
    public final float[] mouthRight = new float[2];
    public final float[] jawLeft = new float[2];
    public final float[] jawRight = new float[2];
    public final float[] cheekSquint = new float[2];
    public final float[] browDown = new float[2];
    public final float[] browInnerUp = new float[2];
    public final float[] scale = new float[2];
    public final float[] pitch = new float[2];
    public final float[] yaw = new float[2];
    public final float[] roll = new float[2];
    public final float[] mouthOpen = new float[2];
    public final float[] lipPress = new float[2];
    public final float[] eyeLookDown = new float[2];
    public final float[] noseWrinkle = new float[2];
    public final float[] eyeSquintLeft = new float[2];
    public final float[] eyeSquintRight = new float[2];
    public final float[] cheekRaise = new float[2];
    public final float[] lipRoll = new float[2];
    public final float[] upperLipUp = new float[2];
    public float strength;
    /** Coefficients of the forehead, eye-smile, nose-bridge and nose-position states (neutral 0.5). */
    public final float[] facetop = {0.5f, 0.5f};
    public final float[] eyesSmiley = {0.5f, 0.5f};
    public final float[] noseBridge = {0.5f, 0.5f};
    public final float[] nosePosition = {0.5f, 0.5f};
    /**
     * Three collaborators share this state: applyCoefficients and applyMode write strengths into
     * landmarks and contour, and warpContour reads those and fills output.
     */
    public final LandmarkWarper landmarks = new LandmarkWarper();
    public final MeshOutput output = new MeshOutput();
    public final FaceWarper contour = new FaceWarper();

    public FaceWarpState()
    {
    }

    /**
     * Returns the raw slot-0 scale value with no re-centring, unlike the strengths built in
     * applyCoefficients.
     */
    public float getScaleX()
    {
        return scale[0];
    }

    public float getScaleY()
    {
        return scale[1];
    }


    /**
     * Copies one slot of every coefficient from a flat values array; each numeric id is turned
     * into a position in values by ShapeRegistry.indexOf, so every id used here must resolve to a
     * valid index of values.
     */
    public final void readCoefficients(int index, float[] values)
    {
        jawOpen[index] = values[ShapeRegistry.indexOf(100)];
        mouthSmile[index] = values[ShapeRegistry.indexOf(101)];
        browRaise[index] = values[ShapeRegistry.indexOf(103)];
        eyeBlinkLeft[index] = values[ShapeRegistry.indexOf(104)];
        eyeBlinkRight[index] = values[ShapeRegistry.indexOf(105)];
        mouthFunnel[index] = values[ShapeRegistry.indexOf(106)];
        cheekPuff[index] = values[ShapeRegistry.indexOf(107)];
        noseSneer[index] = values[ShapeRegistry.indexOf(108)];
        mouthPucker[index] = values[ShapeRegistry.indexOf(102)];
        mouthLeft[index] = values[ShapeRegistry.indexOf(111)];
        eyeWideLeft[index] = values[ShapeRegistry.indexOf(400)];
        eyeWideRight[index] = values[ShapeRegistry.indexOf(404)];
        mouthRight[index] = values[ShapeRegistry.indexOf(401)];
        jawLeft[index] = values[ShapeRegistry.indexOf(405)];
        jawRight[index] = values[ShapeRegistry.indexOf(402)];
        cheekSquint[index] = values[ShapeRegistry.indexOf(410)];
        browDown[index] = values[ShapeRegistry.indexOf(411)];
        browInnerUp[index] = values[ShapeRegistry.indexOf(202)];
        scale[index] = values[ShapeRegistry.indexOf(208)];
        pitch[index] = values[ShapeRegistry.indexOf(300)];
        yaw[index] = values[ShapeRegistry.indexOf(305)];
        roll[index] = values[ShapeRegistry.indexOf(303)];
        mouthOpen[index] = values[ShapeRegistry.indexOf(304)];
        lipPress[index] = values[ShapeRegistry.indexOf(302)];
        eyeLookDown[index] = values[ShapeRegistry.indexOf(301)];
        noseWrinkle[index] = values[ShapeRegistry.indexOf(500)];
        eyeSquintLeft[index] = values[ShapeRegistry.indexOf(501)];
        eyeSquintRight[index] = values[ShapeRegistry.indexOf(503)];
        cheekRaise[index] = values[ShapeRegistry.indexOf(502)];
        lipRoll[index] = values[ShapeRegistry.indexOf(506)];
        upperLipUp[index] = values[ShapeRegistry.indexOf(504)];
    }

    /**
     * Re-centres slot i of each raw value from the range around 0.5 to a signed strength: (v -
     * 0.5) * 2, so 0.5 gives 0, 0.75 gives 0.5, 0 gives -1 and 1 gives 1.
     */
    public final void applyCoefficients(int i)
    {
        landmarks.cheekLineStrength[i] = (jawOpen[i] - 0.5F) * 2.0F;
        landmarks.faceWidthStrength[i] = (mouthSmile[i] - 0.5F) * 2.0F;
        landmarks.browStrength[i] = (browRaise[i] - 0.5F) * 2.0F;
        landmarks.templeStrength[i] = (eyeBlinkLeft[i] - 0.5F) * 2.0F;
        landmarks.contourStrength[i] = (eyeBlinkRight[i] - 0.5F) * 2.0F;
        landmarks.lowerFaceStrength[i] = (mouthFunnel[i] - 0.5F) * 2.0F;
        landmarks.eyeLidStrength[i] = (cheekPuff[i] - 0.5F) * 2.0F;
        landmarks.eyeCornerStrength[i] = (noseSneer[i] - 0.5F) * 2.0F;
        landmarks.foreheadStrength[i] = (mouthPucker[i] - 0.5F) * 2.0F;
        // Raw fields are paired with strengths by position in this list, not by name, so pitch
        // feeds mouthStrength and eyeLookDown feeds upperLipStrength.
        landmarks.mouthStrength[i] = (pitch[i]  - 0.5F) * 2.0F;
        landmarks.lipStrength[i] = (yaw[i] - 0.5F) * 2.0F;
        landmarks.cheekStrength[i] = (roll[i] - 0.5F) * 2.0F;
        landmarks.chinStrength[i] = (mouthOpen[i] - 0.5F) * 2.0F;
        landmarks.mouthCornerStrength[i] = (lipPress[i] - 0.5F) * 2.0F;
        landmarks.upperLipStrength[i] = (eyeLookDown[i] - 0.5F) * 2.0F;

        // Strengths on the contour warper are the ones warpContour reads, with slot 0 driving the
        // left-side steps and slot 1 the right-side ones.
        contour.eyeScale[i] = (eyeWideLeft[i] - 0.5F) * 2.0F;
        contour.eyeShrink[i] = (mouthRight[i] - 0.5F) * 2.0F;
        contour.mouthScale[i] = (jawLeft[i] - 0.5F) * 2.0F;
        contour.headRotation[i] = (jawRight[i] - 0.5F) * 2.0F;
        contour.shift[i] = (cheekSquint[i] - 0.5F) * 2.0F;
        contour.jawScale[i] = (noseWrinkle[i] - 0.5F) * 2.0F;
        contour.chinScale[i] = (eyeSquintLeft[i] - 0.5F) * 2.0F;
        contour.cheekScale[i] = (eyeSquintRight[i] - 0.5F) * 2.0F;
        contour.foreheadScale[i] = (cheekRaise[i] - 0.5F) * 2.0F;
        contour.lipScale[i] = (lipRoll[i] - 0.5F) * 2.0F;
        contour.noseScale[i] = (upperLipUp[i] - 0.5F) * 2.0F;
    }

    /**
     * Picks a mode number from the shape id (1→0, 2→1, 3→2, 0→3, 4→4) and stores the re-centred
     * value as the jaw strength of the given side.
     */
    public final void applyMode(int shape, int side, float[] values)
    {
        // The value is looked up before the shape id is checked, so the id must resolve in
        // ShapeRegistry even when it is then rejected.
        float value = values[ShapeRegistry.indexOf(shape)];
        int mode = 4;
        if (shape == 1)
        {
            mode = 0;
        }
        else if (shape == 2)
        {
            mode = 1;
        }
        else if (shape == 3)
        {
            mode = 2;
        }
        else if (shape == 0)
        {
            mode = 3;
        }
        else if (shape != 4)
        {
            // Any shape id other than 0 to 4 leaves both mode and jawStrength unchanged.
            return;
        }
        // The mode is one field for both sides, so a later call for the other side replaces it.
        this.landmarks.mode = mode;
        this.landmarks.jawStrength[side] = (value - 0.5F) * 2.0F;
    }

    /**
     * Runs the contour edits in a fixed order (jaw, chin and lip, forehead, cheek, nose, each left
     * then right), then the mesh conversion, then the landmark warp and output copy.
     */
    public void warpContour()
    {

        FaceWarper faceWarper = this.contour;
        // With no contour landmarks, every contour step and the offsets conversion are skipped,
        // but applyWarp and the output copy below still run.
        if ((faceWarper.landmarks != null) && (faceWarper.landmarks.length > 0))
        {

            // Left jaw step: pushes the outer points 34 to 37 one way and the inner points 64 to
            // 67 and 33 the opposite way, both scaled by the signed strength.
            if (this.contour.jawScale[0] != 0)
            {
                float amount = this.contour.jawScale[0];


                float width = (StringUtils.distance(this.contour.landmarks[35], this.contour.landmarks[65]));

                // A shrink (amount ≤ 0) uses 22% of the 35 to 65 distance and a widen uses 26%.
                width *= (amount <= 0.f ? 0.22F : 0.26F);


                // The inner push is limited by the eye's size
                float eye = Math.max(this.contour.getLeftEyeScale(), 0), eyeX = Math.max(this.contour.getLeftEyeSkew(), 0.000001f);


                // eyeX is floored at 0.000001 so the ratio eyeX / (eyeX + eye) never divides by
                // zero, and the inner force is capped at half the eye value.
                float aforce = Math.min(width * 0.5f * StringUtils.lerp(0.75F, 0.45F, (eyeX / (eyeX + eye))), eye * 0.5F);


                // Equals 2 * width - aforce, so the outer points move further than the inner ones;
                // width 26 with aforce 5 gives 47.
                float outerForce = width - aforce + width;

                final int[] ind1 = new int[]{34, 35, 36, 37};
                // The end points 34 and 37 move at 80% so the outer edge bends instead of shifting
                // flat.
                final float[] s = new float[]{0.8F, 1F, 1F, 0.8F};
                for (int i = 0; i < 4; i++)
                {
                    this.contour.landmarks[ind1[i]] = StringUtils.offset(this.contour.landmarks[ind1[i]], -((float) (this.contour.roll + Math.PI / 2)), (float) (outerForce * s[i] * amount));
                }

                final int[] ind2 = new int[]{64, 65, 66, 67, 33};
                final float[] s2 = new float[]{1, 1, 1, 1, 1};
                for (int i = 0; i < 5; i++)
                {
                    // This angle, -(roll - π/2), differs by π from the one used for the outer
                    // points, so the inner row moves in the opposite direction.
                    this.contour.landmarks[ind2[i]] = StringUtils.offset(this.contour.landmarks[ind2[i]], -((float) (this.contour.roll - Math.PI / 2)), (float) (aforce * s2[i] * amount));
                }
            }


            // The right-side jaw step repeats the left one on points 38 to 41, 68 to 71 and 42,
            // listed in mirrored order so the same weights land on matching points.
            if (this.contour.jawScale[1] != 0)
            {
                float amount = this.contour.jawScale[1];

                float width = StringUtils.distance(this.contour.landmarks[40], this.contour.landmarks[70]);

                width *= amount <= 0.0F ? 0.22F : 0.26F;


                // The inner push is limited by the eye's size
                float eye = Math.max(this.contour.getRightEyeSkew(), 0), eyeX = Math.max(this.contour.getRightEyeScale(), 0.000001f);


                float aforce = Math.min(width * 0.5f * StringUtils.lerp(0.75F, 0.45F, (eyeX / (eyeX + eye))), eye * 0.5F);


                float outerForce = (width - aforce + width);
                final int[] ind1 = new int[]{41, 40, 39, 38};
                final float[] s = new float[]{0.8F, 1, 1, 0.8F};
                for (int i = 0; i < 4; i++)
                {
                    this.contour.landmarks[ind1[i]] = StringUtils.offset(this.contour.landmarks[ind1[i]], -((float) (this.contour.roll + Math.PI / 2)), (float) (outerForce * s[i] * amount));
                }

                final int[] ind2 = new int[]{71, 70, 69, 68, 42};
                final float[] s2 = new float[]{1, 1, 1, 1, 1};
                for (int i = 0; i < 5; i++)
                {
                    this.contour.landmarks[ind2[i]] = StringUtils.offset(this.contour.landmarks[ind2[i]], -((float) (this.contour.roll - Math.PI / 2)), (float) (aforce * s2[i] * amount));
                }
            }


            // Left chin and lip step: moves one row of nine points by a single distance, and runs
            // when either strength is nonzero.
            if (this.contour.chinScale[0] != 0 || this.contour.lipScale[0] != 0)
            {
                float chin = this.contour.chinScale[0], lip = this.contour.lipScale[0];

                float chin_len = StringUtils.distance(this.contour.landmarks[65], this.contour.landmarks[72]);

                float lip_len = StringUtils.distance(this.contour.landmarks[65], this.contour.landmarks[35]);

                chin_len *= 0.25f;
                lip_len *= 0.5f;

                // chin_len is the smaller of a quarter of the 65 to 72 distance and half of the 65
                // to 35 distance; with 80 and 60 that is min(20, 30) = 20.
                chin_len = Math.min(chin_len, lip_len);


                float eye = Math.max(this.contour.getLeftEyeScale(), 0);

                eye *= 0.4F;
                // The shrink limit is 40% of the eye value, never above chin_len; an eye of 30
                // gives 12.
                eye = Math.min(eye, chin_len);

                // Expansion scales with the chin length, shrinking with the eye-based limit
                if (chin > 0.F)
                {
                    chin = chin * chin_len;
                }
                else
                {
                    chin = chin * eye;
                }

                // With chin_len 20, eye 12, chin -0.5 (scaled to -6) and lip 0.2 (giving 4), the
                // sum -2 lies inside [-12, 20] and is used as is.
                float final_chin_len = StringUtils.clamp(lip * chin_len + chin, -eye, chin_len);


                final int[] index = new int[]{33, 34, 35, 36, 37, 64, 65, 66, 67};

                // A single offset vector is built from the origin and added to every point, so all
                // nine move by the same amount and keep their shape.
                PointF offset = StringUtils.offset(new PointF(0, 0), (float) (-((float) (this.contour.roll + Math.PI / 2))), final_chin_len);

                for (int i : index)
                {
                    this.contour.landmarks[i] = StringUtils.add(this.contour.landmarks[i], offset);
                }

            }


            // The right side mirrors the left with points 70, 75 and 40 and the right eye getter.
            if (this.contour.chinScale[1] != 0 || this.contour.lipScale[1] != 0)
            {
                float chin = this.contour.chinScale[1], lip = this.contour.lipScale[1];

                float chin_len = StringUtils.distance(this.contour.landmarks[70], this.contour.landmarks[75]);

                float lip_len = StringUtils.distance(this.contour.landmarks[70], this.contour.landmarks[40]);

                chin_len *= 0.25f;
                lip_len *= 0.5f;

                chin_len = Math.min(chin_len, lip_len);


                float eye = Math.max(this.contour.getRightEyeSkew(), 0);

                eye *= 0.4F;
                eye = Math.min(eye, chin_len);

                // Expansion scales with the chin length, shrinking with the eye-based limit
                if (chin > 0.F)
                {
                    chin = chin * chin_len;
                }
                else
                {
                    chin = chin * eye;
                }

                // The lip term is added as on the left side, so both sides move the same way.
                float final_chin_len = StringUtils.clamp(lip * chin_len + chin, -eye, chin_len);


                final int[] index = new int[]{42, 41, 40, 39, 38, 71, 70, 69, 68};

                PointF offset = StringUtils.offset(new PointF(0, 0), (float) (-((float) (this.contour.roll + Math.PI / 2))), final_chin_len);

                for (int i : index)
                {
                    this.contour.landmarks[i] = StringUtils.add(this.contour.landmarks[i], offset);
                }

            }


            // Left forehead step: rotates nine points around a pivot by an angle scaled by amount,
            // then rotates the eye points around eye point 2 by part of that angle.
            if (this.contour.foreheadScale[0] != 0)
            {
                float amount = this.contour.foreheadScale[0];

                float eye = Math.max(this.contour.getLeftEyeScale(), 0),
                        eyeX = Math.max(this.contour.getLeftEyeSkew(), 0.000001f);

                // Rotation angle around the pivot, in radians
                float aforce = StringUtils.lerp(1.1f, 0.4f, (eyeX / (eyeX + eye))) * 0.22689281F * amount;


                // The pivot starts midway between 35 and 65, and for a positive amount moves 65%
                // of the way toward the midpoint of 36 and 66.
                PointF pivot = StringUtils.lerp(this.contour.landmarks[35], this.contour.landmarks[65], 0.5f);

                if (amount > 0.f)
                {
                    pivot = StringUtils.lerp(pivot, StringUtils.lerp(this.contour.landmarks[36], this.contour.landmarks[66], 0.5f), 0.65f);
                }

                final int[] ind1 = new int[]{33, 34, 35, 36, 37, 64, 65, 66, 67};

                for (int i = 0; i < ind1.length; i++)
                {
                    this.contour.landmarks[ind1[i]] = StringUtils.rotate(this.contour.landmarks[ind1[i]], pivot, aforce);
                }


                // Eye point 0 turns by 30% of the angle and points 1, 3 and 4 by 50%, all around
                // point 2, so leftEyePoints needs at least five entries.
                this.contour.leftEyePoints[0] = BlendUtil.rotateEased(0.4f, 0.7f, (eyeX / (eyeX + eye)), aforce * 0.3f, this.contour.leftEyePoints[0], this.contour.leftEyePoints[2]);

                this.contour.leftEyePoints[1] = BlendUtil.rotateEased(0.4f, 0.7f, (eyeX / (eyeX + eye)), aforce * 0.5f, this.contour.leftEyePoints[1], this.contour.leftEyePoints[2]);

                this.contour.leftEyePoints[3] = BlendUtil.rotateEased(0.4f, 0.7f, (eyeX / (eyeX + eye)), aforce * 0.5f, this.contour.leftEyePoints[3], this.contour.leftEyePoints[2]);

                this.contour.leftEyePoints[4] = BlendUtil.rotateEased(0.4f, 0.7f, (eyeX / (eyeX + eye)), aforce * 0.5f, this.contour.leftEyePoints[4], this.contour.leftEyePoints[2]);

            }

            if (this.contour.foreheadScale[1] != 0)
            {
                float amount = this.contour.foreheadScale[1];

                float eye = Math.max(this.contour.getRightEyeSkew(), 0),
                        eyeX = Math.max(this.contour.getRightEyeScale(), 0.000001f);

                // Rotation angle around the pivot, in radians (mirrored side)
                float aforce = StringUtils.lerp(1.1f, 0.4f, (eyeX / (eyeX + eye))) * -0.2268928F * amount;


                // The right side uses points 40, 70, 39 and 69, and a negated constant so its
                // rotation runs the mirrored way.
                PointF pivot = StringUtils.lerp(this.contour.landmarks[40], this.contour.landmarks[70], 0.5f);

                if (amount > 0.f)
                {
                    pivot = StringUtils.lerp(pivot, StringUtils.lerp(this.contour.landmarks[39], this.contour.landmarks[69], 0.5f), 0.65f);
                }

                final int[] ind1 = new int[]{42, 41, 40, 39, 38, 71, 70, 69, 68};

                for (int i = 0; i < ind1.length; i++)
                {
                    this.contour.landmarks[ind1[i]] = StringUtils.rotate(this.contour.landmarks[ind1[i]], pivot, aforce);
                }


                this.contour.rightEyePoints[0] = BlendUtil.rotateEased(0.4f, 0.7f, (eyeX / (eyeX + eye)), aforce * 0.3f, this.contour.rightEyePoints[0], this.contour.rightEyePoints[2]);

                this.contour.rightEyePoints[1] = BlendUtil.rotateEased(0.4f, 0.7f, (eyeX / (eyeX + eye)), aforce * 0.5f, this.contour.rightEyePoints[1], this.contour.rightEyePoints[2]);

                this.contour.rightEyePoints[3] = BlendUtil.rotateEased(0.4f, 0.7f, (eyeX / (eyeX + eye)), aforce * 0.5f, this.contour.rightEyePoints[3], this.contour.rightEyePoints[2]);

                this.contour.rightEyePoints[4] = BlendUtil.rotateEased(0.4f, 0.7f, (eyeX / (eyeX + eye)), aforce * 0.5f, this.contour.rightEyePoints[4], this.contour.rightEyePoints[2]);

            }

            // Left cheek step: offsets six points perpendicular to the roll angle, with weights
            // 0.3, 0.4 and 0.2 for the lower, middle and upper pairs.
            if (this.contour.cheekScale[0] != 0)
            {
                float amount = this.contour.cheekScale[0];

                float lower_len = StringUtils.distance(this.contour.landmarks[65], this.contour.landmarks[35]);

                lower_len *= 0.8f;

                float cheek_width = StringUtils.distance(this.contour.landmarks[65], this.contour.landmarks[72]);

                cheek_width *= 0.65f;
                // cheek_width is 65% of the 65 to 72 distance, but never above 80% of the 65 to 35
                // distance.
                cheek_width = Math.min(cheek_width, lower_len);
                // For a widen, every distance is cheek_width. For a shrink, each distance comes
                // from a cross product of a landmark against two eye points, clamped to [0, 0.8 *
                // cheek_width], which keeps a shrink from moving points past that bound.
                float height_down = amount > 0 ? (cheek_width) : StringUtils.clamp(StringUtils.cross(this.contour.landmarks[64], this.contour.leftEyePoints[1], this.contour.leftEyePoints[2]), 0.f, cheek_width * 0.8f);

                float width_left = (amount > 0 ? cheek_width : StringUtils.clamp(StringUtils.cross(this.contour.landmarks[65], this.contour.leftEyePoints[2], this.contour.leftEyePoints[3]), 0.f, cheek_width * 0.8f));

                float height_up = amount > 0 ? (cheek_width) : StringUtils.clamp(StringUtils.cross(this.contour.landmarks[66], this.contour.leftEyePoints[2], this.contour.leftEyePoints[3]), 0.f, cheek_width * 0.8f);

                final int[] ind3 = new int[]{34, 64, 35, 65, 36, 66};
                final float[] s3 = new float[]{0.3f, 0.3f, 0.4f, 0.4f, 0.2f, 0.2f};
                // The array named angle holds distances, one per point in ind3.
                final float[] angle = new float[]{height_down, height_down, width_left, width_left, height_up, height_up};

                for (int i = 0; i < ind3.length; i++)
                {
                    this.contour.landmarks[ind3[i]] = StringUtils.offset(this.contour.landmarks[ind3[i]], -((float) (this.contour.roll + Math.PI / 2)), (float) (angle[i] * s3[i] * amount));
                }

            }
            if (this.contour.cheekScale[1] != 0)
            {
                float amount = this.contour.cheekScale[1];

                float lower_len = StringUtils.distance(this.contour.landmarks[70], this.contour.landmarks[40]);

                lower_len *= 0.8f;

                float cheek_width = StringUtils.distance(this.contour.landmarks[70], this.contour.landmarks[75]);

                cheek_width *= 0.65f;
                cheek_width = Math.min(cheek_width, lower_len);
                // The cross products are negated on this side so the mirrored geometry yields
                // positive distances before the clamp.
                float width_left = (amount > 0 ? cheek_width : StringUtils.clamp(-StringUtils.cross(this.contour.landmarks[71], this.contour.rightEyePoints[1], this.contour.rightEyePoints[2]), 0.f, cheek_width * 0.8f));

                float height_down = amount > 0 ? (cheek_width) : StringUtils.clamp(-StringUtils.cross(this.contour.landmarks[70], this.contour.rightEyePoints[2], this.contour.rightEyePoints[3]), 0.f, cheek_width * 0.8f);

                float height_up = amount > 0 ? (cheek_width) : StringUtils.clamp(-StringUtils.cross(this.contour.landmarks[69], this.contour.rightEyePoints[2], this.contour.rightEyePoints[3]), 0.f, cheek_width * 0.8f);

                final int[] ind3 = new int[]{41, 71, 40, 70, 39, 69};
                final float[] s3 = new float[]{0.3f, 0.3f, 0.4f, 0.4f, 0.2f, 0.2f};
                final float[] angle = new float[]{width_left, width_left, height_down, height_down, height_up, height_up};

                for (int i = 0; i < ind3.length; i++)
                {
                    this.contour.landmarks[ind3[i]] = StringUtils.offset(this.contour.landmarks[ind3[i]], -((float) (this.contour.roll + Math.PI / 2)), (float) (angle[i] * s3[i] * amount));
                }

            }

            // Left nose step: moves five points and eye point 0 along -(roll - π), with weights
            // from 1 down to 0.5.
            if (this.contour.noseScale[0] != 0)
            {
                float amount = this.contour.noseScale[0];

                float forehead = StringUtils.cross(this.contour.landmarks[33], this.contour.landmarks[0], this.contour.landmarks[1]) * 0.3f;

                float eye_width = StringUtils.distance(this.contour.landmarks[33], this.contour.landmarks[64]) * 0.3f;

                // The distance is kept between 30% and 100% of eye_width; a 33 to 64 distance of
                // 100 gives eye_width 30 and a range of [9, 30].
                forehead = StringUtils.clamp(forehead, eye_width * 0.3f, eye_width);

                final int[] ind3 = new int[]{33, 34, 64, 35, 65};
                final float[] s3 = new float[]{1f, 0.75f, 0.75f, 0.5f, 0.5f};
                for (int i = 0; i < ind3.length; i++)
                    this.contour.landmarks[ind3[i]] = StringUtils.offset(this.contour.landmarks[ind3[i]], -((float) (this.contour.roll - Math.PI)), (float) (forehead * s3[i] * amount));

                // Eye point 0 moves a quarter of the base distance, so it follows the nearby
                // landmarks.
                this.contour.leftEyePoints[0] = StringUtils.offset(this.contour.leftEyePoints[0], -((float) (this.contour.roll - Math.PI)), (float) (forehead * 0.25 * amount));
            }


            // The right side uses angle -roll, which differs by π from the left side's -(roll -
            // π), so the two sides move in opposite directions.
            if (this.contour.noseScale[1] != 0)
            {
                float amount = this.contour.noseScale[1];

                float forehead = -StringUtils.cross(this.contour.landmarks[42], this.contour.landmarks[32], this.contour.landmarks[31]) * 0.3f;

                float eye_width = StringUtils.distance(this.contour.landmarks[42], this.contour.landmarks[71]) * 0.3f;

                forehead = StringUtils.clamp(forehead, eye_width * 0.3f, eye_width);

                final int[] ind3 = new int[]{42, 41, 71, 40, 70};
                final float[] s3 = new float[]{1f, 0.75f, 0.75f, 0.5f, 0.5f};
                for (int i = 0; i < ind3.length; i++)
                    this.contour.landmarks[ind3[i]] = StringUtils.offset(this.contour.landmarks[ind3[i]], -((float) this.contour.roll), (float) (forehead * s3[i] * amount));

                this.contour.rightEyePoints[0] = StringUtils.offset(this.contour.rightEyePoints[0], -((float) this.contour.roll), (float) (forehead * 0.25 * amount));
            }

            // Runs only after all landmark edits above, so the mesh it builds includes every step.
            this.contour.warpFace();

            // Convert the warped points to normalized device coordinates
            ArrayList<PointF> facemesh = (ArrayList<PointF>) this.contour.getMeshVertices();
            // The offsets array is reallocated on each call to fit the current vertex count, two
            // floats per vertex.
            this.contour.offsets = new float[facemesh.size() * 2];

            int index2 = 0;
            for (PointF v : facemesh)
            {
                // Maps pixels to the -1..1 range with y flipped; in a 1000 by 1000 image, the
                // point (250, 250) becomes (-0.5, 0.5).
                this.contour.offsets[index2 * 2] = (v.x / this.contour.imageSize.getWidth() * 2.0F - 1.0F);
                this.contour.offsets[index2 * 2 + 1] = (1.0F - v.y / this.contour.imageSize.getHeight() * 2.0F);
                index2++;
            }
        }


        // Runs whether or not the contour steps ran, and fills the points and triangles that the
        // output copy reads.
        this.landmarks.applyWarp();

        if (this.output.isReady())
        {
            MeshOutput out = this.output;
            LandmarkWarper lm = this.landmarks;
            PointF[] pts = lm.points;
            Size sz = lm.imageSize;

            if (out.coords == null)
            {
                // Both coordinate arrays are allocated only when null, so later calls reuse them
                // at the first call's size.
                out.coords = new float[pts.length * 2];
            }

            if (out.normCoords == null)
            {
                out.normCoords = new float[pts.length * 2];
            }

            out.imageSize = sz;
            // Fresh PointF copies are made, so changing x and y in place below leaves lm.points
            // untouched.
            out.outline = new PointF[pts.length];
            for (int i = 0; i < pts.length; i++)
            {
                out.outline[i] = new PointF(pts[i].x, pts[i].y);
            }

            PointF[] outline = out.outline;

            // Half the 49 to 87 distance is the distance that points 84 to 90 are moved along
            // ROLL.
            float eye_len = StringUtils.distance(outline[49], outline[87]);

            eye_len *= 0.5F;

            // ROLL is the angle of the line from point 16 to point 43, taken with atan2 so every
            // quadrant is handled.
            float ROLL = (float) (Math.atan2((outline[43].y - outline[16].y), (outline[43].x - outline[16].x)));

            outline[84] = StringUtils.offset(outline[84], ROLL, eye_len);
            outline[85] = StringUtils.offset(outline[85], ROLL, eye_len);
            outline[86] = StringUtils.offset(outline[86], ROLL, eye_len);

            outline[87] = StringUtils.offset(outline[87], ROLL, eye_len);
            outline[88] = StringUtils.offset(outline[88], ROLL, eye_len);
            outline[89] = StringUtils.offset(outline[89], ROLL, eye_len);
            outline[90] = StringUtils.offset(outline[90], ROLL, eye_len);


            for (int i = 0; i < out.outline.length; i++)
            {
                // coords get whatever toMeshPoint returns, while normCoords get 0..1 texture
                // positions with y flipped.
                PointF mesh = out.toMeshPoint(out.outline[i], sz);


                // In a 1000-pixel-high image, y = 250 gives 0.75.
                PointF mesh_coord = new PointF(out.outline[i].x / sz.getWidth(), (sz.getHeight() - out.outline[i].y) / sz.getHeight());
                out.coords[2 * i] = mesh.x;
                out.coords[2 * i + 1] = mesh.y;

                out.normCoords[2 * i] = mesh_coord.x;
                out.normCoords[2 * i + 1] = mesh_coord.y;
            }

            // Both hold the same triangles object; no copy is made.
            out.triangles = lm.triangles;

            PointF[] out_outline = out.outline;
            // warpAmount values within 0.00001 of zero skip the shift.
            if (Math.abs(out.warpAmount - 0.f) > 0.00001f)
            {
                // Points 84 to 103 shift by 40% of the vector from 87 to 49 times warpAmount; with
                // a difference of (10, 5) and warpAmount 0.5, they move by (2, 1).
                float amount = (float) ((out_outline[49].x - out_outline[87].x) * 0.4) * out.warpAmount;

                float amount2 = (float) ((out_outline[49].y - out_outline[87].y) * 0.4) * out.warpAmount;

                int[] trailing = new int[]{84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103};
                for (int i = 0; i < trailing.length; i++)
                {
                    out_outline[trailing[i]].x += amount;
                    out_outline[trailing[i]].y += amount2;
                }
            }

            PointF[] outline2 = out.outline;
            // coords are written again from the shifted outline, while normCoords keep the
            // positions from before the shift.
            for (int i = 0, len = outline2.length, nextIndex = 0; i < len; i++, nextIndex += 2)
            {

                PointF p = out.toMeshPoint(outline2[i], out.imageSize);
                out.coords[nextIndex] = p.x;
                out.coords[nextIndex + 1] = p.y;
            }



        }
    }
}
