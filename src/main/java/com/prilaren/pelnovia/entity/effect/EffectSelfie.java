/*
 * Describes an image layer with blend mode, intensity and a ratio tag. Its materials exist only if
 * imageName names an existing file in the given directory, and isRatioMatch tests a numeric ratio
 * against the layer's string tag.
 */
package com.prilaren.pelnovia.entity.effect;

import app.shader.StringUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EffectSelfie extends EffectLayer {
    public String imageName;
    public int blendMode;
    public float intensity = 1.0f;
    public String ratio;
    public boolean fixed;

    @Override
    public EffectLayer instanceCopy() {
        EffectSelfie selfie = new EffectSelfie();
        selfie.type = type;
        selfie.landmarkType = landmarkType;
        selfie.adjust = adjust;
        selfie.background = background;
        selfie.evaluateDuration = evaluateDuration;
        selfie.elapsedTimeUs = elapsedTimeUs;
        selfie.peak = peak;
        selfie.imageName = imageName;
        selfie.blendMode = blendMode;
        selfie.intensity = intensity;
        selfie.ratio = ratio;
        selfie.fixed = fixed;
        return selfie;
    }

    @Override
    public boolean isMaterialsExist(File dir) {
        return new File(dir, imageName).exists();
    }

    /**
     * Maps the number to one SelfieRatio tag via floatEquals and compares it with this layer's
     * tag. For example, 0.75 matches only "3x4", and any value other than 1, 3/4 and 9/16, such as
     * 0.5, matches only "full". A null tag never matches.
     */
    public boolean isRatioMatch(float ratio) {
        if (StringUtils.floatEquals(ratio, 1.0f)) {
            return SelfieRatio.RATIO_1X1.equals(this.ratio);
        } else if (StringUtils.floatEquals(ratio, 3.0f / 4.0f)) {
            return SelfieRatio.RATIO_3X4.equals(this.ratio);
        } else if (StringUtils.floatEquals(ratio, 9.0f / 16.0f)) {
            return SelfieRatio.RATIO_9X16.equals(this.ratio);
        } else {
            return SelfieRatio.RATIO_FULL.equals(this.ratio);
        }
    }

    /**
     * Source-retained, so the annotation is dropped at compile time and only its string constants
     * are used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelfieRatio {
        String RATIO_1X1 = "1x1";
        String RATIO_3X4 = "3x4";
        String RATIO_9X16 = "9x16";
        String RATIO_FULL = "full";
    }
}
