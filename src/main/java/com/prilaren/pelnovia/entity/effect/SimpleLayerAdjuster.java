/*
 * Adjuster holding one intensity that starts at 0. Its copy is built through the typed constructor
 * with the same type and intensity.
 */
package com.prilaren.pelnovia.entity.effect;

public class SimpleLayerAdjuster extends LayerAdjuster {
    public float intensity = 0.0f;

    @Deprecated
    public SimpleLayerAdjuster() {

    }

    @Override
    public LayerAdjuster instanceCopy() {
        SimpleLayerAdjuster adjuster = new SimpleLayerAdjuster(type);
        adjuster.intensity = intensity;
        return adjuster;
    }

    public SimpleLayerAdjuster(int type) {
        super(type);
    }
}
