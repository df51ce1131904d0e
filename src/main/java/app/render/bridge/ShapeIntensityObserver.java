/*
 * Forwards each shape intensity event to its RenderService, where an id of -2 applies the whole
 * shape map and ids from 0 up apply one entry.
 */
package app.render.bridge;

import androidx.lifecycle.Observer;

import com.prilaren.pelnovia.viewmodel.event.ShapeIntensityUpdateEvent;

public final class ShapeIntensityObserver implements Observer {
    public final RenderService renderService;

    @Override
    public final void onChanged(Object event) {
        renderService.onShapeIntensityUpdate((ShapeIntensityUpdateEvent) event);
    }

    public ShapeIntensityObserver(RenderService renderService) {
        this.renderService = renderService;
    }
}
