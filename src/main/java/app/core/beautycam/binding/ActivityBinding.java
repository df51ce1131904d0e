/*
 * Holds the looks screen's views as typed fields: the camera container, a floating circle view,
 * back, start-call and camera-switch buttons, a render performance widget and a no-face text.
 * Callers build it once from the inflated layout and show getRoot.
 */
package app.core.beautycam.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prilaren.pelnovia.widget.CameraCircleFloatingView;
import com.prilaren.pelnovia.widget.RenderPerformanceView;

/**
 * The looks screen (layout a8). The root is handed in twice; the second is not kept.
 */
public final class ActivityBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;
    @NonNull
    public final FrameLayout cameraContainer;
    @NonNull
    public final CameraCircleFloatingView circleView;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final ImageView startCallButton;
    @NonNull
    public final ImageView switchCameraButton;
    @NonNull
    public final RenderPerformanceView performanceView;
    @NonNull
    public final TextView noFaceText;

    /**
     * rootAgain must still be passed in eighth place. backButton, startCallButton and
     * switchCameraButton share a type, so a call that swaps them compiles and wires the wrong
     * button.
     */
    public ActivityBinding(@NonNull RelativeLayout root, @NonNull FrameLayout cameraContainer,
                           @NonNull CameraCircleFloatingView circleView, @NonNull ImageView backButton,
                           @NonNull ImageView startCallButton, @NonNull ImageView switchCameraButton,
                           @NonNull RenderPerformanceView performanceView, @NonNull RelativeLayout rootAgain,
                           @NonNull TextView noFaceText) {
        this.root = root;
        this.cameraContainer = cameraContainer;
        this.circleView = circleView;
        this.backButton = backButton;
        this.startCallButton = startCallButton;
        this.switchCameraButton = switchCameraButton;
        this.performanceView = performanceView;
        this.noFaceText = noFaceText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
