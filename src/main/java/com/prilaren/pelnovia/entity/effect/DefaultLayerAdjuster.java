/*
 * Layer adjuster tied to a layer type code; copying it makes a new adjuster with the same type.
 */
package com.prilaren.pelnovia.entity.effect;

public class DefaultLayerAdjuster extends LayerAdjuster {
    @Deprecated
    public DefaultLayerAdjuster() {
    }

    public DefaultLayerAdjuster(@EffectLayer.LayerType int type) {
        super(type);
    }

    @Override
    public LayerAdjuster instanceCopy() {
        return new DefaultLayerAdjuster(type);
    }
}
