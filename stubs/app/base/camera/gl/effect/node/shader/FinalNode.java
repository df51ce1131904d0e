// Stand-in for one of the GL library's filter passes (see PassNode).
package app.base.camera.gl.effect.node.shader;

import app.base.camera.gl.effect.node.PassNode;

public class FinalNode extends PassNode {
}
