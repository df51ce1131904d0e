/*
 * Holds a root view, three constraint-layout panels (top, mid, bottom) and a RepeatToastView, all
 * fixed at construction. getRoot returns the root so the whole panel set can be shown.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prilaren.pelnovia.widget.RepeatToastView;

public final class ToastPanelBinding implements ViewBinding {
    @NonNull
    public final View root;

    @NonNull
    public final ConstraintLayout topPanel;

    @NonNull
    public final ConstraintLayout midPanel;

    @NonNull
    public final ConstraintLayout bottomPanel;

    @NonNull
    public final RepeatToastView toast;

    /**
     * Assigns root, the three panels and the toast. The three panels share the ConstraintLayout
     * type, so their positional order decides which one becomes top, mid or bottom.
     */
    public ToastPanelBinding(@NonNull View root, @NonNull ConstraintLayout topPanel, @NonNull ConstraintLayout midPanel,
                              @NonNull ConstraintLayout bottomPanel, @NonNull View extraGuide,
                              @NonNull RepeatToastView toast) {
        this.root = root;
        this.topPanel = topPanel;
        this.midPanel = midPanel;
        this.bottomPanel = bottomPanel;
        this.toast = toast;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }


}
