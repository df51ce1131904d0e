/*
 * Acts as the camera top panel's callback. Its one shown task is releaseObservers, which
 * unsubscribes each LiveEventBus observer listed in the panel's observers map by its key and then
 * empties the map. It does nothing until topPanel is assigned.
 */
package app.beauty.panel;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;

import app.beauty.panel2.CameraTopPanel;
import app.pelnovia.viewmodel.AppConfig;

import java.util.Map;

public class ShapeObserverPresenter extends BasePresenter implements CameraTopPanel.Callback {
    public final AppConfig appConfig = AppConfig.getInstance();

    public CameraTopPanel topPanel;

    public ShapeObserverPresenter(Context context) {
        super(context);
    }

    public void releaseObservers() {
        CameraTopPanel view = topPanel;
        if (view != null) {
            for (Map.Entry<String, Observer> entry : view.observers.entrySet()) {
                LiveEventBus.get(entry.getKey()).removeObserver(entry.getValue());
            }
            view.observers.clear();
        }
    }
}
