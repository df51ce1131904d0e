/*
 * Describes a text layer with a font pack and program. Its copy keeps the base fields plus these
 * and the JSON-ignored timestamp. Materials count as present when no font pack is named, or when
 * the named one exists in the given directory.
 */
package com.prilaren.pelnovia.entity.effect;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;

public class EffectText extends EffectLayer {
    public String fontPack;
    public String program;
    @JsonIgnore
    public long timestamp;

    /**
     * Clears the inherited adjust flag before any JSON values are applied.
     */
    public EffectText() {
        adjust = false;
    }

    @JsonIgnore
    @Override
    public EffectLayer instanceCopy() {
        EffectText text = new EffectText();
        text.type = type;
        text.landmarkType = landmarkType;
        text.adjust = adjust;
        text.background = background;
        text.evaluateDuration = evaluateDuration;
        text.elapsedTimeUs = elapsedTimeUs;
        text.peak = peak;
        text.program = program;
        text.fontPack = fontPack;
        text.timestamp = timestamp;
        return text;
    }

    @Override
    public boolean isMaterialsExist(File dir) {
        return TextUtils.isEmpty(fontPack) || new File(dir, fontPack).exists();
    }
}
