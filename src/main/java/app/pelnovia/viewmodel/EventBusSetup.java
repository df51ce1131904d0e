/*
 * Lazily creates one shared holder of observable flags: detectFace and four per-stage render
 * flags, all starting false. All four render flags post the same DisableRenderEvent type. A
 * listener to that event therefore learns only that some stage changed, and must read each flag to
 * know which.
 */
package app.pelnovia.viewmodel;

import com.prilaren.pelnovia.viewmodel.event.DetectFaceEvent;
import com.prilaren.pelnovia.viewmodel.event.DisableRenderEvent;
import com.prilaren.pelnovia.viewmodel.observable.ObservableData;

/**
 * State shared by the camera screens and the renderer: whether a face is seen, and which stages
 * the user turned off to compare (style, beauty, shape, filter).
 */
public class EventBusSetup {
    private static EventBusSetup instance;

    public final ObservableData<Boolean, DetectFaceEvent> detectFace = new ObservableData<>(false, DetectFaceEvent.class);
    public final ObservableData<Boolean, DisableRenderEvent> effectRender = new ObservableData<>(false, DisableRenderEvent.class);
    public final ObservableData<Boolean, DisableRenderEvent> beautyRender = new ObservableData<>(false, DisableRenderEvent.class);
    public final ObservableData<Boolean, DisableRenderEvent> shapeRender = new ObservableData<>(false, DisableRenderEvent.class);
    public final ObservableData<Boolean, DisableRenderEvent> filterRender = new ObservableData<>(false, DisableRenderEvent.class);

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized EventBusSetup getInstance() {
        if (instance == null) {
            instance = new EventBusSetup();
        }
        return instance;
    }
}
