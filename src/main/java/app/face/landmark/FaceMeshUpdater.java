/*
 * Converts one frame of face landmarks, given as x,y pairs in a -1..1 range, into the geometry
 * that the warping stages read. It derives pixel coordinates, a roll angle from points 104 and
 * 105, and a padded box around the face and outline points, turned by the tilt of points 0 to 32.
 * From these it builds a flat vertex array for faceState.landmarks, and it fills contour points,
 * eye points, triangle indices and texture coordinates on faceState.contour. When both eye arrays
 * are given, it applies their parameters, then runs warpContour and passes sizes, landmarks and
 * faceState values on to the frame, head, gaze and nose states.
 */
package app.face.landmark;

import android.graphics.PointF;
import android.util.Log;
import android.util.Size;

import androidx.annotation.Nullable;

import app.camera.ShapeRegistry;
import app.geometry.CurveInterpolator;
import app.geometry.PredefinedFaceData;
import app.shader.StringUtils;
import app.util.BlendUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.opencv.core.Rect;

/**
 * Owns one instance of each state object; the references are final, so holders keep the same
 * objects while each updateLandmarks call rewrites their contents.
 */
public class FaceMeshUpdater {

    /**
     * Replaced by a new array on every call, with the same length as the input landmarks.
     */
    public float[] normalizedPoints;
    public final EyeState eyeState = new EyeState();
    public final MouthState mouthState = new MouthState();
    public final ContourState contourState = new ContourState();
    public final FaceWarpState faceState = new FaceWarpState();
    public final FrameState frameState = new FrameState();
    public final HeadPose headPose = new HeadPose();
    public final GazeState gazeState = new GazeState();
    public final NoseState noseState = new NoseState();
    public final BrowState browState = new BrowState();
    public final JawState jawState = new JawState();

