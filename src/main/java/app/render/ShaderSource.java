/*
 * Pairs vertex and fragment shader source strings with a mutable reference count and ready flag.
 */
package app.render;

public class ShaderSource {

    public final String vertexCode;
    public final String fragmentCode;

    public int refCount = 0;
    public boolean ready;

    public ShaderSource(String vertexCode, String fragmentCode) {
        this.vertexCode = vertexCode;
        this.fragmentCode = fragmentCode;
    }
}
