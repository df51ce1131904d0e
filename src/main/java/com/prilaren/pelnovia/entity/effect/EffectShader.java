/*
 * Describes a layer that names a shader program. Its copy keeps the base layer fields plus
 * shaderName, and it always reports its materials as present.
 */
package com.prilaren.pelnovia.entity.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;

public class EffectShader extends EffectLayer {
    public String shaderName;

    /**
     * Clears the inherited adjust flag for every new shader layer, including those built during
     * JSON parsing.
     */
    public EffectShader() {
        adjust = false;
    }

    @JsonIgnore
    @Override
    public EffectLayer instanceCopy() {
        EffectShader depth = new EffectShader();
        depth.type = type;
        depth.landmarkType = landmarkType;
        depth.adjust = adjust;
        depth.background = background;
        depth.evaluateDuration = evaluateDuration;
        depth.elapsedTimeUs = elapsedTimeUs;
        depth.peak = peak;
        depth.shaderName = shaderName;
        return depth;
    }

    @JsonIgnore
    @Override
    public boolean isMaterialsExist(File dir) {
        return true;
    }
}
