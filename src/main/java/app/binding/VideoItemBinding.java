/*
 * Holds one video item's views: a SurfaceView that video can be drawn to and an ImageView, both in
 * a ConstraintLayout root that getRoot returns.
 */
package app.binding;

import android.view.View;
import android.view.SurfaceView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class VideoItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView imageView;

    /**
     * A SurfaceView's drawing surface exists only between its holder's surfaceCreated and
     * surfaceDestroyed callbacks, not for the whole life of the view.
     */
    @NonNull
    public final SurfaceView surfaceView;

    public VideoItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView imageView, @NonNull SurfaceView surfaceView) {
        this.root = root;
        this.imageView = imageView;
        this.surfaceView = surfaceView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
