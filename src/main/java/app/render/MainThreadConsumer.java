/*
 * Adapts a Runnable into a stream Consumer that posts it through the received handler, cast to
 * GlRenderThread.Poster.
 */
package app.render;

import com.annimon.stream.function.Consumer;

public final class MainThreadConsumer implements Consumer {

    public final Runnable runnable;

    public MainThreadConsumer(Runnable run) {
        this.runnable = run;
    }

    @Override
    public final void accept(Object handler) {
        ((GlRenderThread.Poster) handler).post(runnable);
    }

}
