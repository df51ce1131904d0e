/*
 * Holds the camera beauty panel's views: the AdjustBeautyView, the back and reset buttons, the
 * reset text and resetGroup, all passed to the constructor and stored as is.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.prilaren.pelnovia.panel.view.AdjustBeautyView;

public final class BeautyCameraBeautyBinding implements ViewBinding {
    @NonNull
    public final View root;

    @NonNull
    public final AdjustBeautyView beautyView;

    /**
     * A ConstraintLayout Group applies its visibility to every view it references, so one call can
     * show or hide them together.
     */
    @NonNull
    public final Group resetGroup;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final ImageView resetButton;

    @NonNull
    public final TextView resetText;

    public BeautyCameraBeautyBinding(@NonNull View root, @NonNull AdjustBeautyView beautyView, @NonNull Group resetGroup, @NonNull ImageView backButton, @NonNull ImageView resetButton, @NonNull TextView resetText) {
        this.root = root;
        this.beautyView = beautyView;
        this.resetGroup = resetGroup;
        this.backButton = backButton;
        this.resetButton = resetButton;
        this.resetText = resetText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
