/*
 * A filter as read from JSON: the names of its LUT, overlay and cover images, its blend settings,
 * and a comparator that orders filters by sort.
 */
package com.prilaren.pelnovia.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Comparator;

import app.shader.StringUtils;

/**
 * One filter: a LUT and an optional overlay blended over the picture, at most maxIntensity strong.
 */
public class Filter {
    public long id;
    public long groupId;
    public int sort;
    public String name;
    public String lutName;
    public String overlayName;
    public String coverName;
    public String coverNameCn;
    public String color;
    public int blendMode;
    public float maxIntensity;

    /**
     * Integer.compare keeps large sort values from overflowing the way a subtraction could.
     */
    public static final Comparator<Filter> comparator = (f1, f2) -> Integer.compare(f1.sort, f2.sort);

    /** The Chinese cover on a Chinese device when there is one, else the cover. */
    @JsonIgnore
    public String getCoverNameByLanguage() {
        switch (StringUtils.getLanguageType()) {
            case StringUtils.LANGUAGE_ZH_HANS:
            case StringUtils.LANGUAGE_ZH_HANT:
            case StringUtils.LANGUAGE_ZH_HK:
                // All three Chinese variants share coverNameCn. A null coverNameCn falls back to
                // coverName, but an empty one is returned as it is.
                return coverNameCn == null ? coverName : coverNameCn;
            default:
                return coverName;
        }
    }
}
