/*
 * Forwards each shape mode event from the bus to its RenderService, which queues the mode on the
 * renderer only when it is not negative.
 */
package app.render.bridge;

import androidx.lifecycle.Observer;

import com.prilaren.pelnovia.viewmodel.event.ShapeModeUpdateEvent;

public final class ShapeModeObserver implements Observer {
    public final RenderService renderService;

    @Override
    public final void onChanged(Object event) {
        renderService.onShapeModeUpdate((ShapeModeUpdateEvent) event);
    }

    public ShapeModeObserver(RenderService renderService) {
        this.renderService = renderService;
    }
}
