/*
 * Holds the beauty camera screen's views as typed fields: a container for the camera view, top and
 * bottom containers, the curtain, shutter and toast widgets, and a text view for when no face is
 * found. getRoot returns the ConstraintLayout root.
 */
package app.core.beauty.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prilaren.pelnovia.widget.CameraCurtainView;
import com.prilaren.pelnovia.widget.RepeatToastView;
import com.prilaren.pelnovia.widget.ShutterView;

public final class BeautyCameraBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final FrameLayout cameraContainer;

    @NonNull
    public final CameraCurtainView curtainView;

    @NonNull
    public final FrameLayout bottomContainer;

    @NonNull
    public final FrameLayout topContainer;

    @NonNull
    public final ShutterView shutterView;

    @NonNull
    public final RepeatToastView toastView;

    @NonNull
    public final TextView noFaceView;

    /**
     * Every argument is kept. Three are FrameLayouts, so a call that swaps cameraContainer,
     * bottomContainer and topContainer still compiles; their order must be kept by hand.
     */
    public BeautyCameraBinding(@NonNull ConstraintLayout root, @NonNull FrameLayout cameraContainer, @NonNull CameraCurtainView curtainView, @NonNull FrameLayout bottomContainer, @NonNull FrameLayout topContainer, @NonNull ShutterView shutterView, @NonNull RepeatToastView toastView, @NonNull TextView noFaceView) {
        this.root = root;
        this.cameraContainer = cameraContainer;
        this.curtainView = curtainView;
        this.bottomContainer = bottomContainer;
        this.topContainer = topContainer;
        this.shutterView = shutterView;
        this.toastView = toastView;
        this.noFaceView = noFaceView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
