/*
 * A stateless singleton consumer that throws NullPointerException on null and otherwise does
 * nothing; input that is not a RenderResult fails the cast.
 */
package app.beauty.render2;

import com.annimon.stream.function.Consumer;

import app.beauty.render.effect.RenderResult;

public final class ResultNullConsumer implements Consumer {
    public static final ResultNullConsumer INSTANCE = new ResultNullConsumer();

    private ResultNullConsumer() {
    }

    @Override
    public final void accept(Object object) {
        if (((RenderResult) object) == null) {
            throw null;
        }
    }
}
