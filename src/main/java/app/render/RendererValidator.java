package app.render;

import com.annimon.stream.function.Consumer;

public final class RendererValidator implements Consumer {

    public static final RendererValidator INSTANCE = new RendererValidator();

    /**
     * Null throws NullPointerException, and an argument that is not a GlRenderer throws
     * ClassCastException.
     */
    @Override
    public final void accept(Object renderer) {
        if ((GlRenderer) renderer == null) throw new NullPointerException();
    }

    private RendererValidator() {
    }
}
