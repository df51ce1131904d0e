/*
 * Base type for every effect layer. It holds the integer type codes that the effect deserializer
 * maps to subclasses, shared fields that each subclass's instanceCopy copies one by one, and a
 * time-based intensity. Subclasses supply their copy and their check for material files on disk.
 */
package com.prilaren.pelnovia.entity.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;

import app.camera.StyleResourceHelper;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class EffectLayer {
    /**
     * Codes come from a layer's JSON type field; 13 to 15 have no constant, and layers with those
     * codes are dropped by the deserializer.
     */
    public static final int LUT_IMAGE = 1;
    public static final int BLEND_IMAGE = 2;
    public static final int BLEND_VIDEO = 3;
    public static final int SIMPLE_SHADER = 4;
    public static final int PREQUEL_SHADER = 5;
    public static final int STICKER = 6;
    public static final int SEGMENT = 7;
    public static final int MOTION = 8;
    public static final int TEXT = 9;
    public static final int TONE = 10;
    public static final int MORPH = 11;
    public static final int SELFIE = 12;
    public static final int BACKGROUND = 16;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LayerType {
    }


    public int type;            // 确定类型使用

    /**
     * In EffectFlavor, codes 2, 3, 5, 6 and 7 count as landmark use and 4, 5 and 6 as segmentation
     * use.
     */
    public int landmarkType = 1;
    public boolean adjust = true;
    public boolean background = false;
    /**
     * Milliseconds, while elapsedTimeUs is in microseconds; the -1 defaults turn the time-based
     * intensity off.
     */
    public long evaluateDuration = -1;
    public long elapsedTimeUs = -1;
    public boolean peak = false;

    @JsonIgnore
    private float getEvaluateIntensity(long elapsedTimeUs, long evaluateDurationMs) {
        long timeRange = evaluateDurationMs * 1000L;
        float t = (float) elapsedTimeUs;
        int evaluateIdx = (int) (t / timeRange) % 3;
        float currentNormalT;
        if (evaluateIdx == 2) {
            currentNormalT = 1f - (t % timeRange) / timeRange;
        } else {
            if (evaluateIdx == 1) {
                currentNormalT = 1f;
            } else {
                currentNormalT = (t % timeRange) / timeRange;
            }
        }
        return currentNormalT;
    }

    @JsonIgnore
    public float evaluateIntensity() {
        // Returns full intensity 1 unless elapsedTimeUs is 0 or more and the duration is positive,
        // which also keeps the helper from dividing by a zero range.
        if (elapsedTimeUs < 0 || evaluateDuration <= 0) {
            return 1f;
        }

        return getEvaluateIntensity(elapsedTimeUs, evaluateDuration);
    }

    @JsonIgnore
    public abstract EffectLayer instanceCopy();

    @JsonIgnore
    public abstract boolean isMaterialsExist(File materialsFolder);

    @JsonIgnore
    public String getMaterialPath(String path) {
        return StyleResourceHelper.getMaterialPath(path);
    }
}
