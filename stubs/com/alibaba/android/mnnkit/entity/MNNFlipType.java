// Part of the stand-in for the native face detector (see actor/FaceDetector).
package com.alibaba.android.mnnkit.entity;

public enum MNNFlipType {
    /**
     * Only FLIP_NONE is here; MNNKit also has the mirroring flips.
     */
    FLIP_NONE
}
