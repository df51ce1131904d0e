// Stand-in for the GL library's tone-curve pass (its shader is a hidden asset): it keeps the sizes,
// the curve points and the 256-step curves built from them; program, uniforms and attributes are
// 0, and no curve texture (-1) is made.
package app.base.camera.gl.effect.node.shader;

import android.graphics.PointF;
import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.base.camera.gl.effect.node.PassNode;

public class CurveShaderNode extends PassNode {
    public int sourceWidth, sourceHeight, targetWidth, targetHeight;
    public Rect viewport;
    public int program, textureUniform, positionAttribute, texCoordAttribute, curveTextureUniform;
    public int resetUniform = -1;
    public int inputTexture;
    public final int[] curveTextures = {-1};
    public final FloatBuffer vertexBuffer = buffer(-1, -1, 1, -1, -1, 1, 1, 1);
    public final FloatBuffer texCoordBuffer = buffer(0, 0, 1, 0, 0, 1, 1, 1);
    public PointF[] curvePoints, redPoints, greenPoints, bluePoints;
    public float[] rgbCurve, redCurve, greenCurve, blueCurve;

    private static FloatBuffer buffer(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Every channel follows the given points. */
    public void applyCurvePoints(PointF[] points) {
        redPoints = points;
        greenPoints = points;
        bluePoints = points;
    }

    /** Output level for each of 256 input levels, straight between the points (sorted by x). */
    public float[] buildCurve(PointF[] points) {
        float[] curve = new float[256];
        for (int i = 0; i < 256; i++) {
            float x = i / 255f;
            int k = 1;
            while (k < points.length - 1 && points[k].x < x) k++;
            PointF a = points[k - 1], b = points[k];
            float t = b.x == a.x ? 1 : Math.max(0, Math.min(1, (x - a.x) / (b.x - a.x)));
            curve[i] = a.y + (b.y - a.y) * t;
        }
        return curve;
    }

    public void bindCurve() {
    }
}
