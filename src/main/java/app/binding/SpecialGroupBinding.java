/*
 * Holds one entry that is a single image button: a ConstraintLayout root and its ImageView, with
 * getRoot returning the root. Unlike the group item binding, it has no name text or selected line.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class SpecialGroupBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivBtn;

    public SpecialGroupBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBtn) {
        this.rootView = rootView;
        this.ivBtn = ivBtn;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
