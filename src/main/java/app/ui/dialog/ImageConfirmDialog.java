/*
 * Shows a dialog with an image, a title, a message, and OK and cancel buttons, bound by id into a
 * RelativeTextBinding whose click targets are its value and label fields. A press on value
 * dismisses and then calls ImageConfirmListener.onConfirm when a listener is set. A press on label
 * only dismisses. It sets no window focus flags, and it sets no text or image on the bound views.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.accarunit.beauty.camera.videocall.R;

import app.binding.RelativeTextBinding;

public class ImageConfirmDialog extends BaseDialog {

    public RelativeTextBinding binding;
    public ImageConfirmListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.bu, null, false);
        // Bind the views by hand; the id of the first missing one is reported
        int missingId = R.id.btn_cancel;
        TextView cancelButton = view.findViewById(R.id.btn_cancel);
        if (cancelButton != null) {
            missingId = com.gzy.baseopengl.R.id.btn_ok;
            TextView okButton = view.findViewById(com.gzy.baseopengl.R.id.btn_ok);
            if (okButton != null) {
                missingId = R.id.iv_image;
                ImageView image = view.findViewById(R.id.iv_image);
                if (image != null) {
                    missingId = com.gzy.baseopengl.R.id.tv_content;
                    TextView content = view.findViewById(com.gzy.baseopengl.R.id.tv_content);
                    if (content != null) {
                        missingId = com.gzy.baseopengl.R.id.tv_title;
                        TextView title = view.findViewById(com.gzy.baseopengl.R.id.tv_title);
                        if (title != null) {
                            // Five lookups must all succeed before the binding exists. Which
                            // laid-out button ends up in value and which in label is decided by
                            // RelativeTextBinding's constructor.
                            binding = new RelativeTextBinding((RelativeLayout) view, cancelButton, okButton, image, content, title);

                            // dismiss runs before onConfirm, so the callback runs while the dialog
                            // is already closing.
                            binding.value.setOnClickListener(v -> {
                                dismiss();
                                if (listener != null) {
                                    listener.onConfirm();
                                }
                            });
                            // No listener call here, so the caller is not told about this close.
                            binding.label.setOnClickListener(v -> dismiss());

                            return binding.root;
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        // Thrown before any listener is attached, so a layout missing one of these ids fails when
        // the view is created.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public interface ImageConfirmListener {
        void onConfirm();
    }
}
