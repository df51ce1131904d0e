/*
 * A plain holder its caller fills field by field; landmarks and frameSize stay null and both
 * coefficients 0 until set.
 */
package app.face.landmark;

import android.util.Size;

/** The frame's landmarks in pixels and size, with the two gaze coefficients. */
public class GazeState {
    public float[] landmarks;
    public Size frameSize;
    public float primaryParam;
    public float secondaryParam;
}
