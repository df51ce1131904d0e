/*
 * Shader layer with a shader name, float parameters and input names, plus a flag allowing
 * parameter adjustment. Copying shares the arrays, and no material files are checked.
 */
package com.prilaren.pelnovia.entity.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;

public class EffectPrequel extends EffectLayer {
    public String shaderName;
    public float[] params;
    public String[] inputs;
    public boolean paramsAdjust = true;

    @JsonIgnore
    @Override
    public EffectLayer instanceCopy() {
        EffectPrequel layer = new EffectPrequel();
        layer.type = type;
        layer.landmarkType = landmarkType;
        layer.adjust = adjust;
        layer.paramsAdjust = paramsAdjust;
        layer.background = background;
        layer.evaluateDuration = evaluateDuration;
        layer.elapsedTimeUs = elapsedTimeUs;
        layer.peak = peak;
        layer.shaderName = shaderName;
        // Arrays are shared by reference, so writing into the copy's params also changes this
        // layer's params.
        layer.params = params;
        layer.inputs = inputs;
        return layer;
    }

    @JsonIgnore
    @Override
    public boolean isMaterialsExist(File materialsFolder) {
        // Always true; this layer names no files to look for.
        return true;
    }
}
