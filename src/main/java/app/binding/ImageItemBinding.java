/*
 * Holds a list item showing one image: the ConstraintLayout row and its ImageView, with getRoot
 * returning the row for attaching.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ImageItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView imageView;

    /**
     * Keeps the two references unchanged; nothing is inflated or looked up here.
     */
    public ImageItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView imageView) {
        this.root = root;
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
