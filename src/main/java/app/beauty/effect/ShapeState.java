/*
 * Tracks face-shape warp values per registry slot. It keeps a default array and a current array,
 * both seeded from InitialParam.defaults, plus two offsets and a changed flag. setValue writes
 * both arrays at the slot ShapeRegistry gives for an id, and reset restores everything.
 */
package app.beauty.effect;

import app.camera.ShapeRegistry;
import app.params.InitialParam;

public class ShapeState {
    public int index;
    public float[] values;
    public float[] defaultValues;
    public float offsetX;
    public float offsetY;
    public int activeIndex;
    public boolean changed;

    public ShapeState() {
        defaultValues = InitialParam.defaults.clone();
        values = InitialParam.defaults.clone();
        activeIndex = -1;
        changed = false;
    }

    public boolean hasOffset() {
        // Magnitudes up to 1e-6 count as zero, so float noise is not treated as an offset.
        return Math.abs(offsetX) > 0.000001F || Math.abs(offsetY) > 0.000001F;
    }

    public void reset() {
        defaultValues = InitialParam.defaults.clone();
        values = InitialParam.defaults.clone();
        activeIndex = -1;
        offsetX = 0;
        offsetY = 0;
        changed = false;
    }

    public void setValue(int id, float value) {
        int index = ShapeRegistry.indexOf(id);
        if (index >= 0 && index < defaultValues.length && index < values.length) {
            defaultValues[index] = value;
            values[index] = value;
        }

        // Shapes 600 and 601 also drive the offsets, mapped to [-0.3, 0.3]
        if (index == ShapeRegistry.indexOf(600)) {
            // For example, a value of 0.5 gives 0.5*0.6-0.3 = 0, 0 gives -0.3, and 1 gives 0.3.
            offsetX = value * 0.6f - 0.3f;
        } else if (index == ShapeRegistry.indexOf(601)) {
            offsetY = value * 0.6f - 0.3f;
        }
    }
}
