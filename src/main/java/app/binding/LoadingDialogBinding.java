/*
 * Holds the loading dialog's views, a ConstraintLayout root and one ImageView. getRoot returns the
 * root, which is the view that gets attached wherever the binding is shown.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LoadingDialogBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView loading;

    public LoadingDialogBinding(@NonNull ConstraintLayout root, @NonNull ImageView loading) {
        this.root = root;
        this.loading = loading;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
