/*
 * Deforms a set of face landmark points in place according to pairs of strength values, then
 * writes every point out as normalized coordinates. applyWarp is the entry point: it runs the
 * mouth, lip, cheek and chin passes itself, calls warpContours and then warpFeatures, and finally
 * converts each point with normalizePoint into outputCoords as interleaved x,y pairs. Every pass
 * reads and overwrites the shared points array, so each one measures from positions that earlier
 * passes have already moved, and the call order changes the result. mode selects which of five
 * jawStrength cases warpFeatures applies. Callers must set imageSize, points and an outputCoords
 * array holding at least twice the point count before calling applyWarp.
 */
package app.face.landmark;

import android.graphics.PointF;
import android.util.Size;

import app.util.BlendUtil;
import app.shader.StringUtils;

public class LandmarkWarper {
    /**
     * Read only by normalizePoint when the final coordinates are written; it must be non-null, and
     * a zero width or height makes the divisions there yield NaN or an infinity for every point.
     */
    public Size imageSize;
    /**
     * Landmark positions in pixels, overwritten in place by every pass. Indices used here reach
     * 194, so an array shorter than 195 entries throws once a pass reading those indices runs; the
     * null and empty check in applyWarp is the only guard.
     */
    public PointF[] points;
    /**
     * Filled by applyWarp with x at 2i and y at 2i+1 for point i; the caller allocates it with at
     * least twice as many entries as points, since nothing here resizes it.
     */
    public float[] outputCoords;
    public short[] triangles;
    /**
     * Angle in radians, given to Math.sin and Math.cos only by the chin centre-column passes. At 0
     * those passes change y alone, subtracting the magnitude; at π/2 they change x alone, adding
     * it.
     */
    public float rotation;
    /**
     * Chooses the switch case in warpFeatures; values 0 to 4 each have a case, and any other value
     * leaves the points unchanged there.
     */
    public int mode;
    public float[] spare;

    /**
     * Read only by warpFeatures. Modes 0, 1 and 2 use just the first entry; modes 3 and 4 use the
     * first entry for one side and the second for the mirrored side.
     */
    public float[] jawStrength = new float[2];
    public float[] mouthStrength = new float[2];
    /**
     * The first entry moves points 84, 85, 86, 94 to 97 and 103; the second moves 88 to 92 and 99
     * to 101. Each entry is applied on its own.
     */
    public float[] lipStrength = new float[2];
    public float[] cheekStrength = new float[2];
    public float[] chinStrength = new float[2];
    public float[] mouthCornerStrength = new float[2];
    public float[] upperLipStrength = new float[2];
    /**
     * Only the first entry is read; it drives the whole run of nodes 7 to 25.
     */
    public float[] cheekLineStrength = new float[2];
    /**
     * Only the first entry is read; it drives the whole run of nodes 4 to 28.
     */
    public float[] faceWidthStrength = new float[2];
    public float[] browStrength = new float[2];
    public float[] templeStrength = new float[2];
    public float[] contourStrength = new float[2];
    public float[] lowerFaceStrength = new float[2];
    public float[] eyeLidStrength = new float[2];
    public float[] eyeCornerStrength = new float[2];
    public float[] foreheadStrength = new float[2];

