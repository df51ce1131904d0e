/*
 * Forwards each selected filter event from the bus to its RenderService, which sets the event's
 * filter on the renderer via ThreadUtils.
 */
package app.render.bridge;

import androidx.lifecycle.Observer;

import com.prilaren.pelnovia.viewmodel.event.SelectedFilterEvent;

public final class SelectedFilterObserver implements Observer {
    public final RenderService renderService;

    @Override
    public final void onChanged(Object event) {
        renderService.onSelectedFilter((SelectedFilterEvent) event);
    }

    public SelectedFilterObserver(RenderService renderService) {
        this.renderService = renderService;
    }
}
