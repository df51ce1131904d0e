/*
 * Forwards each effect intensity event from the bus to its RenderService, which queues the new
 * style intensity on the renderer; other value types fail the cast.
 */
package app.render.bridge;

import androidx.lifecycle.Observer;

import com.prilaren.pelnovia.viewmodel.event.EffectIntensityUpdateEvent;

public final class EffectIntensityObserver implements Observer {
    public final RenderService renderService;

    @Override
    public final void onChanged(Object event) {
        renderService.onEffectIntensityUpdate((EffectIntensityUpdateEvent) event);
    }

    public EffectIntensityObserver(RenderService renderService) {
        this.renderService = renderService;
    }
}