    /**
     * Each block below reads landmarks that earlier blocks have already moved, so reordering the
     * blocks changes the output even for the same strengths.
     */
    public void applyWarp() {
        // Returns before touching outputCoords when there are no points, so the buffer keeps
        // whatever it held from the previous call.
        if(points == null || points.length <= 0) {
            return;
        }

        // Width + Height
        if(mouthStrength[0] != 0 || mouthStrength[1] != 0) {
            // The first entry scales points 84 to 87, 93 to 98, 102 and 103 about the centre; the
            // second scales 87 to 93 and 98 to 102.
            final float rightStrength = mouthStrength[0];
            final float leftStrength  = mouthStrength[1];

            // Plain average of points 84, 87, 90 and 93; for example x values 100, 120, 140 and
            // 120 give 120. It is computed once, before either loop moves those points, so both
            // loops share the same pivot.
            final PointF centre = new PointF(
                    (points[84].x+points[87].x+points[90].x+points[93].x)/4f,
                    (points[84].y+points[87].y+points[90].y+points[93].y)/4f);

            // Ratio of the 87 to 49 distance over the 87 to centre distance, passed to clamp with
            // bounds 0 and 1 and then multiplied by 0.1. If point 87 coincides with the centre the
            // divisor is 0 and the ratio is NaN or infinite before clamp.
            final float scale = StringUtils.clamp(StringUtils.distance(points[87], points[49])/StringUtils.distance(points[87], centre), 0f, 1f)*0.1f;

            final int[] indices1 = { 84, 85, 86, 87, 93, 94, 95, 96, 97, 98, 102, 103 };
            for(int i = 0; i < indices1.length; i++) {
                int idx = indices1[i];
                // Points 87, 93, 98 and 102 appear in both index lists, so each is scaled twice;
                // the 0.5 weight splits its share between the two strengths. With scale 0.1 and
                // strength 1 a full-weight point gets factor 1.1 and a shared point 1.05 per loop.
                float weight = (idx == 87 || idx == 98 || idx == 93 || idx == 102) ? 0.5f : 1f;
                points[idx] = StringUtils.scalePoint(centre, points[idx], 1f+(scale*rightStrength*weight));
            }

            final int[] indices2 = { 87, 88, 89, 90, 91, 92, 93, 98, 99, 100, 101, 102 };
            for(int i = 0; i < indices2.length; i++) {
                int idx = indices2[i];
                float weight = (idx == 87 || idx == 98 || idx == 93 || idx == 102) ? 0.5f : 1f;
                points[idx] = StringUtils.scalePoint(centre, points[idx], 1f+(scale*leftStrength*weight));
            }
        }

        // Pass keyed on lipStrength[0]. Both candidate step sizes come from cross values floored
        // at zero by Math.max: topScale from 84 against the 7 to 8 segment, bottomScale from the
        // negated value of 84 against 87 to 93.
        if(lipStrength[0] != 0) {
            final float grow = 0.2f;
            final float strength = lipStrength[0];

            final float topScale = Math.max(StringUtils.cross(this.points[84], this.points[7], this.points[8]), 0f)*grow;
            // bottomScale is also the divisor for every weight below; when the negated cross value
            // of 84 is zero or negative it becomes 0, and those divisions then give NaN or
            // infinities before clamp.
            final float bottomScale = Math.max(-StringUtils.cross(this.points[84], this.points[87], this.points[93]), 0f);
            // A positive strength uses topScale; a negative one uses bottomScale times 0.2, so the
            // two directions are sized from different measurements.
            float finalScale = strength > 0f ? topScale : bottomScale*grow;

            final int[] indices = { 84, 85, 86, 94, 95, 96, 97, 103 };

            for (int i = 0; i < indices.length; i++) {
                int idx = indices[i];
                PointF original = this.points[idx];

                // Each point's negated cross value against 87 to 93 over bottomScale is its
                // weight; point 84 is first in the list and still unmoved, so it gets exactly 1
                // before clamp when bottomScale is positive.
                float yd0 = -StringUtils.cross(original, this.points[87], this.points[93]);
                float normal = StringUtils.clamp(yd0/bottomScale, 0f, 1f);

                // Here the weight goes first and the step second; the lipStrength[1] pass swaps
                // those two arguments and negates the step.
                this.points[idx] = BlendUtil.slidePoint(normal, finalScale, strength, original, this.points[87], this.points[93]);
            }
        }


        // Counterpart for points 88 to 92 and 99 to 101: topScale comes from 90 against the 24 to
        // 25 segment, and the cross value against 87 to 93 is used unnegated.
        if(lipStrength[1] != 0) {
            final float grow = 0.2f;
            final float strength = lipStrength[1];

            final float topScale = Math.max(StringUtils.cross(this.points[90], this.points[24], this.points[25]), 0f)*grow;
            final float bottomScale = Math.max(StringUtils.cross(this.points[90], this.points[87], this.points[93]), 0f);
            float finalScale = strength > 0f ? topScale : bottomScale*grow;

            final int[] indices = { 88, 89, 90, 91, 92, 99, 100, 101 };

            for (int i = 0; i < indices.length; i++) {
                int idx = indices[i];
                PointF original = this.points[idx];

                float xd0 = StringUtils.cross(original, this.points[87], this.points[93]);
                float normal = StringUtils.clamp(xd0/bottomScale, 0f, 1f);

                // The negated step is the first argument and the weight the second, the reverse of
                // the lipStrength[0] call.
                this.points[idx] = BlendUtil.slidePoint(-finalScale, normal, strength, original, this.points[87], this.points[93]);
            }
        }

        // Moves two arcs per side: 85 to 89 against the 97 to 99 line and 91 to 95 against the 103
        // to 101 line. Each side's strength chooses growScale when positive and the matching
        // shrink distance otherwise, so negative strengths use a different magnitude.
        if(cheekStrength[0] != 0 || cheekStrength[1] != 0) {
            final float rightStrength = cheekStrength[0];
            final float leftStrength = cheekStrength[1];

            // growScale is 0.2 of the 87 to 49 distance, so a distance of 50 gives 10. The shrink
            // values are half the 87 to 98 and 93 to 102 distances, and none of those four points
            // has moved in this pass when they are measured.
            final float growScale = StringUtils.distance(points[87], points[49])*0.2f;
            final float upperShrinkScale = StringUtils.distance(points[87], points[98])*0.5f;
            final float upperRightScale = rightStrength > 0f ? growScale : upperShrinkScale;
            final float upperLeftScale = leftStrength > 0f ? growScale : upperShrinkScale;

            // upperSpan turns each point's cross value into a weight through clamp; it is measured
            // once, so the moves made inside the loops do not alter it.
            final float upperSpan = StringUtils.span(points[87], points[97], points[99]);
            for(int i = 85; i <= 87; i++) {
                PointF original = points[i];
                float normal = StringUtils.clamp(StringUtils.cross(original, points[97], points[99])/upperSpan, 0f, 1f);
                // Point 87 ends the first loop and starts the second, so it moves once per
                // strength; halving its weight each time splits its movement between the two
                // sides.
                if(i == 87) {
                    normal *= 0.5f;
                }
                points[i] = BlendUtil.slidePoint(-upperRightScale, normal, rightStrength, original, points[97], points[99]);
            }
            for(int i = 87; i <= 89; i++) {
                PointF original = points[i];
                float normal = StringUtils.clamp(StringUtils.cross(original, points[97], points[99])/upperSpan, 0f, 1f);
                if(i == 87) {
                    normal *= 0.5f;
                }
                points[i] = BlendUtil.slidePoint(-upperLeftScale, normal, leftStrength, original, points[97], points[99]);
            }

            // Lower arc: 93 is shared by the 93..95 and 91..93 loops and halved the same way. Here
            // the negated cross value is the first slidePoint argument and the step the second,
            // the reverse of the upper arc.
            final float lowerShrinkScale = StringUtils.distance(points[93], points[102])*0.5f;
            final float lowerRightScale = rightStrength > 0f ? growScale : lowerShrinkScale;
            final float lowerLeftScale = leftStrength > 0f ? growScale : lowerShrinkScale;

            final float lowerSpan = StringUtils.span(points[93], points[103], points[101]);
            for(int i = 93; i <= 95; i++) {
                PointF original = points[i];
                float normal = StringUtils.clamp(-StringUtils.cross(original, points[103], points[101])/lowerSpan, 0f, 1f);
                if(i == 93) {
                    normal *= 0.5f;
                }
                points[i] = BlendUtil.slidePoint(normal, lowerRightScale, rightStrength, original, points[103], points[101]);
            }
            for(int i = 91; i <= 93; i++) {
                PointF original = points[i];
                float normal = StringUtils.clamp(-StringUtils.cross(original, points[103], points[101])/lowerSpan, 0f, 1f);
                if(i == 93) {
                    normal *= 0.5f;
                }
                points[i] = BlendUtil.slidePoint(normal, lowerLeftScale, leftStrength, original, points[103], points[101]);
            }
        }

        // Moves only 85 to 87 by upperLipStrength[0]; the next block moves 87 to 89 by the second
        // entry, so point 87 is touched by both with a quarter weight each time.
        if(upperLipStrength[0] != 0) {
            final float strength = upperLipStrength[0];

            float scale = StringUtils.distance(points[87], points[49])*0.2f;
            final float shrinkScale = StringUtils.distance(points[87], points[98])*0.5f;
            // The negated test sends negative strengths to shrinkScale, and also NaN, for which
            // every comparison is false.
            if(!(strength > 0f)) {
                scale = shrinkScale;
            }

            final float span = StringUtils.span(points[87], points[97], points[99]);
            for(int i = 85; i <= 87; i++) {
                PointF original = points[i];
                float normal = StringUtils.clamp(StringUtils.cross(original, points[97], points[99])/span, 0f, 1f);
                points[i] = BlendUtil.slidePoint(-scale, i == 87 ? normal*0.25f : normal, strength, original, points[97], points[99]);
            }
        }

        if(upperLipStrength[1] != 0) {
            final float strength = upperLipStrength[1];

            float scale = StringUtils.distance(points[87], points[49])*0.2f;
            final float shrinkScale = StringUtils.distance(points[87], points[98])*0.5f;
            if(!(strength > 0f)) {
                scale = shrinkScale;
            }

            final float span = StringUtils.span(points[87], points[97], points[99]);
            for(int i = 87; i <= 89; i++) {
                PointF original = points[i];
                float normal = StringUtils.clamp(StringUtils.cross(original, points[97], points[99])/span, 0f, 1f);
                if(i == 87) {
                    normal *= 0.25f;
                }
                points[i] = BlendUtil.slidePoint(-scale, normal, strength, original, points[97], points[99]);
            }
        }

        // Same arithmetic as the lower arc of the cheek pass: points 91 to 95 against the 103 to
        // 101 line, shrinkScale from half the 93 to 102 distance, and 93 halved as the shared
        // endpoint.
        if(mouthCornerStrength[0] != 0 || mouthCornerStrength[1] != 0) {
            final float rightStrength = mouthCornerStrength[0];
            final float leftStrength = mouthCornerStrength[1];

            final float growScale = StringUtils.distance(points[87], points[49])*0.2f;
            final float shrinkScale = StringUtils.distance(points[93], points[102])*0.5f;
            final float rightScale = rightStrength > 0f ? growScale : shrinkScale;
            final float leftScale = leftStrength > 0f ? growScale : shrinkScale;

            final float span = StringUtils.span(points[93], points[103], points[101]);
            for(int i = 93; i <= 95; i++) {
                PointF original = points[i];
                float normal = StringUtils.clamp(-StringUtils.cross(original, points[103], points[101])/span, 0f, 1f);
                if(i == 93) {
                    normal *= 0.5f;
                }
                points[i] = BlendUtil.slidePoint(normal, rightScale, rightStrength, original, points[103], points[101]);
            }
            for(int i = 91; i <= 93; i++) {
                PointF original = points[i];
                float normal = StringUtils.clamp(-StringUtils.cross(original, points[103], points[101])/span, 0f, 1f);
                if(i == 93) {
                    normal *= 0.5f;
                }
                points[i] = BlendUtil.slidePoint(normal, leftScale, leftStrength, original, points[103], points[101]);
            }
        }

        // Each side moves ten points along a fixed 60 degree direction, then both strengths push a
        // centre column of points along the rotation direction. A side block runs only when point
        // 84 (or 90) lies horizontally more than a tenth of the 23 to 9 width from point 9 (or
        // 23).
        if(chinStrength[0] != 0 || chinStrength[1] != 0) {
            final float strength = chinStrength[0];
            final float strength2 = chinStrength[1];

            // distance, 0.4 of the horizontal 87 to 49 gap, sets the size of every move in this
            // block; a gap of 25 gives 10.
            float distance = StringUtils.distanceX(points[87], points[49])*0.4f;
            // Divisor for srDist and slDist; if it is 0 they become NaN or infinite, and a NaN
            // fails the > 0.1 tests below, so that side is skipped.
            float scale = StringUtils.distanceX(points[23], points[9]);
            float srDist = StringUtils.distanceX(points[84], points[9])/scale;
            float slDist = StringUtils.distanceX(points[90], points[23])/scale;

            if(srDist > 0.1f) {
                final int[] indices1 = {84, 96, 95, 85, 97, 103, 94, 108, 107, 106};
                // Both values pass strength - 0.4 to falloff, with final factor 1.25 for the last
                // three points and 0.25 for the middle four. For a negative strength the middle
                // four instead take distance*strength*0.25, while distFalloff is kept.
                float distFalloff = StringUtils.falloff(strength-0.4f, 0f, distance, 1.25f);
                float falloff = StringUtils.falloff(strength-0.4f, 0f, distance, 0.25f);
                if(strength < 0) {
                    falloff = distance*strength*0.25f;
                }
                // Magnitudes line up with indices1: 84 takes 0.5 of distance*strength, 96 and 95
                // take 0.45, the next four take falloff and 108, 107, 106 take distFalloff. With
                // distance 10 and strength 1, point 84 gets 5 and 96 gets 4.5.
                float[] distribution = new float[]{
                        distance*strength*0.5f,
                        distance*strength*0.45f,
                        distance*strength*0.45f,
                        falloff,
                        falloff,
                        falloff,
                        falloff,
                        distFalloff,
                        distFalloff,
                        distFalloff,
                };

                for (int i = 0; i < indices1.length; i++) {
                    int idx = indices1[i];
                    float magnitude = distribution[i];
                    PointF point = this.points[idx];

                    // cos and sin of π/3 are 0.5 and about 0.866, so a magnitude of 5 moves the
                    // point by -2.5 in x and about -4.33 in y.
                    PointF finalDistort = new PointF(
                            point.x - magnitude * (float) Math.cos((float) (Math.PI / 3f)),
                            point.y - magnitude * (float) Math.sin((float) (Math.PI / 3f)));

                    // A negative strength gives negative magnitudes; this branch uses the absolute
                    // value in the opposite direction and cuts the x part to a quarter, so -5
                    // gives +0.625 in x and about +4.33 in y.
                    if (strength < 0) {
                        float magnitudeInv = Math.abs(magnitude);
                        finalDistort = new PointF(
                                point.x + magnitudeInv * (float) Math.cos((float) (Math.PI / 3f)) * 0.25f,
                                point.y + magnitudeInv * (float) Math.sin((float) (Math.PI / 3f)));
                    }

                    points[idx] = finalDistort;
                }
            }

            // Same scheme for 90, 100, 91, 89, 99, 101, 92 and 111 to 109 with chinStrength[1];
            // the x offset has the opposite sign, so this side moves against the first in x and
            // with it in y.
            if(slDist > 0.1) {
                final int[] indices1 = {90, 100, 91, 89, 99, 101, 92, 111, 110, 109 };
                float distFalloff = StringUtils.falloff(strength2-0.4f, 0f, distance, 1.25f);
                float falloff = StringUtils.falloff(strength2-0.4f, 0f, distance, 0.25f);
                if(strength2 < 0) {
                    falloff = distance*strength2*0.25f;
                }
                float[] distribution = new float[]{
                        distance*strength2*0.5f,
                        distance*strength2*0.45f,
                        distance*strength2*0.45f,
                        falloff,
                        falloff,
                        falloff,
                        falloff,
                        distFalloff,
                        distFalloff,
                        distFalloff,
                };

                for (int i = 0; i < indices1.length; i++) {
                    int idx = indices1[i];
                    float magnitude = distribution[i];
                    PointF point = this.points[idx];

                    PointF finalDistort = new PointF(
                            point.x + magnitude * (float) Math.cos((float) (Math.PI / 3f)),
                            point.y - magnitude * (float) Math.sin((float) (Math.PI / 3f)));

                    if (strength2 < 0) {
                        float magnitudeInv = Math.abs(magnitude);
                        finalDistort = new PointF(
                                point.x - magnitudeInv * (float) Math.cos((float) (Math.PI / 3f)) * 0.25f,
                                point.y + magnitudeInv * (float) Math.sin((float) (Math.PI / 3f)));
                    }

                    points[idx] = finalDistort;
                }
            }

            // Runs whenever the chin block does, whatever the srDist and slDist tests gave. Points
            // 87, 98, 102 and 93 call falloff with a final factor of 1/8 and 86 with 2/8, all
            // driven by chinStrength[0].
            final int[] indices2 = {87, 98, 102, 93, 86};
            float[] distribution = new float[]{
                    StringUtils.falloff(strength-0.4f, 0f, distance, 1f/8f),
                    StringUtils.falloff(strength-0.4f, 0f, distance, 1f/8f),
                    StringUtils.falloff(strength-0.4f, 0f, distance, 1f/8f),
                    StringUtils.falloff(strength-0.4f, 0f, distance, 1f/8f),
                    StringUtils.falloff(strength-0.4f, 0f, distance, 2f/8f),
            };

            for (int i = 0; i < indices2.length; i++) {
                int idx = indices2[i];
                float magnitude = distribution[i];
                PointF point = this.points[idx];

                // x gains magnitude*sin(rotation) and y loses magnitude*cos(rotation); at rotation
                // 0 a magnitude of 2 moves the point 2 toward smaller y.
                PointF finalDistort = new PointF(
                        point.x + magnitude * (float) Math.sin(rotation),
                        point.y - magnitude * (float) Math.cos(rotation));

                points[idx] = finalDistort;
            }

            // Same column with chinStrength[1], with 88 in place of 86; points 87, 98, 102 and 93
            // therefore end up with the sum of both offsets.
            final int[] indices3 = {87, 98, 102, 93, 88};
            float[] distribution2 = new float[]{
                    StringUtils.falloff(strength2-0.4f, 0f, distance, 1f/8f),
                    StringUtils.falloff(strength2-0.4f, 0f, distance, 1f/8f),
                    StringUtils.falloff(strength2-0.4f, 0f, distance, 1f/8f),
                    StringUtils.falloff(strength2-0.4f, 0f, distance, 1f/8f),
                    StringUtils.falloff(strength2-0.4f, 0f, distance, 2f/8f),
            };

            for (int i = 0; i < indices3.length; i++) {
                int idx = indices3[i];
                float magnitude = distribution2[i];
                PointF point = this.points[idx];

                PointF finalDistort = new PointF(
                        point.x + magnitude * (float) Math.sin(rotation),
                        point.y - magnitude * (float) Math.cos(rotation));

                points[idx] = finalDistort;
            }
        }

        // Both calls read the points produced by the mouth and chin passes; warpFeatures runs last
        // and so measures from the contour results.
        warpContours(this.points);
        warpFeatures(this.points);

        // i counts points so that point i lands in outputCoords[2i] and [2i+1]; every point is
        // written, including those no pass moved.
        int i = 0;
        for(PointF point : this.points) {
            PointF finalPoint = normalizePoint(point, imageSize);
            this.outputCoords[i*2] = finalPoint.x;
            this.outputCoords[(i*2)+1] = finalPoint.y;
            i++;
        }
    }

