// Stand-in for the native face detector (its native library and model can't be had here). It
// looks for the face in the RGBA image it is given: the box of the skin-coloured pixels, when they
// cover enough of the image. It reports that box and 106 key points laid out over it in the
// detector's point order: 0-32 the jaw contour from the left ear to the right, 33-42 and 64-71
// the brows, 43-51 and 78-83 the nose, 52-63 and 72-77 and 104-105 the eyes, 84-103 the mouth.
package com.alibaba.android.mnnkit.actor;

import android.content.Context;
import android.graphics.Rect;

import com.alibaba.android.mnnkit.entity.FaceDetectionReport;
import com.alibaba.android.mnnkit.entity.MNNCVImageFormat;
import com.alibaba.android.mnnkit.entity.MNNFlipType;
import com.alibaba.android.mnnkit.intf.InstanceCreatedListener;

public class FaceDetector {
    /** Fewer skin pixels than this share of the image is no face. */
    private static final float MIN_FACE_SHARE = 0.02f;

    public enum FaceDetectMode {
        /**
         * Only the video mode is here; MNNKit also has an image mode.
         */
        MOBILE_DETECT_MODE_VIDEO
    }

    public static class FaceDetectorCreateConfig {
        public FaceDetectMode mode;
    }

    public static void createInstanceAsync(Context context, FaceDetectorCreateConfig config,
                                           InstanceCreatedListener<FaceDetector> listener) {
        // Calls back at once on the caller's thread and never calls onFailed, unlike MNNKit, which
        // creates the detector asynchronously and can report a failure.
        listener.onSucceeded(new FaceDetector());
    }

    /**
     * The format, config, angles and flip are ignored and every pixel is read as four RGBA bytes,
     * and at most one box spans all skin pixels, unlike MNNKit, which converts the given format,
     * rotates and flips by the angles and can report several faces.
     */
    public FaceDetectionReport[] inference(byte[] rgba, int width, int height, MNNCVImageFormat format,
                                           long detectConfig, int inAngle, int outAngle, MNNFlipType flip) {
        int left = width, top = height, right = -1, bottom = -1, count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y * width + x) * 4;
                int r = rgba[i] & 0xff, g = rgba[i + 1] & 0xff, b = rgba[i + 2] & 0xff;
                if (r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15) {
                    count++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (count < MIN_FACE_SHARE * width * height) {
            return new FaceDetectionReport[0];
        }
        FaceDetectionReport report = new FaceDetectionReport();
        report.rect = new Rect(left, top, right + 1, bottom + 1);
        report.keyPoints = keyPoints(left, top, right + 1 - left, bottom + 1 - top);
        return new FaceDetectionReport[]{report};
    }

    /** The 106 points of a frontal face filling the box. */
    private static float[] keyPoints(float x, float y, float w, float h) {
        float[] p = new float[212];
        // jaw: half an ellipse from the left ear (0) round the chin (16) to the right ear (32)
        for (int i = 0; i <= 32; i++) {
            double a = Math.PI * i / 32;
            put(p, i, 0.5 - 0.5 * Math.cos(a), 0.45 + 0.55 * Math.sin(a));
        }
        line(p, 33, 5, 0.15, 0.30, 0.42, 0.27);   // left brow, upper edge
        line(p, 38, 5, 0.58, 0.27, 0.85, 0.30);   // right brow, upper edge
        line(p, 43, 4, 0.50, 0.38, 0.50, 0.58);   // nose bridge
        line(p, 47, 5, 0.40, 0.63, 0.60, 0.63);   // nose bottom
        ring(p, 52, 6, 0.32, 0.42, 0.09, 0.035);  // left eye
        ring(p, 58, 6, 0.68, 0.42, 0.09, 0.035);  // right eye
        line(p, 64, 4, 0.18, 0.33, 0.40, 0.31);   // left brow, lower edge
        line(p, 68, 4, 0.60, 0.31, 0.82, 0.33);   // right brow, lower edge
        line(p, 72, 3, 0.28, 0.40, 0.36, 0.40);   // left eye, upper lid
        line(p, 75, 3, 0.64, 0.40, 0.72, 0.40);   // right eye, upper lid
        line(p, 78, 6, 0.42, 0.45, 0.58, 0.45);   // nose wings
        ring(p, 84, 12, 0.50, 0.77, 0.15, 0.05);  // outer lips
        ring(p, 96, 8, 0.50, 0.77, 0.10, 0.02);   // inner lips
        put(p, 104, 0.32, 0.42);                  // left pupil
        put(p, 105, 0.68, 0.42);                  // right pupil
        for (int i = 0; i < 106; i++) {
            p[2 * i] = x + p[2 * i] * w;
            p[2 * i + 1] = y + p[2 * i + 1] * h;
        }
        return p;
    }

    private static void put(float[] p, int i, double u, double v) {
        p[2 * i] = (float) u;
        p[2 * i + 1] = (float) v;
    }

    private static void line(float[] p, int first, int n, double u0, double v0, double u1, double v1) {
        for (int k = 0; k < n; k++) {
            double t = n == 1 ? 0 : (double) k / (n - 1);
            put(p, first + k, u0 + (u1 - u0) * t, v0 + (v1 - v0) * t);
        }
    }

    /** n points round an ellipse, from its left end over its upper side first. */
    private static void ring(float[] p, int first, int n, double cu, double cv, double ru, double rv) {
        for (int k = 0; k < n; k++) {
            double a = 2 * Math.PI * k / n;
            put(p, first + k, cu - ru * Math.cos(a), cv - rv * Math.sin(a));
        }
    }

    /**
     * Empty here, unlike MNNKit, whose release frees the native detector.
     */
    public void release() {
    }
}
