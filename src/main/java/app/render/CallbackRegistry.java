/*
 * Holds static add and remove methods that each take a GlRenderer.RenderCallback argument.
 */
package app.render;

public final class CallbackRegistry {

    public static void addCallback(final GlRenderer.RenderCallback callback) {
    }

    public static void removeCallback(final GlRenderer.RenderCallback callback) {
    }
}