    /**
     * The input needs at least 106 points (212 floats), since indices up to 105 are read; the eye
     * arrays take effect only when both are non-null.
     */
    public void updateLandmarks(float[] landmarks, int imageWidth, int imageHeight, int orientation, @Nullable float[] leftEye, @Nullable float[] rightEye) {
        this.normalizedPoints = new float[landmarks.length];
        for (int pointIndex = 0; pointIndex < landmarks.length / 2; pointIndex++) {
            // x maps from -1..1 to 0..1: -1 gives 0, 0 gives 0.5, 1 gives 1.
            this.normalizedPoints[pointIndex * 2] = (landmarks[pointIndex * 2] + 1.0f) / 2.0f;
            this.normalizedPoints[(pointIndex * 2) + 1] = BlendUtil.normalizeCoordinate(1.0f, landmarks[(pointIndex * 2) + 1], 2.0f, 1.0f);
        }
        float[] scaledLandmarks = new float[this.normalizedPoints.length];
        for (int pointIndex = 0; pointIndex < this.normalizedPoints.length / 2; pointIndex++) {
            // Pixel space with y flipped so it grows downward: for a 720x1280 frame, (0, 0.5)
            // becomes (360, 320) and y = -1 becomes 1280.
            scaledLandmarks[pointIndex * 2] = (landmarks[pointIndex * 2] + 1.0f) * imageWidth / 2.0f;
            scaledLandmarks[(pointIndex * 2) + 1] = (1.0f - landmarks[(pointIndex * 2) + 1]) * imageHeight / 2.0f;
        }
        // Points 104 and 105 are scaled to pixels here without the y flip used for
        // scaledLandmarks.
        PointF leftPupil = new PointF((landmarks[208] * 0.5f + 0.5f) * imageWidth, (landmarks[209] * 0.5f + 0.5f) * imageHeight);
        PointF rightPupil = new PointF((landmarks[210] * 0.5f + 0.5f) * imageWidth, (landmarks[211] * 0.5f + 0.5f) * imageHeight);
        // The radians-to-degrees-to-radians round trip cancels, so rotation is the atan2 angle in
        // radians from point 104 to point 105.
        float rotation = (float) ((float) (Math.atan2(rightPupil.y - leftPupil.y, rightPupil.x - leftPupil.x) / 3.141592653589793d * 180.0d) * 3.141592653589793d / 180.0d);
        PointF[] points = new PointF[scaledLandmarks.length / 2];
        for (int i = 0; i < scaledLandmarks.length / 2; i++) {
            points[i] = new PointF(scaledLandmarks[i * 2], scaledLandmarks[(i * 2) + 1]);
        }
        // Only the working copies in points are moved here; y grows downward, so adding browDrop
        // moves points 66 to 69 down by 8% of the 65–72 distance.
        float browDrop = StringUtils.distance(points[65], points[72]) * 0.08f;
        points[66].y += browDrop;
        points[67].y += browDrop;
        points[68].y += browDrop;
        points[69].y += browDrop;
        // contourWidth is measured before point 33 moves, and the same width drives the shift of
        // both point 33 and point 42.
        float contourWidth = StringUtils.distance(points[33], points[64]);
        float browShiftX = contourWidth * 0.1f;
        float browShiftY = contourWidth * 0.05f;
        // Point 33 moves left by 10% of the width but not past point 0, and down by 5% but not
        // below the higher of points 0 and 52; point 42 mirrors this against points 32 and 61.
        points[33].x = Math.max(points[33].x - browShiftX, points[0].x);
        points[33].y = Math.min(points[33].y + browShiftY, Math.min(points[0].y, points[52].y));
        points[42].x = Math.min(points[42].x + browShiftX, points[32].x);
        points[42].y = Math.min(points[42].y + browShiftY, Math.min(points[32].y, points[61].y));
        // Bounding box of the landmarks and the outline points
        float maxX = 0.0f;
        float maxY = 0.0f;
        // Seeding min with the image size and max with 0 keeps minX at most imageWidth and maxX at
        // least 0, even if every point falls outside the frame.
        float minY = imageHeight;
        float minX = imageWidth;
        for (int i = 0; i < points.length; i++) {
            minX = Math.min(minX, points[i].x);
            maxX = Math.max(maxX, points[i].x);
            minY = Math.min(minY, points[i].y);
            maxY = Math.max(maxY, points[i].y);
        }

        // The outline points also serve later as a block of vertices in srcPoints, so the box
        // grows to take them in.
        float[] hairPoints = StringUtils.outlinePoints(scaledLandmarks, 1, 1, 5, 1.0F, 1.0F, 0.0F);

        int j;
        for (j = 0; j < (int) (hairPoints.length / 2.0f); ++j) {
            minX = Math.min(minX, hairPoints[j * 2]);
            maxX = Math.max(maxX, hairPoints[j * 2]);
            minY = Math.min(minY, hairPoints[j * 2 + 1]);
            maxY = Math.max(maxY, hairPoints[j * 2 + 1]);
        }
        // Pad the box by a fifth of its size
        int padX = (int) (Math.abs(maxX - minX) / 5.0f);
        int padY = (int) (Math.abs(maxY - minY) / 5.0f);
        // The pads are truncated to int: a span of 400 gives a pad of 80, so the box becomes 560
        // wide.
        float boxLeft = minX - padX;
        float boxTop = minY - padY;
        float boxRight = maxX + padX;
        float boxBottom = maxY + padY;
        // Each cheek point uses t = 0.5 between a contour point (3, 5, 7 on the left; 29, 27, 25
        // on the right) and point 82 or 83.
        PointF leftCheek0 = StringUtils.lerp(points[3], points[82], 0.5f);
        PointF leftCheek1 = StringUtils.lerp(points[5], points[82], 0.5f);
        PointF leftCheek2 = StringUtils.lerp(points[7], points[82], 0.5f);
        PointF rightCheek0 = StringUtils.lerp(points[29], points[83], 0.5f);
        PointF rightCheek1 = StringUtils.lerp(points[27], points[83], 0.5f);
        PointF rightCheek2 = StringUtils.lerp(points[25], points[83], 0.5f);

        // Each eye point moves 0.8 of the way from one landmark toward another, limited by 0.55 of
        // the 104–55 distance (105–58 on the right), with the same pair passed again as the clamp
        // bounds.
        float leftEyeLimit = 0.55f * StringUtils.distance(points[104], points[55]);
        PointF leftEyePoint0 = BlendUtil.moveTowardClamped(points[52], points[33], 0.8f, leftEyeLimit, points[52], points[33]);
        PointF leftEyePoint1 = BlendUtil.moveTowardClamped(points[53], points[64], 0.8f, leftEyeLimit, points[53], points[64]);
        PointF leftEyePoint2 = BlendUtil.moveTowardClamped(points[72], points[65], 0.8f, leftEyeLimit, points[72], points[65]);
        PointF leftEyePoint3 = BlendUtil.moveTowardClamped(points[54], points[66], 0.8f, leftEyeLimit, points[54], points[66]);
        PointF leftEyePoint4 = BlendUtil.moveTowardClamped(points[55], points[67], 0.8f, leftEyeLimit, points[55], points[67]);
        float rightEyeLimit = 0.55f * StringUtils.distance(points[105], points[58]);
        PointF rightEyePoint0 = BlendUtil.moveTowardClamped(points[61], points[42], 0.8f, rightEyeLimit, points[61], points[42]);
        PointF rightEyePoint1 = BlendUtil.moveTowardClamped(points[60], points[71], 0.8f, rightEyeLimit, points[60], points[71]);
        PointF rightEyePoint2 = BlendUtil.moveTowardClamped(points[75], points[70], 0.8f, rightEyeLimit, points[75], points[70]);
        PointF rightEyePoint3 = BlendUtil.moveTowardClamped(points[59], points[69], 0.8f, rightEyeLimit, points[59], points[69]);
        PointF rightEyePoint4 = BlendUtil.moveTowardClamped(points[58], points[68], 0.8f, rightEyeLimit, points[58], points[68]);
        PointF boxCenter = new PointF((boxLeft + boxRight) / 2.0f, (boxTop + boxBottom) / 2.0f);
        // tilt comes from points 0 and 32, not from rotation, so the box turns with that pair.
        float tilt = (float) Math.atan2(points[32].y - points[0].y, points[32].x - points[0].x);
        PointF topLeft = new PointF(boxLeft, boxTop);
        PointF topRight = new PointF(boxRight, boxTop);
        PointF bottomLeft = new PointF(boxLeft, boxBottom);
        PointF bottomRight = new PointF(boxRight, boxBottom);
        // All four corners turn about the box centre by the same angle, which keeps the box a
        // rectangle.
        PointF turnedTopLeft = StringUtils.rotate(topLeft, boxCenter, tilt);
        PointF turnedTopRight = StringUtils.rotate(topRight, boxCenter, tilt);
        PointF turnedBottomLeft = StringUtils.rotate(bottomLeft, boxCenter, tilt);
        PointF turnedBottomRight = StringUtils.rotate(bottomRight, boxCenter, tilt);
        float halfWidth = (boxRight - boxLeft) * 0.5f;
        float halfHeight = (boxBottom - boxTop) * 0.5f;
        PointF aboveTop = new PointF(boxCenter.x, boxTop - halfHeight);
        PointF belowBottom = new PointF(boxCenter.x, boxBottom + halfHeight);
        PointF leftOfLeft = new PointF(boxLeft - halfWidth, boxCenter.y);
        PointF rightOfRight = new PointF(boxRight + halfWidth, boxCenter.y);
        // Each of these sits half the box width or height beyond an edge midpoint, so it lies a
        // full box width or height from the centre. A box 400 wide puts leftOfLeft and rightOfRight
        // 400 from the centre.
        PointF turnedLeft = StringUtils.rotate(leftOfLeft, boxCenter, tilt);
        PointF turnedRight = StringUtils.rotate(rightOfRight, boxCenter, tilt);
        PointF turnedTop = StringUtils.rotate(aboveTop, boxCenter, tilt);
        PointF turnedBottom = StringUtils.rotate(belowBottom, boxCenter, tilt);
        Rect rect = new Rect(0, 0, imageWidth, imageHeight);
        // The four far points are clamped into the image rect in the order left, right, top,
        // bottom, and that order is kept in srcPoints.
        PointF[] clampedCorners = new PointF[]{StringUtils.clamp(turnedLeft, rect), StringUtils.clamp(turnedRight, rect), StringUtils.clamp(turnedTop, rect), StringUtils.clamp(turnedBottom, rect)};
        // Eight points along each edge of the rotated box
        PointF[] borderPoints = new PointF[32];
        // t runs 0, 1/8 … 7/8 and never reaches 1, so each corner appears once, as the start of
        // its edge; the entries interleave top, right, bottom and left edges for each step.
        for (int step = 0; step < 8; step++) {
            borderPoints[(step * 4) + 0] = StringUtils.lerp(new PointF(turnedTopLeft.x, turnedTopLeft.y), new PointF(turnedTopRight.x, turnedTopRight.y), step / 8.0f);
            borderPoints[(step * 4) + 1] = StringUtils.lerp(turnedTopRight, turnedBottomRight, step / 8.0f);
            borderPoints[(step * 4) + 2] = StringUtils.lerp(turnedBottomRight, turnedBottomLeft, step / 8.0f);
            borderPoints[(step * 4) + 3] = StringUtils.lerp(turnedBottomLeft, turnedTopLeft, step / 8.0f);
        }

        ArrayList<PointF> derivedPoints = new ArrayList<>(32);

        // 16 points: three per cheek, then five per eye.
        derivedPoints.addAll(Arrays.asList(leftCheek0, leftCheek1, leftCheek2, rightCheek0, rightCheek1, rightCheek2, leftEyePoint0, leftEyePoint1, leftEyePoint2, leftEyePoint3, leftEyePoint4, rightEyePoint0, rightEyePoint1, rightEyePoint2, rightEyePoint3, rightEyePoint4));
        derivedPoints.addAll(Arrays.asList(borderPoints));
        // The four image corners (0,0), (w,0), (0,h) and (w,h) finish the 52 derived points after
        // the 32 border points.
        derivedPoints.add(new PointF());
        derivedPoints.add(new PointF(imageWidth, 0.0f));
        derivedPoints.add(new PointF(0.0f, imageHeight));
        derivedPoints.add(new PointF(imageWidth, imageHeight));
        // For the 106 points this method needs, length is 106 + 52 = 158 vertices.
        int length = derivedPoints.size() + points.length;
        PointF[] meshPoints = new PointF[length];
        System.arraycopy(points, 0, meshPoints, 0, points.length);
        for (int i = 0; i < derivedPoints.size(); i++) {
            meshPoints[points.length + i] = derivedPoints.get(i);
        }

        // Layout: length x,y pairs from meshPoints, then the outline floats, then 8 floats for the
        // clamped points; the triangle indices refer to vertices by this order.
        float[] srcPoints = new float[(length * 2) + hairPoints.length + (clampedCorners.length * 2)];
        for (int i = 0; i < length; i++) {
            srcPoints[i * 2] = meshPoints[i].x;
            srcPoints[(i * 2) + 1] = meshPoints[i].y;
        }
        float[] cornerCoords = new float[clampedCorners.length * 2];
        for (int i = 0; i < clampedCorners.length; i++) {
            cornerCoords[i * 2] = clampedCorners[i].x;
            cornerCoords[(i * 2) + 1] = clampedCorners[i].y;
        }
        System.arraycopy(hairPoints, 0, srcPoints, length * 2, hairPoints.length);
        System.arraycopy(cornerCoords, 0, srcPoints, (length * 2) + hairPoints.length, cornerCoords.length);

        // The shared static index array is taken by reference, not copied.
        short[] meshIndices = CaptureCallback.triangles;

        FaceWarper faceWarper = faceState.contour;
        faceWarper.imageSize = new Size(imageWidth, imageHeight);
        // Rebuilt from scaledLandmarks, so the contour work below sees the unadjusted points,
        // without the brow drop or the shifts to points 33 and 42.
        faceWarper.landmarks = new PointF[scaledLandmarks.length / 2];
        for (int i = 0; i < scaledLandmarks.length / 2; i++) {
            PointF landmarkPoint = new PointF(scaledLandmarks[i * 2], scaledLandmarks[(i * 2) + 1]);
            faceWarper.landmarks[i] = landmarkPoint;
        }
        faceWarper.roll = rotation;
        float leftEyeRadius = StringUtils.distance(faceWarper.landmarks[104], faceWarper.landmarks[55]);
        float leftEyeToNose = StringUtils.distance(faceWarper.landmarks[55], faceWarper.landmarks[78]);
        // The distances passed to moveToward here are negative, scaled by the 104–55 eye size.
        PointF leftContourPoints0 = StringUtils.moveToward(faceWarper.landmarks[52], faceWarper.landmarks[104], -leftEyeRadius * 1.5f);
        // The angles -(roll − π/2) here and -(roll + π) below are tied to roll, so these offsets
        // turn with the face.
        PointF leftContourPoints3 = StringUtils.offset(faceWarper.landmarks[73], (float) (-(faceWarper.roll - 1.5707963267948966d)), 1.2f * leftEyeRadius);
        PointF leftContourPoints6 = StringUtils.moveToward(faceWarper.landmarks[55], faceWarper.landmarks[104], -Math.min(leftEyeToNose, leftEyeRadius));
        PointF leftContourPoints10 = StringUtils.lerp(faceWarper.landmarks[37], faceWarper.landmarks[38], 0.4f);
        float leftBrowDepth = StringUtils.distance(faceWarper.landmarks[65], faceWarper.landmarks[35]) * 3.0f;
        PointF leftContourPoints11 = StringUtils.moveToward(faceWarper.landmarks[37], faceWarper.landmarks[67], -leftBrowDepth * 0.7f);
        PointF leftContourPoints12 = StringUtils.moveToward(faceWarper.landmarks[36], faceWarper.landmarks[66], -leftBrowDepth * 0.85f);
        PointF leftContourPoints13 = StringUtils.moveToward(faceWarper.landmarks[35], faceWarper.landmarks[65], -leftBrowDepth);
        PointF leftContourPoints14 = StringUtils.moveToward(faceWarper.landmarks[34], faceWarper.landmarks[64], -leftBrowDepth);
        PointF leftContourPoints15 = StringUtils.add(faceWarper.landmarks[33], StringUtils.subtract(leftContourPoints14, faceWarper.landmarks[34]));
        PointF leftContourPoints16 = StringUtils.offset(faceWarper.landmarks[33], (float) (-(faceWarper.roll + Math.PI)), 0.4f * leftBrowDepth);
        faceWarper.leftContourPoints[0] = leftContourPoints0;
        // The four-point curves use a tension of 1.0 for points 1–2 and 0.5 for points 4–5, each
        // sampled at 0.33 and 0.66.
        faceWarper.leftContourPoints[1] = CurveInterpolator.pointOnCurve(leftContourPoints15, leftContourPoints0, leftContourPoints3, leftContourPoints6, 1.0f, 0.33f);
        faceWarper.leftContourPoints[2] = CurveInterpolator.pointOnCurve(leftContourPoints15, leftContourPoints0, leftContourPoints3, leftContourPoints6, 1.0f, 0.66f);
        faceWarper.leftContourPoints[3] = leftContourPoints3;
        faceWarper.leftContourPoints[4] = CurveInterpolator.pointOnCurve(leftContourPoints0, leftContourPoints3, leftContourPoints6, leftContourPoints11, 0.5f, 0.33f);
        faceWarper.leftContourPoints[5] = CurveInterpolator.pointOnCurve(leftContourPoints0, leftContourPoints3, leftContourPoints6, leftContourPoints11, 0.5f, 0.66f);
        faceWarper.leftContourPoints[6] = leftContourPoints6;
        // The curve runs through points 3, 6, 10 and 11 and is sampled at quarter steps to fill
        // points 7 to 9.
        CurveInterpolator curveInterpolator = new CurveInterpolator(leftContourPoints3, leftContourPoints6, leftContourPoints10, leftContourPoints11, 0.5f);
        faceWarper.leftContourPoints[7] = curveInterpolator.pointAt(0.25f);
        faceWarper.leftContourPoints[8] = curveInterpolator.pointAt(0.5f);
        faceWarper.leftContourPoints[9] = curveInterpolator.pointAt(0.75f);
        faceWarper.leftContourPoints[10] = leftContourPoints10;
        faceWarper.leftContourPoints[11] = leftContourPoints11;
        faceWarper.leftContourPoints[12] = leftContourPoints12;
        faceWarper.leftContourPoints[13] = leftContourPoints13;
        faceWarper.leftContourPoints[14] = leftContourPoints14;
        faceWarper.leftContourPoints[15] = leftContourPoints15;
        faceWarper.leftContourPoints[16] = leftContourPoints16;
        // Mirrors the left side using points 105, 58 and 79, and the brow pairs 68–71 with 38–41.
        float rightEyeRadius = StringUtils.distance(faceWarper.landmarks[105], faceWarper.landmarks[58]);
        float rightEyeToNose = StringUtils.distance(faceWarper.landmarks[58], faceWarper.landmarks[79]);
        PointF rightContourPoints0 = StringUtils.moveToward(faceWarper.landmarks[61], faceWarper.landmarks[105], -rightEyeRadius * 1.5f);
        PointF rightContourPoints3 = StringUtils.offset(faceWarper.landmarks[76], (float) (-(faceWarper.roll - 1.5707963267948966d)), 1.2f * rightEyeRadius);
        PointF rightContourPoints6 = StringUtils.moveToward(faceWarper.landmarks[58], faceWarper.landmarks[105], -Math.min(rightEyeToNose, rightEyeRadius));
        // Point 10 on each side is 0.4 along the 37–38 segment, starting from that side's own end.
        PointF rightContourPoints10 = StringUtils.lerp(faceWarper.landmarks[38], faceWarper.landmarks[37], 0.4f);
        float rightBrowDepth = StringUtils.distance(faceWarper.landmarks[70], faceWarper.landmarks[40]) * 3.0f;
        PointF rightContourPoints11 = StringUtils.moveToward(faceWarper.landmarks[38], faceWarper.landmarks[68], -rightBrowDepth * 0.7f);
        PointF rightContourPoints12 = StringUtils.moveToward(faceWarper.landmarks[39], faceWarper.landmarks[69], -rightBrowDepth * 0.85f);
        PointF rightContourPoints13 = StringUtils.moveToward(faceWarper.landmarks[40], faceWarper.landmarks[70], -rightBrowDepth);
        PointF rightContourPoints14 = StringUtils.moveToward(faceWarper.landmarks[41], faceWarper.landmarks[71], -rightBrowDepth);
        PointF rightContourPoints15 = StringUtils.add(faceWarper.landmarks[42], StringUtils.subtract(rightContourPoints14, faceWarper.landmarks[41]));
        // The angle is -roll here and -(roll + π) on the left, so the two offsets differ by π.
        PointF rightContourPoints16 = StringUtils.offset(faceWarper.landmarks[42], -faceWarper.roll, 0.4f * rightBrowDepth);
        faceWarper.rightContourPoints[0] = rightContourPoints0;
        faceWarper.rightContourPoints[1] = CurveInterpolator.pointOnCurve(rightContourPoints15, rightContourPoints0, rightContourPoints3, rightContourPoints6, 1.0f, 0.33f);
        faceWarper.rightContourPoints[2] = CurveInterpolator.pointOnCurve(rightContourPoints15, rightContourPoints0, rightContourPoints3, rightContourPoints6, 1.0f, 0.66f);
        faceWarper.rightContourPoints[3] = rightContourPoints3;
        faceWarper.rightContourPoints[4] = CurveInterpolator.pointOnCurve(rightContourPoints0, rightContourPoints3, rightContourPoints6, rightContourPoints11, 0.5f, 0.33f);
        faceWarper.rightContourPoints[5] = CurveInterpolator.pointOnCurve(rightContourPoints0, rightContourPoints3, rightContourPoints6, rightContourPoints11, 0.5f, 0.66f);
        faceWarper.rightContourPoints[6] = rightContourPoints6;
        CurveInterpolator curveInterpolator2 = new CurveInterpolator(rightContourPoints3, rightContourPoints6, rightContourPoints10, rightContourPoints11, 0.5f);
        faceWarper.rightContourPoints[7] = curveInterpolator2.pointAt(0.25f);
        faceWarper.rightContourPoints[8] = curveInterpolator2.pointAt(0.5f);
        faceWarper.rightContourPoints[9] = curveInterpolator2.pointAt(0.75f);
        faceWarper.rightContourPoints[10] = rightContourPoints10;
        faceWarper.rightContourPoints[11] = rightContourPoints11;
        faceWarper.rightContourPoints[12] = rightContourPoints12;
        faceWarper.rightContourPoints[13] = rightContourPoints13;
        faceWarper.rightContourPoints[14] = rightContourPoints14;
        faceWarper.rightContourPoints[15] = rightContourPoints15;
        faceWarper.rightContourPoints[16] = rightContourPoints16;
        // Each step is capped at the smaller of 70% of its own pair's distance and a share of the
        // eye's radius.
        faceWarper.leftEyePoints[0] = StringUtils.moveToward(faceWarper.landmarks[52], faceWarper.landmarks[33], Math.min(StringUtils.distance(faceWarper.landmarks[52], faceWarper.landmarks[33]) * 0.7f, leftEyeRadius * 0.7f));
        faceWarper.leftEyePoints[1] = StringUtils.moveToward(faceWarper.landmarks[53], faceWarper.landmarks[64], Math.min(StringUtils.distance(faceWarper.landmarks[53], faceWarper.landmarks[64]) * 0.7f, leftEyeRadius * 0.6f));
        faceWarper.leftEyePoints[2] = StringUtils.moveToward(faceWarper.landmarks[72], faceWarper.landmarks[65], Math.min(StringUtils.distance(faceWarper.landmarks[72], faceWarper.landmarks[65]) * 0.7f, leftEyeRadius * 0.5f));
        // Points 3 and 4 use the clamped helper at 0.7 with the radius share as limit; points 0 to
        // 2 use the min of the two caps instead.
        faceWarper.leftEyePoints[3] = BlendUtil.moveTowardClamped(faceWarper.landmarks[54], faceWarper.landmarks[66], 0.7f, 0.5f * leftEyeRadius, faceWarper.landmarks[54], faceWarper.landmarks[66]);
        faceWarper.leftEyePoints[4] = BlendUtil.moveTowardClamped(faceWarper.landmarks[55], faceWarper.landmarks[67], 0.7f, 0.6f * leftEyeRadius, faceWarper.landmarks[55], faceWarper.landmarks[67]);
        faceWarper.rightEyePoints[0] = StringUtils.moveToward(faceWarper.landmarks[61], faceWarper.landmarks[42], Math.min(StringUtils.distance(faceWarper.landmarks[61], faceWarper.landmarks[42]) * 0.7f, rightEyeRadius * 0.7f));
        faceWarper.rightEyePoints[1] = StringUtils.moveToward(faceWarper.landmarks[60], faceWarper.landmarks[71], Math.min(StringUtils.distance(faceWarper.landmarks[60], faceWarper.landmarks[71]) * 0.7f, rightEyeRadius * 0.6f));
        faceWarper.rightEyePoints[2] = StringUtils.moveToward(faceWarper.landmarks[75], faceWarper.landmarks[70], Math.min(StringUtils.distance(faceWarper.landmarks[75], faceWarper.landmarks[70]) * 0.7f, rightEyeRadius * 0.5f));
        faceWarper.rightEyePoints[3] = BlendUtil.moveTowardClamped(faceWarper.landmarks[59], faceWarper.landmarks[69], 0.7f, 0.5f * rightEyeRadius, faceWarper.landmarks[59], faceWarper.landmarks[69]);
        faceWarper.rightEyePoints[4] = BlendUtil.moveTowardClamped(faceWarper.landmarks[58], faceWarper.landmarks[68], 0.7f, 0.6f * rightEyeRadius, faceWarper.landmarks[58], faceWarper.landmarks[68]);
        // The copy runs only while indices is null or empty, so later calls keep the first copy;
        // it copies whole triangles, so any trailing entries past a multiple of three stay 0.
        if(faceWarper.indices == null || faceWarper.indices.length == 0) {
            faceWarper.indices = new short[FaceWarper.triangleIndices.length];
            for(int i=0; i<FaceWarper.triangleIndices.length/3; ++i) {
                short p0 = FaceWarper.triangleIndices[i*3 + 0];
                short p1 = FaceWarper.triangleIndices[i*3 + 1];
                short p2 = FaceWarper.triangleIndices[i*3 + 2];
                faceWarper.indices[i*3 + 0] = p0;
                faceWarper.indices[i*3 + 1] = p1;
                faceWarper.indices[i*3 + 2] = p2;
            }
        }
        // getMeshVertices must return an ArrayList, otherwise this cast throws.
        ArrayList<PointF> ctrlPointsList = (ArrayList<PointF>) faceWarper.getMeshVertices();
        // Texture coordinates in 0..1 with y flipped back upward: in a 720x1280 frame, (360, 320)
        // gives (0.5, 0.75).
        faceWarper.weights = new float[ctrlPointsList.size() * 2];
        int i=0;
        for(PointF point: ctrlPointsList) {
            faceWarper.weights[i*2 + 0] = point.x / faceWarper.imageSize.getWidth();
            faceWarper.weights[i*2 + 1] = (faceWarper.imageSize.getHeight() - point.y) / faceWarper.imageSize.getHeight();
            ++i;
        }

        LandmarkWarper warper = faceState.landmarks;

        // These arrays are allocated only once, sized by the first call's srcPoints, so later
        // calls must not produce more vertices than that.
        if(warper.outputCoords == null) warper.outputCoords = new float[srcPoints.length];
        if(warper.spare == null) warper.spare = new float[srcPoints.length];

        warper.imageSize = new Size(imageWidth, imageHeight);
        warper.rotation = rotation;
        // points gets a new array each call, while outputCoords and spare are refilled in place.
        warper.points = new PointF[srcPoints.length / 2];
        for (int pointIndex = 0; pointIndex < srcPoints.length / 2; ++pointIndex) {
            warper.points[pointIndex] = new PointF(srcPoints[(pointIndex * 2)], srcPoints[(pointIndex * 2) + 1]);
            final PointF p = warper.points[pointIndex];
            final PointF outputPoint = warper.normalizePoint(p, warper.imageSize);
            // spare holds the same 0..1, y-up mapping as weights above; outputCoords holds
            // whatever normalizePoint returns.
            final PointF localSpacePoint = new PointF(p.x / warper.imageSize.getWidth(), (warper.imageSize.getHeight() - p.y) / warper.imageSize.getHeight());
            warper.outputCoords[(pointIndex * 2)] = outputPoint.x;
            warper.outputCoords[(pointIndex * 2) + 1] = outputPoint.y;
            warper.spare[(pointIndex * 2)] = localSpacePoint.x;
            warper.spare[(pointIndex * 2) + 1] = localSpacePoint.y;
        }

        // warper is faceState.landmarks, so this gives the vertex array just filled its matching
        // triangle list.
        faceState.landmarks.triangles = meshIndices;
        // For each call, the per-side steps run side 0 then side 1, and strength is read between
        // readCoefficients and applyCoefficients.
        if (leftEye != null && rightEye != null) {
            faceState.applyMode(orientation, 0, leftEye);
            faceState.applyMode(orientation, 1, rightEye);
            faceState.readCoefficients(0, leftEye);
            faceState.readCoefficients(1, rightEye);
            faceState.strength = leftEye[ShapeRegistry.indexOf(206)];
            faceState.applyCoefficients(0);
            faceState.applyCoefficients(1);
            // Maps strength from 0..1 to -1..1: 0.5 gives 0 and 0.75 gives 0.5.
            faceState.output.warpAmount = (faceState.strength - 0.5f) * 2.0f;
            Log.d("TAG", "refreshParams: facetop: " + Arrays.toString(faceState.facetop));
            Log.d("TAG", "refreshParams: eyes_smiley: " + Arrays.toString(faceState.eyesSmiley));
            Log.d("TAG", "refreshParams: nose_bridge: " + Arrays.toString(faceState.noseBridge));
            Log.d("TAG", "refreshParams: nose_position: " + Arrays.toString(faceState.nosePosition));
        }
        // Runs on every call, even when the eye block above was skipped.
        this.faceState.warpContour();

        Size frameSize = new Size(imageWidth, imageHeight);
        this.frameState.landmarks = scaledLandmarks;
        this.frameState.frameSize = frameSize;
        // Reads faceState after warpContour; when either eye array was null, these arrays were not
        // touched by the block above.
        this.frameState.primaryParam = this.faceState.facetop[0];

        // Holds 280 x,y pairs; expand fills it from the 2-D landmarks before headPose reads it.
        float[] expandedLandmarks = new float[560];
        PredefinedFaceData.expand(scaledLandmarks, expandedLandmarks);
        this.headPose.setPoints(expandedLandmarks, frameSize);
        this.headPose.primaryParam = this.faceState.eyesSmiley[0];
        this.headPose.secondaryParam = this.faceState.eyesSmiley[1];
        this.gazeState.landmarks = scaledLandmarks;
        this.gazeState.frameSize = frameSize;
        this.gazeState.primaryParam = this.faceState.noseBridge[0];
        this.gazeState.secondaryParam = this.faceState.noseBridge[1];
        this.noseState.landmarks = scaledLandmarks;
        this.noseState.frameSize = frameSize;
        // The nose state takes its two parameters from faceState's scale getters, not from its
        // arrays.
        this.noseState.primaryParam = this.faceState.getScaleX();
        this.noseState.secondaryParam = this.faceState.getScaleY();
    }
}
