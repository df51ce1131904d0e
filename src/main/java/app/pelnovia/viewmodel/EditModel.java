/*
 * Lazily creates one shared holder of the looks screen's panel state, each value posting its own
 * event type on change, with the adjust panel shown at first. hideAnimFinishEvent is a one-shot
 * event carrying a Long, not a stored value.
 */
package app.pelnovia.viewmodel;

import com.prilaren.pelnovia.viewmodel.event.HideAdjustPanelViewAnimFinishEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedTabChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.ShowAdjustPanelViewEvent;
import com.prilaren.pelnovia.viewmodel.observable.ObservableData;
import com.prilaren.pelnovia.viewmodel.observable.ObservableEvent;

/**
 * State of the looks screen's panels: the open tab (1 style, 2 beauty, 3 reshape, 4 filter; the
 * panel opens on style),
 * whether the adjust panel shows, and the end of its hide animation.
 */
public class EditModel {
    private static EditModel instance;

    public final ObservableData<Integer, SelectedTabChangeEvent> selectedTab =
            new ObservableData<>(1, SelectedTabChangeEvent.class);
    public final ObservableData<Boolean, ShowAdjustPanelViewEvent> showAdjustPanel =
            new ObservableData<>(true, ShowAdjustPanelViewEvent.class);
    public final ObservableEvent<Long, HideAdjustPanelViewAnimFinishEvent> hideAnimFinishEvent =
            new ObservableEvent<>(HideAdjustPanelViewAnimFinishEvent.class);

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized EditModel getInstance() {
        if (instance == null) {
            instance = new EditModel();
        }
        return instance;
    }
}
