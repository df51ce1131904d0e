/*
 * A catalogue group filled from JSON, with one display-name field per supported language. One of
 * them is picked at read time by the device's language. The comparator orders groups by sort alone
 * and does not order equal sorts further.
 */
package com.prilaren.pelnovia.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Comparator;

import app.shader.StringUtils;

/**
 * A group of the style or filter catalogue: its key name, its shown names per language, its type
 * and whether it is a new pack. Groups are listed by sort, ascending.
 */
public class BaseGroup {
    public int type;
    public boolean newPack;
    public int sort;
    public String name;
    public String displayName;
    public String displayNameCn;
    public String displayNameTc;
    public String displayNameDe;
    public String displayNamePt;
    public String displayNameEs;
    public String displayNameKo;
    public String displayNameFr;
    public String displayNameRu;
    public String displayNameIt;
    public String displayNameJp;

    /**
     * Integer.compare avoids the overflow that subtracting two sort values could cause.
     */
    public static final Comparator<BaseGroup> comparator = (g1, g2) -> Integer.compare(g1.sort, g2.sort);

    /** The name in the device's language; the English name where that one is missing. */
    @JsonIgnore
    public String getDisplayNameByLanguage() {
        String localized;
        switch (StringUtils.getLanguageType()) {
            case StringUtils.LANGUAGE_ZH_HANS: localized = displayNameCn; break;
            case StringUtils.LANGUAGE_ZH_HANT: localized = displayNameTc; break;
            case StringUtils.LANGUAGE_DE: localized = displayNameDe; break;
            case StringUtils.LANGUAGE_PT: localized = displayNamePt; break;
            case StringUtils.LANGUAGE_ES: localized = displayNameEs; break;
            case StringUtils.LANGUAGE_KO: localized = displayNameKo; break;
            // Hong Kong shares the traditional-Chinese field with ZH_HANT.
            case StringUtils.LANGUAGE_ZH_HK: localized = displayNameTc; break;
            case StringUtils.LANGUAGE_FR: localized = displayNameFr; break;
            case StringUtils.LANGUAGE_RU: localized = displayNameRu; break;
            case StringUtils.LANGUAGE_IT: localized = displayNameIt; break;
            case StringUtils.LANGUAGE_JA: localized = displayNameJp; break;
            default: localized = null;
        }
        // An empty string counts as missing, so an empty translation falls back too.
        if (localized != null && !localized.isEmpty()) {
            return localized;
        }
        // Falls back to displayName, then to the key name. For example, a German device with
        // displayNameDe empty and displayName null shows name.
        return displayName != null ? displayName : name;
    }
}
