/*
 * Holds the views of a screen whose only control is a back button, so callers reach them as typed
 * fields instead of looking them up by id.
 */
package app.core.beauty.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LicenseBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView btnBack;

    public LicenseBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack) {
        this.rootView = rootView;
        this.btnBack = btnBack;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
