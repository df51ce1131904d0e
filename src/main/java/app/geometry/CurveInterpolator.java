/*
 * Evaluates one piece of a cardinal spline: pointAt uses the four points and tension fixed at
 * construction, and pointOnCurve does the same work for callers holding loose points.
 */
package app.geometry;

import android.graphics.PointF;

/**
 * A cardinal spline segment from p1 to p2, shaped by p0 and p3. Tension 1 gives the Catmull-Rom
 * curve (tangents (p2 - p0) / 2 and (p3 - p1) / 2); a smaller tension gives flatter tangents.
 */
public class CurveInterpolator {
    private final PointF p0, p1, p2, p3;
    private final float tension;

    public CurveInterpolator(PointF p0, PointF p1, PointF p2, PointF p3, float tension) {
        this.p0 = p0;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.tension = tension;
    }

    /** The point at t in 0..1 (p1 at 0, p2 at 1). */
    public PointF pointAt(float t) {
        return pointOnCurve(p0, p1, p2, p3, tension, t);
    }

    public static PointF pointOnCurve(PointF p0, PointF p1, PointF p2, PointF p3, float tension, float t) {
        float t2 = t * t;
        float t3 = t2 * t;
        // h1..h4 are the cubic Hermite basis: at t = 0 only h1 is 1, giving p1, and at t = 1 only
        // h2 is 1, giving p2; at t = 0.5 they are 0.5, 0.5, 0.125 and -0.125.
        float h1 = 2 * t3 - 3 * t2 + 1;
        float h2 = -2 * t3 + 3 * t2;
        float h3 = t3 - 2 * t2 + t;
        float h4 = t3 - t2;
        // Tension 0 makes both tangents zero, so the curve eases from p1 to p2 along the straight
        // line between them.
        float k = tension * 0.5f;
        float m1x = (p2.x - p0.x) * k, m1y = (p2.y - p0.y) * k;
        float m2x = (p3.x - p1.x) * k, m2y = (p3.y - p1.y) * k;
        return new PointF(h1 * p1.x + h2 * p2.x + h3 * m1x + h4 * m2x, h1 * p1.y + h2 * p2.y + h3 * m1y + h4 * m2y);
    }
}
