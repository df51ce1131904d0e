/*
 * Shows a titled text dialog with OK and cancel buttons, inflated and bound by id into a
 * FrameTextBinding whose click targets are its value and label fields. A press on value dismisses
 * and then calls ActionListener.onAction when a listener is set. A press on label only dismisses.
 * This class sets no text on the title or content, so they show the layout's text unless a caller
 * changes them through binding.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.accarunit.beauty.camera.videocall.R;

import app.binding.FrameTextBinding;

public class TextDialog extends BaseDialog {

    public FrameTextBinding binding;
    public ActionListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the dialog window from taking input focus. getDialog() must be non-null here, as
        // it is when the fragment is shown as a dialog.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        View view = getLayoutInflater().inflate(R.layout.bt, null, false);
        // Bind the views by hand; the id of the first missing one is reported
        int missingId = R.id.btn_cancel;
        TextView cancelButton = view.findViewById(R.id.btn_cancel);
        if (cancelButton != null) {
            missingId = com.gzy.baseopengl.R.id.btn_ok;
            TextView okButton = view.findViewById(com.gzy.baseopengl.R.id.btn_ok);
            if (okButton != null) {
                missingId = com.gzy.baseopengl.R.id.tv_content;
                TextView content = view.findViewById(com.gzy.baseopengl.R.id.tv_content);
                if (content != null) {
                    missingId = com.gzy.baseopengl.R.id.tv_title;
                    TextView title = view.findViewById(com.gzy.baseopengl.R.id.tv_title);
                    if (title != null) {
                        binding = new FrameTextBinding((FrameLayout) view, cancelButton, okButton, content, title);

                        // dismiss comes before onAction, so the callback runs while the dialog is
                        // already closing.
                        binding.value.setOnClickListener(v -> {
                            dismiss();
                            if (listener != null) {
                                listener.onAction();
                            }
                        });

                        // The caller gets no callback for this close.
                        binding.label.setOnClickListener(v -> dismiss());

                        return binding.root;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        // Thrown when any of the four ids is absent, before any click handler is attached.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public interface ActionListener {
        void onAction();
    }
}
