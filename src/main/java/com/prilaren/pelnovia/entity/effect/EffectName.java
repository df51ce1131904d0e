/*
 * Two-language effect name read from JSON under the keys zh-Hans and en; it picks one from the
 * app's language type and copies both strings.
 */
package com.prilaren.pelnovia.entity.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.shader.StringUtils;

public class EffectName {
    @JsonProperty("zh-Hans")
    public String zhHans;
    public String en;

    @JsonIgnore
    public String getByLanguage() {
        int language = StringUtils.getLanguageType();
        // Types 2, 3 and 8 prefer zhHans and fall back to en when it is null; every other type
        // returns en, which may be null.
        switch (language) {
            case 2:
            case 3:
            case 8:
                return zhHans == null ? en : zhHans;
            default:
                return en;
        }
    }

    public EffectName instanceCopy() {
        EffectName name = new EffectName();
        name.en = en;
        name.zhHans = zhHans;
        return name;
    }
}
