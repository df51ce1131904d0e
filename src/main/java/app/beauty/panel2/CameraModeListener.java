/*
 * Approves or refuses a camera mode switch, then writes the chosen mode into the owner's edit
 * model. A switch is refused while clicks are throttled, or in mode 2 while recordState is
 * nonzero. In that second case, if a callback exists, a dialog that cannot be dismissed offers the
 * callback's switchWithoutSaving.
 */
package app.beauty.panel2;

import androidx.fragment.app.DialogFragment;

import com.accarunit.beauty.camera.videocall.R;
import com.prilaren.pelnovia.activity.BeautyCameraActivity;
import com.prilaren.pelnovia.viewmodel.event.CameraModeChangeEvent;
import com.prilaren.pelnovia.widget.CameraModeView;

import app.shader.StringUtils;
import app.ui.dialog.TextDialog;

public class CameraModeListener implements CameraModeView.ModeSwitchListener {
    public final CameraModePanel owner;

    public CameraModeListener(CameraModePanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean confirmSwitch(int mode) {
        // Clicks rejected by StringUtils.canClick refuse the switch.
        if (!StringUtils.canClick()) return false;
        int cameraMode = owner.editModel.cameraMode.getValue();
        if (cameraMode == 2) {
            int recordingState = owner.editModel.recordState.getValue();
            if (recordingState != 0) {
                CameraModePanel.CameraModeCallback callback = owner.callback;
                if (callback != null) {
                    TextDialog dialog = new TextDialog();
                    dialog.setCancelable(false);
                    dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fq);
                    dialog.listener = callback::switchWithoutSaving;
                    // The panel's context must be a BeautyCameraActivity for this cast.
                    dialog.show(((BeautyCameraActivity) owner.getContext()).getSupportFragmentManager(),
                            "SwitchWithoutSavingDial");
                }
                // The switch is refused even when no callback exists to show the dialog.
                return false;
            }
        }
        return true;
    }

    @Override
    public void onModeChanged(int mode) {
        // A mode change is written only when a callback is set; otherwise cameraMode stays as it
        // was.
        CameraModePanel.CameraModeCallback callback = owner.callback;
        if (callback != null) {
            owner.editModel.cameraMode.setValue(mode,
                    new CameraModeChangeEvent(mode));
        }
    }
}
