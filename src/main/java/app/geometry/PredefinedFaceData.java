/*
 * Copies src into dst and fills the rest of dst with midpoints; dst must be at least as long as
 * src.
 */
package app.geometry;

/**
 * The denser face layout that the head pose takes: the detector's 106 points, then 174 more, each
 * halfway between two neighbouring points of that list (taken round it).
 */
public final class PredefinedFaceData {
    private PredefinedFaceData() {
    }

    /** src holds 106 x,y pairs; dst gets 280. */
    public static void expand(float[] src, float[] dst) {
        int count = src.length / 2;
        System.arraycopy(src, 0, dst, 0, count * 2);
        // With 106 points and room for 280, i runs 0..173: i = 105 pairs the last point with the
        // first, and from i = 106 the pairs start over, so the last 68 midpoints repeat the first
        // 68.
        for (int i = 0; count + i < dst.length / 2; i++) {
            int a = i % count;
            int b = (i + 1) % count;
            dst[(count + i) * 2] = (src[a * 2] + src[b * 2]) / 2;
            dst[(count + i) * 2 + 1] = (src[a * 2 + 1] + src[b * 2 + 1]) / 2;
        }
    }
}
