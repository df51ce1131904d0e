// Stand-in for the GL library's line drawer used by the motion effects (its shader is a hidden
// asset): it keeps the polylines it was asked to draw into the bound target.
package app.beauty.camera.render.engine.renderer.impl;

import android.graphics.PointF;

import java.util.List;

public class ContourRenderer {
    public List<List<PointF>> lastLines;

    public void drawContours(List<List<PointF>> lines, int lineWidth, int pointSize, int width, int height, float opacity, float[] rgba) {
        lastLines = lines;
    }
}
