/*
 * Shows an info panel with an image area, a back icon, a text block and an OK label, bound by id
 * into a StatusPanelBinding. A press on binding.title dismisses, records an ok event with
 * WaVersionTracker and calls onConfirm. A press on binding.icon dismisses, records a back event
 * and calls onBack. Both calls reach the listener through a cast to CameraListener, so any
 * listener set here must also implement CameraListener or the cast throws ClassCastException.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.accarunit.beauty.camera.videocall.R;

import app.binding.StatusPanelBinding;
import app.camera.CameraListener;
import app.behavior.WaVersionTracker;

public class ImageDialog extends BaseDialog {

    public StatusPanelBinding binding;
    /**
     * Typed as ImageListener, which declares no methods; the click handlers reach it only through
     * the CameraListener cast.
     */
    public ImageListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.bs, null, false);
        // Bind the views by hand; the id of the first missing one is reported
        int missingId = R.id.cl_image;
        ConstraintLayout imageLayout = view.findViewById(R.id.cl_image);
        if (imageLayout != null) {
            missingId = com.gzy.baseopengl.R.id.iv_back;
            ImageView backImage = view.findViewById(com.gzy.baseopengl.R.id.iv_back);
            if (backImage != null) {
                missingId = R.id.ll_text;
                LinearLayout textLayout = view.findViewById(R.id.ll_text);
                if (textLayout != null) {
                    missingId = R.id.tv_ok;
                    TextView okText = view.findViewById(R.id.tv_ok);
                    if (okText != null) {
                        binding = new StatusPanelBinding((RelativeLayout) view, imageLayout, backImage, textLayout, okText);

                        binding.title.setOnClickListener(v -> {
                            dismiss();
                            // The tracking event is recorded even when no listener is set.
                            WaVersionTracker.secureInfoPageOk();
                            if (listener != null) {
                                ((CameraListener) listener).onConfirm();
                            }
                        });

                        binding.icon.setOnClickListener(v -> {
                            dismiss();
                            // Same order as the OK path: dismiss, track, then the callback, which
                            // here is onBack.
                            WaVersionTracker.secureInfoPageBack();
                            if (listener != null) {
                                ((CameraListener) listener).onBack();
                            }
                        });

                        return binding.root;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        // Thrown when any of the four ids is absent from the layout, naming the first one that is
        // missing.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Declares no methods; it serves only as the type of the listener field.
     */
    public interface ImageListener {

    }
}
