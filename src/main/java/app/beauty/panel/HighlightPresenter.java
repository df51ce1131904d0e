/*
 * Owns the camera mode panel: it creates the panel on first request and wires a callback. That
 * callback defers, through the activity's capture controller, a reset that sets camera mode 1 and
 * posts a false highlightLastSegment event. release unsubscribes the panel's bus observers.
 */
package app.beauty.panel;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.activity.BeautyCameraActivity;
import com.prilaren.pelnovia.viewmodel.event.HighlightLastSegmentEvent;

import app.pelnovia.viewmodel.AppConfig;
import app.beauty.panel2.CameraModePanel;

import java.util.Map;

public class HighlightPresenter extends BasePresenter {

    public AppConfig eventHub;
    public CameraModePanel cameraModePanel;

    public HighlightPresenter(Context context) {
        super(context);
        eventHub = AppConfig.getInstance();
    }

    /**
     * Returns the same panel on every call, and the callback is set only once, when the panel is
     * created.
     */
    public View getCameraModePanel() {
        if (cameraModePanel == null) {
            cameraModePanel = new CameraModePanel(context);
            cameraModePanel.setCallback(new CameraModePanel.CameraModeCallback() {
                @Override
                public final void switchWithoutSaving() {
                    // Runs resetCameraMode once the capture controller has stopped the current
                    // capture. The cast throws ClassCastException unless context is a
                    // BeautyCameraActivity.
                    ((BeautyCameraActivity) context).getCaptureController()
                            .runAfterCapture(this::resetCameraMode);
                }

                // Reached only through the method reference passed in switchWithoutSaving.
                public void resetCameraMode() {
                    // 重置拍摄模式并取消高亮最后片段
                    cameraModePanel.setCameraMode(1);

                    eventHub.highlightLastSegment.setValue(false, new HighlightLastSegmentEvent(false));
                }
            });

        }
        return cameraModePanel;
    }

    /**
     * Only unsubscribes. cameraModePanel stays set, so a later getCameraModePanel returns the same
     * panel with an empty observers map.
     */
    public void release() {
        if (cameraModePanel != null) {
            for (Map.Entry<String, Observer> entry : cameraModePanel.observers.entrySet()) {
                LiveEventBus.get(entry.getKey()).removeObserver(entry.getValue());
            }
            cameraModePanel.observers.clear();
        }
    }
}
