package app.render;

import com.annimon.stream.function.Consumer;

public final class RendererValidator implements Consumer {

    public static final RendererValidator INSTANCE = new RendererValidator();

    /**
     * Null throws NullPointerException, and a non-Flushable argument throws ClassCastException.
     */
    @Override
    public final void accept(Object renderer) {
        if ((GlRenderer) (Flushable) renderer == null) throw new NullPointerException();
    }

    private RendererValidator() {
    }
}
