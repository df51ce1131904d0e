/*
 * Builds its view by hand: it inflates a layout, looks up the one ImageView, wraps both in a
 * binding and starts the rotation on the image. The window is made non-focusable, and there are no
 * buttons, so only code can dismiss it.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.accarunit.beauty.camera.videocall.R;

import app.binding.LoadingDialogBinding;

/**
 * Loading dialog showing a rotating image, with no buttons and no listener.
 */
public class LoadingDialog extends BaseDialog {

    /**
     * Null until onCreateView has run.
     */
    public LoadingDialogBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is not null here because DialogFragment creates the dialog before
        // onCreateView. The flag keeps the window from taking key input focus.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        View view = getLayoutInflater().inflate(R.layout.br, null, false);
        // Only one view is bound, so its id goes straight into the exception when it is absent.
        ImageView loading = view.findViewById(com.gzy.baseopengl.R.id.iv_loading);
        if (loading == null) {
            String resourceName = view.getResources().getResourceName(com.gzy.baseopengl.R.id.iv_loading);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
        binding = new LoadingDialogBinding((ConstraintLayout) view, loading);

        // The rotation starts as soon as the view is created.
        Animation operatingAnim = AnimationUtils.loadAnimation(binding.root.getContext(), com.gzy.baseopengl.R.anim.anim_rotate);
        binding.loading.startAnimation(operatingAnim);
        // The root of the layout becomes the dialog's content.
        return binding.root;
    }
}
