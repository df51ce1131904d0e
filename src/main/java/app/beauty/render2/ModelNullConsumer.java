/*
 * A stateless singleton consumer that throws NullPointerException on null and otherwise does
 * nothing; input that is not a ProcessResult fails the cast.
 */
package app.beauty.render2;

import com.annimon.stream.function.Consumer;

import app.beauty.render.effect.ProcessResult;

public final class ModelNullConsumer implements Consumer {
    public static final ModelNullConsumer INSTANCE = new ModelNullConsumer();

    private ModelNullConsumer() {
    }

    @Override
    public final void accept(Object object) {
        if (((ProcessResult) object) == null) {
            throw null;
        }
    }
}
