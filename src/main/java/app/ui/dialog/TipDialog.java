/*
 * Shows a tip with a title, a second content text, and OK and cancel buttons, bound by id into a
 * TipDialogBinding. Cancel dismisses and records a cancel event with UiBehaviorTracker, without
 * telling the listener. OK calls the listener first, then dismisses, shows a toast and records a
 * confirm event. The toast text is read through FileUtils.context, which must be set before OK is
 * pressed.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.accarunit.beauty.camera.videocall.R;

import app.behavior.FileUtils;
import app.behavior.UiBehaviorTracker;
import app.binding.TipDialogBinding;
import app.shader.StringUtils;

public class TipDialog extends BaseDialog {

    public TipDialogBinding binding;
    public ConfirmListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.bo, null, false);
        // Bind the views by hand; the id of the first missing one is reported
        int missingId = R.id.btn_cancel;
        TextView cancelButton = view.findViewById(R.id.btn_cancel);
        if (cancelButton != null) {
            missingId = com.gzy.baseopengl.R.id.btn_ok;
            TextView okButton = view.findViewById(com.gzy.baseopengl.R.id.btn_ok);
            if (okButton != null) {
                // The content view comes from tv_content2 in this app's own ids, unlike the shared
                // tv_content used by the other dialogs.
                missingId = R.id.tv_content2;
                TextView content = view.findViewById(R.id.tv_content2);
                if (content != null) {
                    missingId = com.gzy.baseopengl.R.id.tv_title;
                    TextView title = view.findViewById(com.gzy.baseopengl.R.id.tv_title);
                    if (title != null) {
                        binding = new TipDialogBinding((RelativeLayout) view, cancelButton, okButton, content, title);

                        // The listener hears nothing on cancel; only the tracking event records
                        // it.
                        binding.cancelButton.setOnClickListener(v -> {
                            dismiss();

                            UiBehaviorTracker.settingsOneClickFixCancel();
                        });
                        binding.okButton.setOnClickListener(v -> {
                            // Unlike the other dialogs here, the listener runs before dismiss, so
                            // onConfirm is called while the dialog is still showing.
                            if (listener != null) {
                                listener.onConfirm();
                            }
                            dismiss();
                            // The toast appears whether or not a listener is set.
                            StringUtils.showToast(FileUtils.context.getString(R.string.ig));

                            UiBehaviorTracker.settingsOneClickFixConfirm();
                        });
                        return binding.root;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        // Thrown when any of the four ids is missing, naming the first one not found.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
