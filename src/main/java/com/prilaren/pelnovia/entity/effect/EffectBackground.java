/*
 * Background-image layer holding an image file name and an intensity. Copying duplicates every
 * base and own field, and its material counts as present when the named file exists in the given
 * folder.
 */
package com.prilaren.pelnovia.entity.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;

public class EffectBackground extends EffectLayer {
    public String imageName;
    public float intensity = 1f;

    @Override
    public EffectLayer instanceCopy() {
        EffectBackground layer = new EffectBackground();
        layer.type = type;
        layer.landmarkType = landmarkType;
        layer.adjust = adjust;
        layer.background = background;
        layer.evaluateDuration = evaluateDuration;
        layer.elapsedTimeUs = elapsedTimeUs;
        layer.peak = peak;
        layer.imageName = imageName;
        layer.intensity = intensity;
        return layer;
    }

    @JsonIgnore
    @Override
    public boolean isMaterialsExist(File materialsFolder) {
        // imageName is resolved relative to materialsFolder, not as an absolute path.
        File resFile = new File(materialsFolder, imageName);
        return resFile.exists();
    }
}
