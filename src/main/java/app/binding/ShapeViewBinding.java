/*
 * Holds the reshape panel's views: the shape adjust view, a back icon, and a reset control made of
 * an icon, a label and a Group. getRoot returns the outer view for attaching the panel.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.prilaren.pelnovia.panel.view.AdjustShapeView;

public final class ShapeViewBinding implements ViewBinding {
    @NonNull
    public final View root;

    @NonNull
    public final Group btnReset;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivReset;

    @NonNull
    public final AdjustShapeView shapeView;

    @NonNull
    public final TextView tvReset;

    /**
     * The order differs from the filter panel's binding: ivBack and ivReset come before the panel
     * view here. Both ImageViews share a type, so swapping them compiles.
     */
    public ShapeViewBinding(@NonNull View root, @NonNull Group btnReset, @NonNull ImageView ivBack, @NonNull ImageView ivReset, @NonNull AdjustShapeView shapeView, @NonNull TextView tvReset) {
        this.root = root;
        this.btnReset = btnReset;
        this.ivBack = ivBack;
        this.ivReset = ivReset;
        this.shapeView = shapeView;
        this.tvReset = tvReset;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
