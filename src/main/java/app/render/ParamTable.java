/*
 * Each array holds x,y pairs for four corners. Entry k of texCoords belongs to vertex k, so the
 * texture's top edge (y 1) lands on the quad's top edge.
 */
package app.render;

/**
 * The full-screen quad: vertex positions and texture coordinates, in the order left-top,
 * right-top, left-bottom, right-bottom (texture y grows upwards).
 */
public final class ParamTable {
    public static final float[] vertexCoords = {-1f, 1f, 1f, 1f, -1f, -1f, 1f, -1f};
    public static final float[] texCoords = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
}
