// Stand-in for the GL library's drawing context shared by the style-effect drawers: the order in
// which the drawers were called, layer type by layer type, and the shared drawers and passes.
package app.beauty.render;

import java.util.ArrayList;
import java.util.List;

import app.base.camera.gl.effect.node.shader.GlowNode;
import app.beauty.camera.render.engine.renderer.impl.ContourRenderer;
import app.beauty.camera.render.engine.renderer.impl.FaceMaskRenderer;

public class RenderContext {
    public final List<Integer> drawnLayers = new ArrayList<>();
    public ContourRenderer contourRenderer;
    public GlowNode glowNode;
    private final QuadRenderer bufferRenderer = new QuadRenderer();
    private final FaceMaskRenderer faceMaskRenderer = new FaceMaskRenderer();

    public QuadRenderer getBufferRenderer() {
        return bufferRenderer;
    }

    public FaceMaskRenderer getFaceMaskRenderer() {
        return faceMaskRenderer;
    }
}
