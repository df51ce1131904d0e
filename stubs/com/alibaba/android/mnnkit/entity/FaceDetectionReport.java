// Part of the stand-in for the native face detector (see actor/FaceDetector): one face, its box
// and its 106 key points (x, y pairs) in the image's pixels.
package com.alibaba.android.mnnkit.entity;

import android.graphics.Rect;

public class FaceDetectionReport {
    public Rect rect;
    public float[] keyPoints;
}
