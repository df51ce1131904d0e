/*
 * Holds the filter adjust panel's views: the filter view, a back icon, and a reset control made of
 * an icon, a label and a ConstraintLayout Group. getRoot returns the outer view for attaching the
 * panel.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.prilaren.pelnovia.panel.view.AdjustFilterView;

public final class FilterViewBinding implements ViewBinding {
    @NonNull
    public final View root;

    /**
     * Changing a Group's visibility applies to every view it references in the layout, so the
     * reset control can be shown or hidden as one.
     */
    @NonNull
    public final Group btnReset;

    @NonNull
    public final AdjustFilterView filterView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivReset;

    @NonNull
    public final TextView tvReset;

    public FilterViewBinding(@NonNull View root, @NonNull Group btnReset, @NonNull AdjustFilterView filterView, @NonNull ImageView ivBack, @NonNull ImageView ivReset, @NonNull TextView tvReset) {
        this.root = root;
        this.btnReset = btnReset;
        this.filterView = filterView;
        this.ivBack = ivBack;
        this.ivReset = ivReset;
        this.tvReset = tvReset;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
