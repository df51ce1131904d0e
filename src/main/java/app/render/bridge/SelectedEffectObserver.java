/*
 * Forwards each selected effect event from the bus to its RenderService, which queues the event's
 * effect on the renderer.
 */
package app.render.bridge;

import androidx.lifecycle.Observer;

import com.prilaren.pelnovia.viewmodel.event.SelectedEffectEvent;

public final class SelectedEffectObserver implements Observer {
    public final RenderService renderService;

    @Override
    public final void onChanged(Object event) {
        renderService.onSelectedEffect((SelectedEffectEvent) event);
    }

    public SelectedEffectObserver(RenderService renderService) {
        this.renderService = renderService;
    }
}