    /**
     * Passes run in order for contour, lowerFace, eyeLid, eyeCorner, brow, temple, faceWidth,
     * cheekLine and forehead strengths, each writing back into the array given, so each sees the
     * earlier results. Every pass scales by a side factor: the cross value of point 46 against 0
     * to 16 (or 16 to 32), floored at 0, over the larger of the two with a floor of 1e-6. Values
     * 30 and 60 give factors 0.5 and 1.
     */
    public final void warpContours(PointF[] points) {

        // This method gates the contour passes with isDifferent against 0, while the later passes
        // here use a plain != 0 test.
        if(StringUtils.isDifferent(this.contourStrength[0], 0f)) {
            float right = this.contourStrength[0];
            float[] distribution = new float[9];
            float[] distribution2 = new float[9];
            // Maxima start at 1e-6 rather than 0 so the later divisions never divide by zero; when
            // every candidate is zero or negative the weights, and so the movement amounts, come
            // out 0.
            float maxDistribution = 1e-6f;
            float maxDistribution2 = 1e-6f;
            float maxDistributionL = 1e-6f;
            float maxDistributionR = 1e-6f;

            for(int i = 0; i <= 8; i++) {
                float rddNode = Math.max(StringUtils.cross(points[i], points[8], points[0]), 0f);
                float lddNode = Math.max(StringUtils.cross(points[32-i], points[32], points[24]), 0f);

                maxDistributionR = Math.max(maxDistributionR, rddNode);
                maxDistributionL = Math.max(maxDistributionL, lddNode);

                // Fixed profile over nodes 0 to 8: for i of 3 and up t = sin((i+1)/6·π) + 1, about
                // 1.87, 1.5, 1.0, 0.5, 0.13 and 0 for i = 3 to 8, so node 8 receives amount 0.
                // Nodes 0 to 2 use a cosine of inverseLerp(0, 4, i) instead.
                float t = (i <= 2) ? (float)(-Math.cos(StringUtils.inverseLerp(0f, 4f, i)*2D*Math.PI) + 1.0) : (float)(Math.sin((((float)i)*(1f/6f) + (1f/6f))*Math.PI) + 1.0);
                distribution2[i] = t*0.5f;
                distribution[i] = t*0.5f;
                // The stored weights are t*0.5 but the maxima track the raw t, so each weight
                // divided by its maximum stays at or below 0.5.
                maxDistribution2 = Math.max(maxDistribution2, t);
                maxDistribution = Math.max(maxDistribution, t);
            }

            float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
            float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
            float scale = StringUtils.distance(points[0], points[32]);

            // Side factor times the smaller of the 0 to 32 distance and the largest node cross
            // value, so the amount is bounded by both.
            float finalScale = (rdd/Math.max(Math.max(rdd,ldd), 1e-6f))*Math.min(scale, maxDistributionR);
            for(int i = 0; i <= 8; i++) {
                float scale2 = (distribution[i]/maxDistribution2)*finalScale;
                // Node i is moved toward its mirror 32 - i: 0 toward 32, 8 toward 24.
                points[i] = StringUtils.moveToward(points[i], points[32-i], scale2 * right);
            }
        }



        // Mirror for nodes 32 down to 24, sized by the ldd side factor and maxDistributionL and
        // moving toward nodes 0 to 8; when both entries are set it reads positions the first pass
        // has already moved.
        if(StringUtils.isDifferent(this.contourStrength[1], 0f)) {
            float right = this.contourStrength[1];
            float[] distribution = new float[9];
            float[] distribution2 = new float[9];
            float maxDistribution = 1e-6f;
            float maxDistribution2 = 1e-6f;
            float maxDistributionL = 1e-6f;
            float maxDistributionR = 1e-6f;

            for(int i = 0; i <= 8; i++) {
                float rddNode = Math.max(StringUtils.cross(points[i], points[8], points[0]), 0f);
                float lddNode = Math.max(StringUtils.cross(points[32-i], points[32], points[24]), 0f);

                maxDistributionR = Math.max(maxDistributionR, rddNode);
                maxDistributionL = Math.max(maxDistributionL, lddNode);

                float t = (i <= 2) ? (float)(-Math.cos(StringUtils.inverseLerp(0f, 4f, i)*2D*Math.PI) + 1.0) : (float)(Math.sin((((float)i)*(1f/6f) + (1f/6f))*Math.PI) + 1.0);
                distribution[i] = t*0.5f;
                distribution2[i] = t*0.5f;
                maxDistribution2 = Math.max(maxDistribution2, t);
                maxDistribution = Math.max(maxDistribution, t);
            }

            float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
            float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
            float scale = StringUtils.distance(points[0], points[32]);

            float finalScale = (ldd/Math.max(Math.max(rdd,ldd), 1e-6f))*Math.min(scale, maxDistributionL);
            for(int i = 0; i <= 8; i++) {
                float scale2 = (distribution2[i]/maxDistribution)*finalScale;
                points[32-i] = StringUtils.moveToward(points[32-i], points[i], scale2 * right);
            }
        }



        // Nodes 6 to 15 slide relative to the 16 to 6 line, weighted by a fixed profile.
        if(StringUtils.isDifferent(this.lowerFaceStrength[0], 0f)) {
            float right = this.lowerFaceStrength[0];
            float[] distribution = new float[10];
            float maxDistributionR = 1e-6f;
            float maxDistributionL = 1e-6f;

            for(int i = 0; i <= 9; i++) {
                float rddNode = Math.max(StringUtils.cross(points[i+6], points[16], points[6]), 0f);
                maxDistributionR = Math.max(maxDistributionR, rddNode);

                // With u = inverseLerp(6, 16, i+6), the inner term (1 - cos(uπ))/2 is 0, 0.5 and 1
                // at u = 0, 0.5 and 1, and sin of that times π, times π/2, turns those into 0,
                // about 1.571 and 0: a bump largest mid-span.
                float t = (float)(Math.sin((float)(-(Math.cos(StringUtils.inverseLerp(6f, 16f, i+6)*Math.PI)-1.0)/2.0)*Math.PI)*Math.PI/2.0);
                distribution[i] = t;
                maxDistributionL = Math.max(maxDistributionL, t);
            }

            float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
            float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
            float scale = StringUtils.distance(points[7], points[25])*0.04f;

            // Capped by 4% of the 7 to 25 distance and by half the largest node cross value: 300
            // and 20 give min(12, 10) = 10, then times the rdd side factor.
            float finalScale = (rdd/Math.max(Math.max(rdd,ldd), 1e-6f))*Math.min(scale, maxDistributionR*0.5f);
            for(int i = 0; i <= 9; i++) {
                // The weight is the profile over its maximum, so the peak node gets 1; it goes
                // first, finalScale second and the strength third.
                points[i+6] = BlendUtil.slidePoint(distribution[i]/maxDistributionL, finalScale, right, points[i+6], points[16], points[6]);
            }
        }



        // Mirror for nodes 26 down to 17 (32 - (i+6) for i = 0 to 9), measured against the 26 to
        // 16 line and sized by the ldd side factor.
        if(StringUtils.isDifferent(this.lowerFaceStrength[1], 0f)) {
            float right = this.lowerFaceStrength[1];
            float[] distribution = new float[10];
            float maxDistributionR = 1e-6f;
            float maxDistributionL = 1e-6f;

            for(int i = 0; i <= 9; i++) {
                float rddNode = Math.max(StringUtils.cross(points[32-(i+6)], points[26], points[16]), 0f);
                maxDistributionR = Math.max(maxDistributionR, rddNode);

                float t = (float)(Math.sin((float)(-(Math.cos(StringUtils.inverseLerp(6f, 16f, i+6)*Math.PI)-1.0)/2.0)*Math.PI)*Math.PI/2.0);
                distribution[i] = t;
                maxDistributionL = Math.max(maxDistributionL, t);
            }

            float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
            float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
            float scale = StringUtils.distance(points[7], points[25])*0.04f;

            float finalScale = (ldd/Math.max(Math.max(rdd,ldd), 1e-6f))*Math.min(scale, maxDistributionR*0.5f);
            for(int i = 0; i <= 9; i++) {
                points[32-(i+6)] = BlendUtil.slidePoint(distribution[i]/maxDistributionL, finalScale, right, points[32-(i+6)], points[26], points[16]);
            }
        }



        // Points 162 to 176 move toward point 43 by eyeLidStrength[0] and 176 to 190 by
        // eyeLidStrength[1]. Each entry's sign picks 0.09 or 0.065 of the span of 176, 162 and
        // 190, so positive and negative strengths use different sizes.
        if(StringUtils.isDifferent(this.eyeLidStrength[0], 0f) || StringUtils.isDifferent(this.eyeLidStrength[1], 0f)) {
            float rightTop = this.eyeLidStrength[0];
            float leftTop = this.eyeLidStrength[1];

            float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
            float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
            float scale = StringUtils.span(points[176], points[162], points[190]);
            float scaleTop = scale*(rightTop > 0 ? 0.09f : 0.065f);
            float scaleBottom = scale*(leftTop > 0 ? 0.09f : 0.065f);

            // scaleTopR is built from ldd and scaleTopL from rdd; lerp between them is driven by
            // the same dist as the falloff, so the side factor shifts gradually along the range.
            float scaleTopR = (ldd/Math.max(Math.max(rdd,ldd), 1e-6f))*scaleTop;
            float scaleTopL = (rdd/Math.max(Math.max(rdd,ldd), 1e-6f))*scaleTop;
            for(int i = 162; i <= 176; i++) {
                float dist = StringUtils.inverseLerp(162f, 190f, i);
                // Tent on dist: 0 at dist 0, 1 at 0.5 and 0 at 1. Its square root is used below,
                // so dist 0.25 gives 0.5 and then about 0.707.
                float falloff = 1f-Math.abs(((dist-0.5f)*2f));
                float scaleMod = StringUtils.lerp(scaleTopL, scaleTopR, dist);
                // Point 176 ends the first loop and starts the second, so it moves once per entry;
                // halving scaleMod keeps each contribution to half size.
                if(i == 176) {
                    scaleMod *= 0.5f;
                }
                points[i] = StringUtils.moveToward(points[i], points[43], (float)Math.sqrt(falloff)*scaleMod*rightTop);
            }

            float scaleBottomR = (ldd/Math.max(Math.max(rdd,ldd), 1e-6f))*scaleBottom;
            float scaleBottomL = (rdd/Math.max(Math.max(rdd,ldd), 1e-6f))*scaleBottom;
            for(int i = 176; i <= 190; i++) {
                float dist = StringUtils.inverseLerp(162f, 190f, i);
                float falloff = 1f-Math.abs(((dist-0.5f)*2f));
                float scaleMod = StringUtils.lerp(scaleBottomL, scaleBottomR, dist);
                if(i == 176) {
                    scaleMod *= 0.5f;
                }
                points[i] = StringUtils.moveToward(points[i], points[43], (float)Math.sqrt(falloff)*scaleMod*leftTop);
            }
        }


        // Points 165 to 176 slide by the first entry and 176 to 187 by the second, relative to the
        // 165 to 187 line, with 176 halved as above. Unlike the eyeLidStrength pass the size
        // ignores the strength sign: 0.2 of the span of 176, 165 and 187.
        if(StringUtils.isDifferent(this.eyeCornerStrength[0], 0f) || StringUtils.isDifferent(this.eyeCornerStrength[1], 0f)) {
            float rightTop = this.eyeCornerStrength[0];
            float leftTop = this.eyeCornerStrength[1];

            float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
            float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
            float scale = StringUtils.span(points[176], points[165], points[187])*0.2f;
            float scaleR = (ldd/Math.max(Math.max(rdd,ldd), 1e-6f))*scale;
            float scaleL = (rdd/Math.max(Math.max(rdd,ldd), 1e-6f))*scale;
            for(int i = 165; i <= 176; i++) {
                float dist = StringUtils.inverseLerp(165f, 187f, i);
                float falloff = 1f-Math.abs(((dist-0.5f)*2f));
                float scaleMod = StringUtils.lerp(scaleL, scaleR, dist);
                if(i == 176) {
                    scaleMod *= 0.5f;
                }
                points[i] = BlendUtil.slidePoint((float)Math.sqrt(falloff), scaleMod, rightTop, points[i], points[165], points[187]);
            }
            for(int i = 176; i <= 187; i++) {
                float dist = StringUtils.inverseLerp(165f, 187f, i);
                float falloff = 1f-Math.abs(((dist-0.5f)*2f));
                float scaleMod = StringUtils.lerp(scaleL, scaleR, dist);
                if(i == 176) {
                    scaleMod *= 0.5f;
                }
                points[i] = BlendUtil.slidePoint((float)Math.sqrt(falloff), scaleMod, leftTop, points[i], points[165], points[187]);
            }
        }




        // Nodes 1 to 15 move toward their mirrors 31 to 17, each weighted by its cross value
        // against the 16 to 0 line over the largest such value.
        if(browStrength[0] != 0f) {
            float right = browStrength[0];
            float[] distribution = new float[15];
            float maxDistribution = 1e-6f;
            for(int i = 1; i <= 15; i++) {
                float rddNode = Math.max(StringUtils.cross(points[i], points[16], points[0]), 0f);
                distribution[i-1] = rddNode;
                maxDistribution = Math.max(maxDistribution, rddNode);
            }

            float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
            float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
            float scale = StringUtils.distance(points[0], points[32])*0.04f;
            float relativeScale = (rdd/Math.max(Math.max(rdd,ldd), 1e-6f));
            // Smaller of 4% of the 0 to 32 distance and half the largest node cross value, times
            // the side factor: 400 and 20 give min(16, 10) = 10.
            float finalScale = Math.min(scale, maxDistribution*0.5f)*relativeScale;

            for(int i = 0; i <= 14; i++) {
                int idx = i+1;
                float scale2 = (distribution[i]/maxDistribution)*finalScale;
                points[idx] = StringUtils.moveToward(points[idx], points[32-idx], scale2 * right);
            }
        }

        // Mirror for nodes 31 down to 17, weighted against the 32 to 16 line and moving toward
        // nodes 1 to 15.
        if(browStrength[1] != 0f) {
            float left = browStrength[1];
            float[] distribution = new float[15];
            float maxDistribution = 1e-6f;
            for(int i = 1; i <= 15; i++) {
                float ldd = Math.max(StringUtils.cross(points[32-i], points[32], points[16]), 0f);
                distribution[i-1] = ldd;
                maxDistribution = Math.max(maxDistribution, ldd);
            }

            float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
            float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
            float scale = StringUtils.distance(points[0], points[32])*0.04f;
            float relativeScale = (ldd/Math.max(Math.max(rdd,ldd), 1e-6f));
            float finalScale = Math.min(scale, maxDistribution*0.5f)*relativeScale;

            for(int i = 0; i <= 14; i++) {
                int idx = 32-(i+1);
                float scale2 = (distribution[i]/maxDistribution)*finalScale;
                points[idx] = StringUtils.moveToward(points[idx], points[i+1], scale2 * left);
            }
        }


        // Nodes 4 to 15 move toward point 46, each weighted by its cross value against the 16 to 3
        // line.
        if(templeStrength[0] != 0f) {
            float right = templeStrength[0];
            float[] distribution = new float[12];
            float maxDistribution = 1e-6f;
            for(int i = 4; i <= 15; i++) {
                float rddNode = Math.max(StringUtils.cross(points[i], points[16], points[3]), 0f);
                distribution[i-4] = rddNode;
                maxDistribution = Math.max(maxDistribution, rddNode);
            }

            float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
            float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
            float scale = StringUtils.distance(points[4], points[28])*0.04f;
            float relativeScale = (rdd/Math.max(Math.max(rdd,ldd), 1e-6f));
            float finalScale = Math.min(scale, maxDistribution*0.5f)*relativeScale;

            for(int i = 0; i <= 11; i++) {
                float distortion = distribution[i]/maxDistribution;
                // Squaring the normalized weight concentrates the move on the nodes with the
                // largest cross value: 0.5 becomes 0.25 while 1 stays 1.
                float scale2 = distortion*distortion*finalScale;
                points[i+4] = StringUtils.moveToward(points[i+4], points[46], scale2 * right);
            }
        }

        // Mirror for nodes 28 down to 17, weighted against the 29 to 16 line.
        if(templeStrength[1] != 0f) {
            float left = templeStrength[1];
            float[] distribution = new float[12];
            float maxDistribution = 1e-6f;
            for(int i = 4; i <= 15; i++) {
                float lddNode = Math.max(StringUtils.cross(points[32-i], points[29], points[16]), 0f);
                distribution[i-4] = lddNode;
                maxDistribution = Math.max(maxDistribution, lddNode);
            }

            float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
            float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
            float scale = StringUtils.distance(points[4], points[28])*0.04f;
            float relativeScale = (ldd/Math.max(Math.max(rdd,ldd), 1e-6f));
            float finalScale = Math.min(scale, maxDistribution*0.5f)*relativeScale;

            for(int i = 0; i <= 11; i++) {
                int node = 32-(i+4);
                float distortion = distribution[i]/maxDistribution;
                float scale2 = distortion*distortion*finalScale;
                points[node] = StringUtils.moveToward(points[node], points[46], scale2 * left);
            }
        }



        // Nodes 4 to 28 move toward point 46 by a tent weight and a size interpolated from the rdd
        // to the ldd factor, both times 5% of the span of 16, 4 and 28.
        if(faceWidthStrength[0] != 0f) {
            float right = faceWidthStrength[0];
            float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
            float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
            float area = StringUtils.span(points[16], points[4], points[28])*0.05f;

            float rddM = (rdd/Math.max(Math.max(rdd,ldd), 1e-6f))*area;
            float lddM = (ldd/Math.max(Math.max(rdd,ldd), 1e-6f))*area;
            for(int i = 0; i <= 24; i++) {
                float t = StringUtils.inverseLerp(4f, 28f, i+4);
                // Tent 1 - |2(t - 0.5)|: 0 when t is 0 or 1 and 1 at t = 0.5.
                float left = 1f-Math.abs(((t-0.5f)*2f));
                float scale = StringUtils.lerp(rddM, lddM, t);
                PointF point = points[i+4];
                points[i+4] = StringUtils.moveToward(point, points[46], Math.abs(left)*scale*right);
            }
        }



        // Nodes 7 to 25 slide relative to the 32 to 0 line with the square-rooted tent weight; the
        // strength sign picks 0.09 or 0.065 of the span of 16, 6 and 26.
        if(cheekLineStrength[0] != 0f) {
            float right = cheekLineStrength[0];
            float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
            float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
            float area = StringUtils.span(points[16], points[6], points[26])*(right > 0f ? 0.09f : 0.065f);

            float rddM = (rdd/Math.max(Math.max(rdd,ldd), 1e-6f))*area;
            float lddM = (ldd/Math.max(Math.max(rdd,ldd), 1e-6f))*area;
            for(int i = 7; i <= 25; i++) {
                float t = StringUtils.inverseLerp(7f, 25f, i);
                float left2 = 1f-Math.abs(((t-0.5f)*2f));
                float scale = StringUtils.lerp(rddM, lddM, t);
                PointF point = points[i];
                points[i] = BlendUtil.slidePoint((float)Math.sqrt(left2), scale, right, point, points[32], points[0]);
            }
        }


        // Points 161 to 158 and 0 to 12 go to moveAlong with 162 and 12; each weight is its cross
        // value against 12 to 162 over the largest one.
        if(foreheadStrength[0] != 0f) {
            float right = foreheadStrength[0];
            int[] indices = { 161, 160, 159, 158, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };

            final float[] distribution = new float[18];
            float maxDistribution = 1e-6f;
            for(int i = 0; i < indices.length; i++) {
                int idx = indices[i];
                float dist = Math.max(StringUtils.cross(points[idx], points[12], points[162]), 0f);
                distribution[i] = dist;
                maxDistribution = Math.max(maxDistribution, dist);
            }

            float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
            float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
            float area = StringUtils.distance(points[0], points[32])*0.02f;

            // Smaller of 2% of the 0 to 32 distance and a quarter of the largest weight, times the
            // rdd side factor.
            float rddM = (rdd/Math.max(Math.max(rdd,ldd), 1e-6f))*Math.min(area, maxDistribution*0.25f);
            for(int i = 0; i < indices.length; i++) {
                int idx = indices[i];
                float moveFactor = distribution[i]/maxDistribution;
                points[idx] = StringUtils.moveAlong(points[idx], points[162], points[12], moveFactor*rddM*right);
            }
        }


        // Mirror: points 191 to 194 and 32 down to 19, weighted against the 190 to 20 line, sent
        // to moveAlong with 19 and 190 and sized by the ldd factor.
        if(foreheadStrength[1] != 0f) {
            float left = foreheadStrength[1];
            int[] indices = { 191, 192, 193, 194, 32, 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19 };

            final float[] distribution = new float[18];
            float maxDistribution = 1e-6f;
            for(int i = 0; i < indices.length; i++) {
                int idx = indices[i];
                float dist = Math.max(StringUtils.cross(points[idx], points[190], points[20]), 0f);
                distribution[i] = dist;
                maxDistribution = Math.max(maxDistribution, dist);
            }

            float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
            float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
            float area = StringUtils.distance(points[0], points[32])*0.02f;

            float lddM = (ldd/Math.max(Math.max(rdd,ldd), 1e-6f))*Math.min(area, maxDistribution*0.25f);
            for(int i = 0; i < indices.length; i++) {
                int idx = indices[i];
                float moveFactor = distribution[i]/maxDistribution;
                points[idx] = StringUtils.moveAlong(points[idx], points[19], points[190], moveFactor*lddM*left);
            }
        }
    }

