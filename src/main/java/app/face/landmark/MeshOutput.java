/*
 * Holds one warp pass for its caller: isReady reports whether warpAmount moves anything, and
 * toMeshPoint turns pixel points into the -1..1 space of coords.
 */
package app.face.landmark;

import android.graphics.PointF;
import android.util.Size;

/**
 * The mouth pass of the warp (pass C): the warped mesh points, moved by warpAmount, as positions
 * in -1..1 (coords) over the unmoved texture points in 0..1 (normCoords), y up.
 */
public class MeshOutput {
    public float[] coords;
    public float[] normCoords;
    public Size imageSize;
    public PointF[] outline;
    public short[] triangles;
    public float warpAmount;

    /** The pass has something to move. */
    public boolean isReady() {
        // Any warpAmount within 0.00001 of zero, of either sign, counts as no warp.
        return Math.abs(warpAmount) > 0.00001f;
    }

    /** A pixel point in -1..1, y up. */
    public PointF toMeshPoint(PointF p, Size size) {
        return new PointF(p.x / size.getWidth() * 2 - 1, 1 - p.y / size.getHeight() * 2);
    }
}
