/*
 * Describes a video layer with blend mode, intensity and frame time. Its copy carries the base
 * fields plus these, and its materials exist only when videoName resolves to an existing file
 * inside the given directory.
 */
package com.prilaren.pelnovia.entity.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;

public class EffectVideo extends EffectLayer {
    public String videoName;
    public int blendMode;
    public float intensity = 1.0f;
    /**
     * Starts at -1 unless the JSON supplies a value.
     */
    public float frameTime = -1;

    @JsonIgnore
    @Override
    public EffectLayer instanceCopy() {
        EffectVideo video = new EffectVideo();
        video.type = type;
        video.landmarkType = landmarkType;
        video.adjust = adjust;
        video.background = background;
        video.evaluateDuration = evaluateDuration;
        video.elapsedTimeUs = elapsedTimeUs;
        video.peak = peak;
        video.videoName = videoName;
        video.blendMode = blendMode;
        video.intensity = intensity;
        video.frameTime = frameTime;
        return video;
    }

    @JsonIgnore
    @Override
    public boolean isMaterialsExist(File dir) {
        return new File(dir, videoName).exists();
    }

}
