/*
 * Motion layer naming a program, material files and float parameters, plus per-frame data kept out
 * of JSON. Copying gives the new layer its own material and parameter lists but shares the
 * landmark, rect and contour arrays. The material check requires every listed file to exist.
 */
package com.prilaren.pelnovia.entity.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EffectMotion extends EffectLayer {
    public String program;
    public List<String> materials;
    public List<Float> params;
    public long bestTime;
    public boolean merge = true;

    /**
     * These runtime inputs are ignored by Jackson, so they are never read from or written to JSON.
     */
    @JsonIgnore
    public long playTime;
    @JsonIgnore
    public float[] faceLandmarks;
    @JsonIgnore
    public String segmentPath;
    @JsonIgnore
    public int[] rect;
    @JsonIgnore
    public float[] contours;

    @JsonIgnore
    @Override
    public EffectLayer instanceCopy() {
        EffectMotion layer = new EffectMotion();

        layer.type = type;
        layer.landmarkType = landmarkType;
        layer.adjust = adjust;
        layer.background = background;
        layer.evaluateDuration = evaluateDuration;
        layer.elapsedTimeUs = elapsedTimeUs;
        layer.peak = peak;

        layer.program = program;
        layer.materials = materials != null ? new ArrayList<>(materials) : null;
        layer.params = params != null ? new ArrayList<>(params) : null;
        layer.bestTime = bestTime;
        layer.merge = merge;

        layer.playTime = playTime;
        // The arrays are shared by reference, so writing into the copy's arrays also changes this
        // layer's arrays.
        layer.faceLandmarks = faceLandmarks;
        layer.segmentPath = segmentPath;
        layer.rect = rect;
        layer.contours = contours;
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
