/*
 * Casts each bus value to a beauty intensity event and forwards it to the RenderService given at
 * construction; any other value type fails the cast.
 */
package app.render.bridge;

import androidx.lifecycle.Observer;

import com.prilaren.pelnovia.viewmodel.event.BeautyIntensityUpdateEvent;

public final class BeautyIntensityObserver implements Observer {
    public final RenderService renderService;

    @Override
    public final void onChanged(Object event) {
        renderService.onBeautyIntensityUpdate((BeautyIntensityUpdateEvent) event);
    }

    public BeautyIntensityObserver(RenderService renderService) {
        this.renderService = renderService;
    }
}
