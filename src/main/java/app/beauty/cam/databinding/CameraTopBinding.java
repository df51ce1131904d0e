/*
 * Bundles the camera screen's top bar views: the album, back, flashlight, ratio and switch-camera
 * buttons, the clRatioSubPanel container and four ratio image views. It only stores the references
 * passed to its constructor and exposes the root through getRoot for ViewBinding users.
 */
package app.beauty.cam.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CameraTopBinding implements ViewBinding {
    @NonNull
    public final View root;

    @NonNull
    public final ImageView btnAlbum;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final ImageView btnFlashlight;

    @NonNull
    public final ImageView btnRatio;

    @NonNull
    public final ImageView btnSwitchCamera;

    /**
     * The one ConstraintLayout among the bound views; the four ratio image views follow it.
     */
    @NonNull
    public final ConstraintLayout clRatioSubPanel;

    @NonNull
    public final ImageView ivRatio11;

    @NonNull
    public final ImageView ivRatio34;

    @NonNull
    public final ImageView ivRatio916;

    @NonNull
    public final ImageView ivRatioFull;

    public CameraTopBinding(@NonNull View root, @NonNull ImageView btnAlbum, @NonNull ImageView btnBack, @NonNull ImageView btnFlashlight, @NonNull ImageView btnRatio, @NonNull ImageView btnSwitchCamera, @NonNull ConstraintLayout clRatioSubPanel, @NonNull ImageView ivRatio11, @NonNull ImageView ivRatio34, @NonNull ImageView ivRatio916, @NonNull ImageView ivRatioFull) {
        this.root = root;
        this.btnAlbum = btnAlbum;
        this.btnBack = btnBack;
        this.btnFlashlight = btnFlashlight;
        this.btnRatio = btnRatio;
        this.btnSwitchCamera = btnSwitchCamera;
        this.clRatioSubPanel = clRatioSubPanel;
        this.ivRatio11 = ivRatio11;
        this.ivRatio34 = ivRatio34;
        this.ivRatio916 = ivRatio916;
        this.ivRatioFull = ivRatioFull;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
