/*
 * A plain holder filled field by field by its caller; fields stay null or 0 until set.
 */
package app.face.landmark;

import android.util.Size;

/** The frame's landmarks in pixels, its size and the forehead coefficient. */
public class FrameState {
    public float[] landmarks;
    public Size frameSize;
    public float primaryParam;
}
