/*
 * A holder whose points and frame size are set together through setPoints, with the coefficients
 * set separately.
 */
package app.face.landmark;

import android.util.Size;

/** The dense head layout (280 points in pixels) of the frame, with the two eye coefficients. */
public class HeadPose {
    public float[] points;
    public Size frameSize;
    public float primaryParam;
    public float secondaryParam;

    /**
     * Keeps the given array itself, so later writes to that array show through points.
     */
    public void setPoints(float[] points, Size frameSize) {
        this.points = points;
        this.frameSize = frameSize;
    }
}
