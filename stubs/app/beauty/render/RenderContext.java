// Stand-in for the GL library's drawing context shared by the style-effect drawers: the order in
// which the drawers were called, layer type by layer type.
package app.beauty.render;

import java.util.ArrayList;
import java.util.List;

public class RenderContext {
    public final List<Integer> drawnLayers = new ArrayList<>();
}
