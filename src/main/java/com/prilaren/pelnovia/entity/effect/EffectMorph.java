/*
 * Morph layer naming a program, a list of material files and float parameters, with a best time
 * and a merge flag. Copying gives the new layer its own material and parameter lists. The material
 * check requires every listed file to exist in the folder.
 */
package com.prilaren.pelnovia.entity.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EffectMorph extends EffectLayer {
    public String program;
    public List<String> materials;
    public List<Float> params;
    public long bestTime;
    public boolean merge = true;

    @JsonIgnore
    @Override
    public EffectLayer instanceCopy() {
        EffectMorph layer = new EffectMorph();

        layer.type = type;
        layer.landmarkType = landmarkType;
        layer.adjust = adjust;
        layer.background = background;
        layer.evaluateDuration = evaluateDuration;
        layer.elapsedTimeUs = elapsedTimeUs;
        layer.peak = peak;

        layer.program = program;
        // New lists are made so that changing the copy's lists leaves this layer's lists alone;
        // the strings and Floats themselves are immutable.
        layer.materials = materials != null ? new ArrayList<>(materials) : null;
        layer.params = params != null ? new ArrayList<>(params) : null;
        layer.bestTime = bestTime;
        layer.merge = merge;
        return layer;
    }

    @JsonIgnore
    @Override
    public boolean isMaterialsExist(File materialsFolder) {
        // No listed materials counts as present; otherwise the first missing file gives false.
        if (materials == null || materials.isEmpty()) {
            return true;
        }

        for (String name : materials) {
            File resFile = new File(materialsFolder, name);
            if (!resFile.exists()) {
                return false;
            }
        }
        return true;
    }
}
