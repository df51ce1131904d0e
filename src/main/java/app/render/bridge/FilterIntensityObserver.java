/*
 * Forwards each filter intensity event from the bus to its RenderService, which queues the new
 * filter intensity on the renderer; other value types fail the cast.
 */
package app.render.bridge;

import androidx.lifecycle.Observer;

import com.prilaren.pelnovia.viewmodel.event.FilterIntensityUpdateEvent;

public final class FilterIntensityObserver implements Observer {
    public final RenderService renderService;

    @Override
    public final void onChanged(Object event) {
        renderService.onFilterIntensityUpdate((FilterIntensityUpdateEvent) event);
    }

    public FilterIntensityObserver(RenderService renderService) {
        this.renderService = renderService;
    }
}
