package app.beauty.panel2;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import com.prilaren.pelnovia.viewmodel.event.CameraModeChangeEvent;
import com.prilaren.pelnovia.widget.CameraModeView;

import app.pelnovia.viewmodel.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The photo and video switch under the shutter. It follows the model's camera mode, and a switch
 * the listener allows is written back to it.
 */
public class CameraModePanel extends FrameLayout {

    public interface CameraModeCallback {
        void onPanelShown();
    }

    public final AppConfig editModel;

    public final CameraModeView modeView;

    public CameraModeCallback callback;

    public final Map<String, Observer> observers = new HashMap<>();

    public CameraModePanel(Context context) {
        super(context);
        editModel = AppConfig.getInstance();
        modeView = new CameraModeView(context);
        modeView.listener = new CameraModeListener(this);
        addView(modeView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        observers.put(CameraModeChangeEvent.class.toString(), editModel.cameraMode.observeStickyForever(this::onCameraModeChanged));
    }

    public void onCameraModeChanged(Object event) {
        modeView.setMode(editModel.cameraMode.getValue());
    }

    public void setCameraMode(int mode) {
        editModel.cameraMode.setValue(mode, new CameraModeChangeEvent(mode));
    }

    public void setCallback(CameraModeCallback callback) {
        this.callback = callback;
    }
}
