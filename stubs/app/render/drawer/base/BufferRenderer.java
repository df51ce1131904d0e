// Part of the stand-in for the GL drawing library that the app's renderers call (its shaders are
// hidden assets and are not rebuilt here): the base of the quad drawers.
package app.render.drawer.base;

public class BufferRenderer {
    public boolean released;

    public void release() {
        released = true;
    }
}
