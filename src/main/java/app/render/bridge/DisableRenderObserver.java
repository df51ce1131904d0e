/*
 * Casts each bus value to a disable-render event and hands it to the RenderService it holds, which
 * picks the stage by the event's type.
 */
package app.render.bridge;

import androidx.lifecycle.Observer;

import com.prilaren.pelnovia.viewmodel.event.DisableRenderEvent;

public final class DisableRenderObserver implements Observer {
    public final RenderService renderService;

    @Override
    public final void onChanged(Object event) {
        renderService.onDisableRender((DisableRenderEvent) event);
    }

    public DisableRenderObserver(RenderService renderService) {
        this.renderService = renderService;
    }
}
