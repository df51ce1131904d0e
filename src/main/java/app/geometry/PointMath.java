/*
 * Static helpers with no state; the line helpers all use the same direction and normal, so their
 * signs agree.
 */
package app.geometry;

import android.graphics.PointF;

/**
 * Plane geometry on points in pixels. Every method returns a new point and leaves its arguments
 * as they are. A line (a, b) runs from a to b; a point's signed distance from it is positive on
 * the side its normal (-dy, dx) points to.
 */
public final class PointMath {
    private PointMath() {
    }

    public static float distance(PointF a, PointF b) {
        return (float) Math.hypot(b.x - a.x, b.y - a.y);
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static PointF add(PointF a, PointF b) {
        return new PointF(a.x + b.x, a.y + b.y);
    }

    public static PointF subtract(PointF a, PointF b) {
        return new PointF(a.x - b.x, a.y - b.y);
    }

    public static PointF multiply(PointF p, float k) {
        return new PointF(p.x * k, p.y * k);
    }

    /** p moved away from center to k times its distance. */
    public static PointF scaleAround(PointF center, PointF p, float k) {
        // Example: center (0,0), p (2,1) and k 3 give (6,3); a k below 1 pulls p in, and a
        // negative k puts it on the far side.
        return new PointF(center.x + (p.x - center.x) * k, center.y + (p.y - center.y) * k);
    }

    /** The part of v along onto. */
    public static PointF project(PointF v, PointF onto) {
        // Example: v (3,4) projected onto (2,0) gives (3,0); a zero onto has no direction, so the
        // zero point is returned.
        float length2 = onto.x * onto.x + onto.y * onto.y;
        if (length2 == 0) {
            return new PointF();
        }
        return multiply(onto, (v.x * onto.x + v.y * onto.y) / length2);
    }

    /** 0 up to edge0, 1 from edge1, smooth in between. */
    public static float smoothStep(float edge0, float edge1, float x) {
        // Example: edges 0 and 10 with x 5 give 0.5; edge0 and edge1 must differ, or the division
        // is by zero.
        float t = clamp((x - edge0) / (edge1 - edge0), 0, 1);
        return t * t * (3 - 2 * t);
    }

    public static float signedDistanceToLine(PointF p, PointF a, PointF b) {
        float length = distance(a, b);
        // A zero-length line has no side, so the plain distance to a is returned, which is never
        // negative.
        if (length == 0) {
            return distance(p, a);
        }
        // The cross product of (b - a) and (p - a), divided by the length; example: a (0,0), b
        // (10,0) and p (0,5) give 5.
        return ((b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x)) / length;
    }

    public static float distanceToLine(PointF p, PointF a, PointF b) {
        return Math.abs(signedDistanceToLine(p, a, b));
    }

    /** p moved across the line (a, b) by d, so that its signed distance grows by d. */
    public static PointF offsetFromLine(PointF p, PointF a, PointF b, float d) {
        float length = distance(a, b);
        if (length == 0) {
            return new PointF(p.x, p.y);
        }
        // Steps along the unit normal; example: a (0,0), b (10,0), p (3,2) and d 4 give (3,6).
        return new PointF(p.x - (b.y - a.y) / length * d, p.y + (b.x - a.x) / length * d);
    }

    public static PointF rotateAround(PointF p, PointF pivot, float radians) {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        float dx = p.x - pivot.x;
        float dy = p.y - pivot.y;
        // Positive radians turn from +x toward +y, which in pixel coordinates with y pointing down
        // is clockwise on screen.
        return new PointF((float) (pivot.x + dx * cos - dy * sin), (float) (pivot.y + dx * sin + dy * cos));
    }

    /** The point length away from origin in the direction radians. */
    public static PointF pointAtAngle(PointF origin, float radians, float length) {
        return new PointF((float) (origin.x + Math.cos(radians) * length), (float) (origin.y + Math.sin(radians) * length));
    }

    /** from moved toward to by length; a negative length moves it away. */
    public static PointF moveToward(PointF from, PointF to, float length) {
        float d = distance(from, to);
        if (d == 0) {
            return new PointF(from.x, from.y);
        }
        // Example: from (0,0) toward (3,4) with length 10 gives (6,8), past to, since length is
        // not capped at the distance.
        return new PointF(from.x + (to.x - from.x) / d * length, from.y + (to.y - from.y) / d * length);
    }

    public static PointF lerp(PointF a, PointF b, float t) {
        return new PointF(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
    }
}