    /**
     * Cases 0 to 2 move the 0 to 32 chain toward a central point with a tent weight, with more
     * moves added in cases 1 and 2; case 3 pulls paired side nodes toward each other and case 4
     * reshapes nodes 7 to 25.
     */
    public final void warpFeatures(PointF[] points) {
        // Both entries zero returns at once, whatever mode holds.
        if(jawStrength[0] == 0f && jawStrength[1] == 0f) {
            return;
        }

        float right = jawStrength[0];
        float left = jawStrength[1];
        switch(mode) {
            case 0: {
                if(right != 0f) {

                    float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
                    float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
                    float area = StringUtils.span(points[16], points[0], points[32])*0.06f;

                    float rddM = (rdd/Math.max(Math.max(rdd,ldd), 1e-6f))*area;
                    float lddM = (ldd/Math.max(Math.max(rdd,ldd), 1e-6f))*area;
                    // Square-rooted tent over nodes 0 to 32: t = 0.5 gives 1, t = 0.25 about
                    // 0.707. Size is lerp from the rdd to the ldd factor of 6% of the span of 16,
                    // 0 and 32; the target is point 43.
                    for(int i = 0; i <= 32; i++) {
                        float t = StringUtils.inverseLerp(0f, 32f, i);
                        float left2 = 1f-Math.abs(((t-0.5f)*2f));
                        float scale = StringUtils.lerp(rddM, lddM, t);
                        PointF point = points[i];
                        points[i] = StringUtils.moveToward(point, points[43], (float)Math.sqrt(left2)*scale*right);
                    }
                }
            }
            break;

            // First repeats the case 0 move, then pulls nodes 6 to 15 and mirrors 26 to 17 toward
            // point 46, reading positions the first loop has already changed.
            case 1: {
                if(right != 0f) {

                    float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
                    float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
                    float area = StringUtils.span(points[16], points[0], points[32])*0.06f;

                    float rddM = (rdd/Math.max(Math.max(rdd,ldd), 1e-6f))*area;
                    float lddM = (ldd/Math.max(Math.max(rdd,ldd), 1e-6f))*area;
                    for(int i = 0; i <= 32; i++) {
                        float t = StringUtils.inverseLerp(0f, 32f, i);
                        float left2 = 1f-Math.abs(((t-0.5f)*2f));
                        float scale = StringUtils.lerp(rddM, lddM, t);
                        PointF point = points[i];
                        points[i] = StringUtils.moveToward(point, points[43], (float)Math.sqrt(left2)*scale*right);
                    }

                    float[] distribution = new float[10];
                    float[] distribution2 = new float[10];
                    float maxDistributionR = 1e-6f;
                    float maxDistributionL = 1e-6f;
                    for(int i = 6; i <= 15; i++) {
                        float rddNode = Math.max(StringUtils.cross(points[i], points[16], points[6]), 0f);
                        float lddNode = Math.max(StringUtils.cross(points[32-i], points[26], points[16]), 0f);
                        distribution[i-6] = rddNode;
                        distribution2[i-6] = lddNode;
                        maxDistributionR = Math.max(maxDistributionR, rddNode);
                        maxDistributionL = Math.max(maxDistributionL, lddNode);
                    }

                    float rdd2 = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
                    float ldd2 = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
                    float scale2 = StringUtils.distance(points[6], points[26])*0.02f;
                    float maxSide = Math.max(Math.max(rdd2, ldd2), 1e-6f);

                    // Each side takes the smaller of 2% of the 6 to 26 distance and a fifth of its
                    // largest cross value, times its own side factor; both sides use
                    // jawStrength[0], and weights are squared as in the temple pass.
                    float finalScaleR = Math.min(scale2, maxDistributionR*0.2f)*(rdd2/maxSide);
                    float finalScaleL = Math.min(scale2, maxDistributionL*0.2f)*(ldd2/maxSide);
                    for(int i = 6; i <= 15; i++) {
                        int idx = 32-i;
                        float distortionR = distribution[i-6]/maxDistributionR;
                        float distortionL = distribution2[i-6]/maxDistributionL;
                        points[i] = StringUtils.moveToward(points[i], points[46], distortionR*distortionR*finalScaleR*right);
                        points[idx] = StringUtils.moveToward(points[idx], points[46], distortionL*distortionL*finalScaleL*right);
                    }
                }
            }
            break;

            // Uses point 45 for the side factors and moves nodes 0 to 32 toward point 44 with 8%
            // of the span, then scales points 84 to 103 about 49, and 80 to 83 and 47 to 51 about
            // 44.
            case 2: {
                if(right != 0f) {

                    float rdd = Math.max(StringUtils.cross(points[45], points[0], points[16]), 0f);
                    float ldd = Math.max(StringUtils.cross(points[45], points[16], points[32]), 0f);
                    float area = StringUtils.span(points[16], points[0], points[32])*0.08f;

                    float rddM = (rdd/Math.max(Math.max(rdd,ldd), 1e-6f))*area;
                    float lddM = (ldd/Math.max(Math.max(rdd,ldd), 1e-6f))*area;
                    for(int i = 0; i <= 32; i++) {
                        float t = StringUtils.inverseLerp(0f, 32f, i);
                        float left2 = 1f-Math.abs(((t-0.5f)*2f));
                        float scale = StringUtils.lerp(rddM, lddM, t);
                        PointF point = points[i];
                        points[i] = StringUtils.moveToward(point, points[44], (float)Math.sqrt(left2)*scale*right);
                    }

                    // Averaged before the scaling loop, so scaleTr below is measured from the
                    // unscaled positions.
                    PointF x89 = new PointF((points[84].x+points[87].x+points[90].x+points[93].x)/4f, (points[84].y+points[87].y+points[90].y+points[93].y)/4f);

                    float scale = StringUtils.clamp(StringUtils.distance(points[87], points[46])/StringUtils.distance(points[87], x89), 0f, 1f)*0.1f;
                    for(int i = 84; i <= 103; i++) {
                        // Factor 1 - scale*right: scale 0.1 and right 1 give 0.9, and a negative
                        // right gives a factor above 1.
                        points[i] = StringUtils.scalePoint(points[49], points[i], 1f-(scale*right));
                    }

                    PointF x90 = new PointF((points[45].x+points[49].x+points[82].x+points[83].x)/4f, (points[45].y+points[49].y+points[82].y+points[83].y)/4f);

                    // x90 averages 45, 49, 82 and 83; scaleTr is the 45 to x90 distance over the
                    // 49 to x89 distance, clamped and times 0.1.
                    float scaleTr = StringUtils.clamp(StringUtils.distance(points[45], x90)/StringUtils.distance(points[49], x89), 0f, 1f)*0.1f;
                    for(int i = 80; i <= 83; i++) {
                        points[i] = StringUtils.scalePoint(points[44], points[i], 1f-(scaleTr*right));
                    }

                    // Point 49, the pivot of the 84 to 103 loop, is itself scaled here after that
                    // loop has used its old position.
                    for(int i = 47; i <= 51; i++) {
                        points[i] = StringUtils.scalePoint(points[44], points[i], 1f-(scaleTr*right));
                    }
                }
            }
            break;

            // Each entry of indices pairs with the same slot of indices2 (159 with 193, 0 with 32,
            // 15 with 17). jawStrength[0] moves the first list toward its partners with weights
            // against the 16 to 160 line.
            case 3: {
                if(right != 0f) {
                    int[] indices = { 159, 158, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
                    int[] indices2 = { 193, 194, 32, 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18, 17 };

                    final float[] distribution = new float[18];
                    float maxDistribution = 1e-6f;
                    for(int i = 0; i < indices.length; i++) {
                        int idx = indices[i];
                        float dist = Math.max(StringUtils.cross(points[idx], points[16], points[160]), 0f);
                        distribution[i] = dist;
                        maxDistribution = Math.max(maxDistribution, dist);
                    }

                    float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
                    float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
                    float area = StringUtils.distance(points[0], points[32])*0.04f;

                    // Smaller of 4% of the 0 to 32 distance and half the largest weight, times the
                    // rdd side factor.
                    float rddM = (rdd/Math.max(Math.max(rdd,ldd), 1e-6f))*Math.min(area, maxDistribution*0.5f);
                    for(int i = 0; i < indices.length; i++) {
                        int idx = indices[i];
                        int idx2 = indices2[i];
                        float moveFactor = distribution[i]/maxDistribution;
                        points[idx] = StringUtils.moveToward(points[idx], points[idx2], moveFactor*rddM*right);
                    }
                }

                // jawStrength[1] moves the second list toward the first, weighted against the 192
                // to 16 line; when both entries are set it reads partners the previous block
                // already moved.
                if(left != 0f) {
                    int[] indices = { 159, 158, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
                    int[] indices2 = { 193, 194, 32, 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18, 17 };

                    final float[] distribution = new float[18];
                    float maxDistribution = 1e-6f;
                    for(int i = 0; i < indices.length; i++) {
                        int idx = indices2[i];
                        float dist = Math.max(StringUtils.cross(points[idx], points[192], points[16]), 0f);
                        distribution[i] = dist;
                        maxDistribution = Math.max(maxDistribution, dist);
                    }

                    float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
                    float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
                    float area = StringUtils.distance(points[0], points[32])*0.04f;

                    float lddM = (ldd/Math.max(Math.max(rdd,ldd), 1e-6f))*Math.min(area, maxDistribution*0.5f);
                    for(int i = 0; i < indices.length; i++) {
                        int idx = indices[i];
                        int idx2 = indices2[i];
                        float moveFactor = distribution[i]/maxDistribution;
                        points[idx2] = StringUtils.moveToward(points[idx2], points[idx], moveFactor*lddM*left);
                    }
                }
            }
            break;

            // Per side, nodes 7 to 13 (or 25 to 19) go to moveAlong with that range's end nodes,
            // then nodes 13 to 16 (or 17 to 19) slide relative to the 32 to 0 line.
            case 4: {
                    if(right != 0f) {

                        float[] distribution = new float[7];
                        float maxDistribution = 1e-6f;
                        for(int i = 7; i <= 13; i++) {
                            float rddNode = Math.max(StringUtils.cross(points[i], points[13], points[7]), 0f);
                            distribution[i-7] = rddNode;
                            maxDistribution = Math.max(maxDistribution, rddNode);
                        }

                        float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
                        float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
                        float scale = StringUtils.distance(points[0], points[32])*0.04f;

                        // Multiplied by 1.6 for positive strength and 1.2 otherwise: side factor 1
                        // and a capped size of 10 give 16 at strength 1, before the per-node
                        // weight.
                        float finalScale = (rdd/Math.max(Math.max(rdd,ldd), 1e-6f))*Math.min(scale, maxDistribution*0.5f)*(right > 0 ? 1.6f : 1.2f);
                        for(int i = 7; i <= 13; i++) {
                            float scale2 = (distribution[i-7]/maxDistribution)*finalScale;
                            points[i] = StringUtils.moveAlong(points[i], points[7], points[13], scale2 * right);
                        }

                        float rdd2 = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
                        float ldd2 = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
                        float scale2 = StringUtils.span(points[16], points[13], points[19])*0.3f;

                        float rddS = (rdd2/Math.max(Math.max(rdd2,ldd2), 1e-6f))*scale2;
                        float lddS = (ldd2/Math.max(Math.max(rdd2,ldd2), 1e-6f))*scale2;
                        for(int i = 13; i <= 16; i++) {
                            float t = StringUtils.inverseLerp(13f, 19f, i);
                            float left2 = 1f-Math.abs(((t-0.5f)*2f));
                            float scale3 = StringUtils.lerp(rddS, lddS, t);
                            PointF point = points[i];
                            // The square-rooted tent weight is negated, the opposite sign from the
                            // cheekLineStrength call on the same line.
                            points[i] = BlendUtil.slidePoint(-(float)Math.sqrt(left2), scale3, right, point, points[32], points[0]);
                        }
                    }

                    if(left != 0f) {

                        float[] distribution = new float[7];
                        float maxDistribution = 1e-6f;
                        for(int i = 7; i <= 13; i++) {
                            // Nodes 25 to 19 are weighted by their cross values against the 25 to
                            // 19 line, stored at the slot of their mirror i.
                            float lddNode = Math.max(StringUtils.cross(points[32-i], points[25], points[19]), 0f);
                            distribution[i-7] = lddNode;
                            maxDistribution = Math.max(maxDistribution, lddNode);
                        }

                        float rdd = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
                        float ldd = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
                        float scale = StringUtils.distance(points[0], points[32])*0.04f;

                        float finalScale = (ldd/Math.max(Math.max(rdd,ldd), 1e-6f))*Math.min(scale, maxDistribution*0.5f)*(left > 0 ? 1.6f : 1.2f);
                        for(int i = 7; i <= 13; i++) {
                            int idx = 32-i;
                            float scale2 = (distribution[i-7]/maxDistribution)*finalScale;
                            points[idx] = StringUtils.moveAlong(points[idx], points[19], points[25], scale2 * left);
                        }

                        float rdd2 = Math.max(StringUtils.cross(points[46], points[0], points[16]), 0f);
                        float ldd2 = Math.max(StringUtils.cross(points[46], points[16], points[32]), 0f);
                        float scale2 = StringUtils.span(points[16], points[13], points[19])*0.3f;

                        float rddS = (rdd2/Math.max(Math.max(rdd2,ldd2), 1e-6f))*scale2;
                        float lddS = (ldd2/Math.max(Math.max(rdd2,ldd2), 1e-6f))*scale2;
                        // Nodes 17 to 19 reuse the 13 to 19 interpolation range and the span of
                        // 16, 13 and 19, so the tent weight continues across both halves.
                        for(int i = 17; i <= 19; i++) {
                            float t = StringUtils.inverseLerp(13f, 19f, i);
                            float left2 = 1f-Math.abs(((t-0.5f)*2f));
                            float scale3 = StringUtils.lerp(rddS, lddS, t);
                            PointF point = points[i];
                            points[i] = BlendUtil.slidePoint(-(float)Math.sqrt(left2), scale3, left, point, points[32], points[0]);
                        }
                    }
            }
            break;

        }
    }

    // Maps pixel coordinates to the -1..1 range with the y axis pointing up.
    public final PointF normalizePoint(PointF point, Size size) {
        // Half the width and height serve as both offset and divisor: in a 1000×800 image, (250,
        // 200) maps to (-0.5, 0.5) and (0, 0) to (-1, 1).
        final float width = (float)size.getWidth()/2f;
        final float height = (float)size.getHeight()/2f;
        // Subtracting y from half the height flips the axis, so larger pixel y gives smaller
        // results; (500, 800) in that image gives (0, -1).
        return new PointF((point.x - width) / width, (height - point.y) / height);
    }

}
