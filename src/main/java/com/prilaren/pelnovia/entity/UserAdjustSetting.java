/*
 * The saved look as Jackson reads and writes it: the chosen style and filter ids, their strengths,
 * and three maps keyed by integer ids for beauty and reshape.
 */
package com.prilaren.pelnovia.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Map;

/**
 * The user's looks as saved in user_camera_setting.json: style, filter, beauty and reshape.
 */
public class UserAdjustSetting {
    public Long effectId;
    public float effectIntensity;
    public Long filterId;
    public float filterIntensity;
    public int beautyId;
    public Map<Integer, Double> beautyIntensity;
    public Map<Integer, Integer> selectedShapeId;
    public Map<Integer, Double> shapeIntensity;

    /** False for an empty setting, which restores nothing. */
    @JsonIgnore
    public boolean hasAdjust() {
        // Checks only the object fields, because beautyId and the two float intensities are
        // primitives and can never be null.
        return effectId != null || filterId != null || beautyIntensity != null
                || selectedShapeId != null || shapeIntensity != null;
    }
}
