/*
 * Describes a segmentation effect layer whose copy carries the base layer settings plus
 * segmentPath, and which never reports missing materials, so no file check happens for it.
 */
package com.prilaren.pelnovia.entity.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;

public class EffectSegment extends EffectLayer {
    /**
     * Excluded from JSON, so it is never read from or written to the effect config.
     */
    @JsonIgnore
    public String segmentPath;

    /**
     * Clears the inherited adjust flag before any JSON values are applied.
     */
    public EffectSegment() {
        adjust = false;
    }

    @JsonIgnore
    @Override
    public EffectLayer instanceCopy() {
        EffectSegment segment = new EffectSegment();
        segment.type = type;
        segment.landmarkType = landmarkType;
        segment.adjust = adjust;
        segment.background = background;
        segment.evaluateDuration = evaluateDuration;
        segment.elapsedTimeUs = elapsedTimeUs;
        segment.peak = peak;
        segment.segmentPath = segmentPath;
        return segment;
    }

    @JsonIgnore
    @Override
    public boolean isMaterialsExist(File dir) {
        return true;
    }
}
