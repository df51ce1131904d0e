/*
 * Effect group read from JSON, with an icon, a color and its effects listed under the key
 * styleBeans. The copy methods copy the group's scalar and display-name fields, and the full copy
 * also shares the same effect list.
 */
package com.prilaren.pelnovia.entity.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prilaren.pelnovia.entity.BaseGroup;

import java.util.List;

public class EffectGroup extends BaseGroup {
    public String icon;
    public String color;

    @JsonProperty("styleBeans")
    public List<Effect> effectBeans;

    @JsonIgnore
    public EffectGroup styleGroupCopy() {
        EffectGroup effectGroup = new EffectGroup();
        styleGroupSimpleCopy(effectGroup);
        // The list reference is shared, so adding or removing effects in the copy also changes
        // this group.
        effectGroup.effectBeans = effectBeans;
        return effectGroup;
    }

    @JsonIgnore
    public EffectGroup styleGroupSimpleCopy(EffectGroup effectGroup) {
        effectGroup.type = type;
        effectGroup.newPack = newPack;
        effectGroup.sort = sort;
        effectGroup.icon = icon;
        effectGroup.name = name;
        effectGroup.displayName = displayName;
        effectGroup.displayNameCn = displayNameCn;
        effectGroup.displayNameTc = displayNameTc;
        effectGroup.displayNameDe = displayNameDe;
        effectGroup.displayNamePt = displayNamePt;
        effectGroup.displayNameEs = displayNameEs;
        effectGroup.displayNameKo = displayNameKo;
        effectGroup.displayNameFr = displayNameFr;
        effectGroup.displayNameRu = displayNameRu;
        effectGroup.displayNameIt = displayNameIt;
        effectGroup.displayNameJp = displayNameJp;
        effectGroup.color = color;
        return effectGroup;
    }
}
