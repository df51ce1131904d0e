/*
 * Fills one 0.5 value per ShapeRegistry entry when the class loads, sized by ShapeRegistry.size()
 * at that moment.
 */
package app.params;

import java.util.Arrays;

import app.camera.ShapeRegistry;

/**
 * The starting value of every reshape control, indexed like ShapeRegistry: 0.5 leaves the face as
 * it is.
 */
public class InitialParam {
    public static final float[] defaults = new float[ShapeRegistry.size()];

    static {
        Arrays.fill(defaults, 0.5f);
    }
}
