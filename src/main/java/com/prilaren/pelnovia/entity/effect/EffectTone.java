/*
 * Describes a filter layer with a filter name, default intensity and parameter array. It always
 * reports its materials as present. Its copy shares the same params array object, so changing an
 * element through one layer changes it for both.
 */
package com.prilaren.pelnovia.entity.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;

public class EffectTone extends EffectLayer {
    public String filterName;
    public float defaultIntensity = 1.0f;
    public float[] params;
    /**
     * Starts true and is independent of adjust, which the constructor clears.
     */
    public boolean paramsAdjust = true;

    public EffectTone() {
        adjust = false;
    }

    @JsonIgnore
    @Override
    public EffectLayer instanceCopy() {
        EffectTone tone = new EffectTone();
        tone.type = type;
        tone.landmarkType = landmarkType;
        tone.adjust = adjust;
        tone.paramsAdjust = paramsAdjust;
        tone.background = background;
        tone.evaluateDuration = evaluateDuration;
        tone.elapsedTimeUs = elapsedTimeUs;
        tone.peak = peak;
        tone.filterName = filterName;
        tone.params = params;
        tone.defaultIntensity = defaultIntensity;
        return tone;
    }

    @JsonIgnore
    @Override
    public boolean isMaterialsExist(File dir) {
        return true;
    }
}
