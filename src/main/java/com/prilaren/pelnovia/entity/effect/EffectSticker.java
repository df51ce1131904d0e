/*
 * Describes an animated sticker layer: frame images in resDir, placement factors, and landmark
 * index pairs for distance and angle against face or body points. genFrames lists the frame paths
 * once and caches them in frames, which hasFrames and isMaterialsExist then consult before
 * touching the disk. Runtime state such as the landmark arrays, segmentPath and the hair mask is
 * JSON-ignored and shared by reference across instanceCopy.
 */
package com.prilaren.pelnovia.entity.effect;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import app.camera.StyleResourceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EffectSticker extends EffectLayer {
    public String resDir;
    public int width;
    public int height;
    public int bestFrame = -1;
    public int blendMode = 1;
    /**
     * The default evaluates to 41666: 1000f / 24 is about 41.667, times 1000 is about 41666.67,
     * and the cast truncates.
     */
    public long frameInterval = (long) (1000f / 24 * 1000);
    public String program;
    public boolean centerH;
    public boolean centerV;
    public float intensity = 1.0f;
    public int faceDisLeftIdx = 104;
    public int faceDisRightIdx = 105;
    public int faceAngleLeftIdx = 0;
    public int faceAngleRightIdx = 32;
    public int bodyDisLeftIdx = 6;
    public int bodyDisRightIdx = 5;
    public int bodyAngleLeftIdx = 6;
    public int bodyAngleRightIdx = 5;
    public float scaleFactor = 1.0f;
    public float offsetHFactor = 0;
    public float offsetVFactor = 0;
    public float angleOffset = 0f;
    public float bottomFactor;
    public float leftFactor;
    public float rightFactor;
    public float topFactor;
    public boolean useLeftTop;
    public boolean useWidth;
    public int[] centerIndexes;
    /**
     * The JSON-ignored fields below hold runtime data and are never serialized. frames is filled
     * lazily by genFrames.
     */
    @JsonIgnore
    public List<String> frames;
    @JsonIgnore
    public float[] faceLandmarks;
    @JsonIgnore
    public float[] bodyLandmarks;
    @JsonIgnore
    public String segmentPath;
    @JsonIgnore
    public Bitmap hairMask;
    @JsonIgnore
    public boolean hasHair = false;

    @JsonIgnore
    public List<String> genFrames() {
        if (frames == null) {
            frames = StyleResourceHelper.listMaterialPaths(resDir);
        }
        return frames;
    }

    @JsonIgnore
    public boolean hasFrames() {
        return frames != null && frames.size() > 0;
    }

    /**
     * frames gets its own list, but the landmark arrays, centerIndexes and hairMask are shared with
     * the original.
     */
    @JsonIgnore
    @Override
    public EffectLayer instanceCopy() {
        EffectSticker sticker = new EffectSticker();
        sticker.type = type;
        sticker.landmarkType = landmarkType;
        sticker.adjust = adjust;
        sticker.background = background;
        sticker.evaluateDuration = evaluateDuration;
        sticker.elapsedTimeUs = elapsedTimeUs;
        sticker.peak = peak;
        sticker.resDir = resDir;
        sticker.width = width;
        sticker.height = height;
        sticker.bestFrame = bestFrame;
        sticker.blendMode = blendMode;
        sticker.frameInterval = frameInterval;
        sticker.program = program;
        sticker.intensity = intensity;
        sticker.centerH = centerH;
        sticker.centerV = centerV;
        sticker.faceDisLeftIdx = faceDisLeftIdx;
        sticker.faceDisRightIdx = faceDisRightIdx;
        sticker.faceAngleLeftIdx = faceAngleLeftIdx;
        sticker.faceAngleRightIdx = faceAngleRightIdx;
        sticker.bodyDisLeftIdx = bodyDisLeftIdx;
        sticker.bodyDisRightIdx = bodyDisRightIdx;
        sticker.bodyAngleLeftIdx = bodyAngleLeftIdx;
        sticker.bodyAngleRightIdx = bodyAngleRightIdx;
        sticker.scaleFactor = scaleFactor;
        sticker.offsetHFactor = offsetHFactor;
        sticker.offsetVFactor = offsetVFactor;
        sticker.angleOffset = angleOffset;
        sticker.bottomFactor = bottomFactor;
        sticker.leftFactor = leftFactor;
        sticker.rightFactor = rightFactor;
        sticker.topFactor = topFactor;
        sticker.useLeftTop = useLeftTop;
        sticker.useWidth = useWidth;
        sticker.centerIndexes = centerIndexes;
        sticker.frames = frames != null ? new ArrayList<>(frames) : null;
        sticker.faceLandmarks = faceLandmarks;
        sticker.bodyLandmarks = bodyLandmarks;
        sticker.segmentPath = segmentPath;
        sticker.hairMask = hairMask;
        sticker.hasHair = hasHair;
        return sticker;
    }

    @JsonIgnore
    @Override
    public boolean isMaterialsExist(File dir) {
        // An empty or null resDir gives no material location, so the layer counts as missing.
        if (TextUtils.isEmpty(resDir)) {
            return false;
        }

        // A cached non-empty frame list is taken as proof that the materials exist, without
        // checking the disk.
        List<String> frames = this.frames;
        if (frames != null && frames.size() > 0) {
            return true;
        }

        File file = new File(dir, resDir);
        if (!file.exists()) {
            return false;
        }
        // list() gives null when the path is not a directory or cannot be read. That counts as
        // missing, as does an empty directory.
        String[] list = file.list();
        return list != null && list.length > 0;
    }

}
