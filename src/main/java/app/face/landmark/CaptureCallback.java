/*
 * Builds a Delaunay triangulation by inserting points one at a time into a large enclosing
 * triangle. triangulate works on a copy of the points plus three extra corners, and inCircle
 * decides which triangles each new point breaks. The caller stores the result in the static
 * triangles field; nothing here sets it.
 */
package app.face.landmark;

import java.util.ArrayList;
import java.util.List;

/**
 * The triangles of the 199-point face mesh (landmarks, derived points, border ring, frame corners,
 * hair outline, clamped corners; see FaceMeshUpdater), as vertex index triples. They are made once,
 * by triangulate, from the unwarped points of the first face the shape stage sees.
 */
public class CaptureCallback {
    /**
     * Static, shared by every user of this class and null until assigned; each run of three
     * entries is one triangle's vertex indices.
     */
    public static short[] triangles;

    /** Delaunay triangles (Bowyer-Watson) of the points xy, given as x,y pairs. */
    public static short[] triangulate(float[] xy) {
        int n = xy.length / 2;
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            minX = Math.min(minX, xy[i * 2]);
            maxX = Math.max(maxX, xy[i * 2]);
            minY = Math.min(minY, xy[i * 2 + 1]);
            maxY = Math.max(maxY, xy[i * 2 + 1]);
        }
        // Example: points spanning 0..100 on both axes give size 1001 and corners (-1001,-1001),
        // (3003,-1001) and (-1001,3003), which enclose every point.
        float size = Math.max(maxX - minX, maxY - minY) * 10 + 1;
        float[] p = new float[(n + 3) * 2];
        System.arraycopy(xy, 0, p, 0, n * 2);
        // A triangle round every point; its corners are n, n+1 and n+2.
        float[] outer = {minX - size, minY - size, minX + 3 * size, minY - size, minX - size, minY + 3 * size};
        System.arraycopy(outer, 0, p, n * 2, 6);
        List<int[]> mesh = new ArrayList<>();
        mesh.add(new int[]{n, n + 1, n + 2});
        for (int i = 0; i < n; i++) {
            List<int[]> edges = new ArrayList<>();
            // Walking backward lets mesh.remove(t) drop a triangle without skipping the one that
            // slides into its place.
            for (int t = mesh.size() - 1; t >= 0; t--) {
                int[] tri = mesh.get(t);
                if (inCircle(p, tri, p[i * 2], p[i * 2 + 1])) {
                    for (int e = 0; e < 3; e++) {
                        int a = tri[e], b = tri[(e + 1) % 3];
                        boolean shared = false;
                        for (int k = 0; k < edges.size(); k++) {
                            int[] edge = edges.get(k);
                            // An edge met twice, in either direction, is shared by two broken
                            // triangles and lies inside the hole, so it is dropped; edges met once
                            // form the hole's border.
                            if (edge[0] == b && edge[1] == a || edge[0] == a && edge[1] == b) {
                                edges.remove(k);
                                shared = true;
                                break;
                            }
                        }
                        if (!shared) edges.add(new int[]{a, b});
                    }
                    mesh.remove(t);
                }
            }
            // Joining each border edge to point i fills the hole with new triangles.
            for (int[] edge : edges) mesh.add(new int[]{edge[0], edge[1], i});
        }
        List<Short> kept = new ArrayList<>();
        for (int[] tri : mesh) {
            // Triangles that touch a corner index n..n+2 are dropped, so only triangles of the
            // input points remain; with no points the result is empty.
            if (tri[0] < n && tri[1] < n && tri[2] < n) {
                // Indices are stored as shorts, which holds for up to 32767 points.
                for (int v : tri) kept.add((short) v);
            }
        }
        short[] result = new short[kept.size()];
        for (int i = 0; i < result.length; i++) result[i] = kept.get(i);
        return result;
    }

    /**
     * Tests whether (x, y) lies strictly inside the circle through tri's corners, with coordinates
     * shifted so that (x, y) is the origin. The determinant's sign flips with the triangle's
     * winding, so orientation, the cross product of its edges from the first corner, picks which
     * sign means inside; a point exactly on the circle counts as outside.
     */
    private static boolean inCircle(float[] p, int[] tri, float x, float y) {
        double ax = p[tri[0] * 2] - x, ay = p[tri[0] * 2 + 1] - y;
        double bx = p[tri[1] * 2] - x, by = p[tri[1] * 2 + 1] - y;
        double cx = p[tri[2] * 2] - x, cy = p[tri[2] * 2 + 1] - y;
        double det = (ax * ax + ay * ay) * (bx * cy - cx * by) - (bx * bx + by * by) * (ax * cy - cx * ay)
                + (cx * cx + cy * cy) * (ax * by - bx * ay);
        double orientation = (p[tri[1] * 2] - p[tri[0] * 2]) * (p[tri[2] * 2 + 1] - p[tri[0] * 2 + 1])
                - (p[tri[1] * 2 + 1] - p[tri[0] * 2 + 1]) * (p[tri[2] * 2] - p[tri[0] * 2]);
        return orientation > 0 ? det > 0 : det < 0;
    }
}
