/*
 * Holds one intro page's views: an image, a title and a description inside a ConstraintLayout
 * root. getRoot returns that root so the page can be attached.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class IntroPageBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView descView;

    @NonNull
    public final TextView titleView;

    /**
     * descView comes before titleView in the parameters; swapping the two TextViews compiles but
     * puts each text in the other's place.
     */
    public IntroPageBinding(@NonNull ConstraintLayout root, @NonNull ImageView imageView, @NonNull TextView descView, @NonNull TextView titleView) {
        this.root = root;
        this.imageView = imageView;
        this.descView = descView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
