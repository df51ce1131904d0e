/*
 * Image layer blended over the frame with a blend mode, an intensity and a crop mode. Copying
 * duplicates all fields, and its material is present when the named image exists in the given
 * folder.
 */
package com.prilaren.pelnovia.entity.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;

public class EffectImage extends EffectLayer {
    public String imageName;
    public int blendMode;
    public float intensity = 1f;
    /**
     * Defaults to center crop when the JSON gives no cropMode.
     */
    public int cropMode = CropMode.CENTER_CROP;

    @JsonIgnore
    @Override
    public EffectLayer instanceCopy() {
        EffectImage layer = new EffectImage();
        layer.type = type;
        layer.landmarkType = landmarkType;
        layer.adjust = adjust;
        layer.background = background;
        layer.evaluateDuration = evaluateDuration;
        layer.elapsedTimeUs = elapsedTimeUs;
        layer.peak = peak;
        layer.imageName = imageName;
        layer.blendMode = blendMode;
        layer.intensity = intensity;
        layer.cropMode = cropMode;
        return layer;
    }

    @JsonIgnore
    @Override
    public boolean isMaterialsExist(File materialsFolder) {
        File resFile = new File(materialsFolder, imageName);
        return resFile.exists();
    }
}
