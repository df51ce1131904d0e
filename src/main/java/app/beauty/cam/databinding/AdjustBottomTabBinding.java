/*
 * Holds the views of the adjust panel's bottom tab bar: a container and a label for each of
 * beauty, filter, shape and style. The views are handed to the constructor ready-made. getRoot
 * returns the root so the bar can be used as a ViewBinding.
 */
package app.beauty.cam.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AdjustBottomTabBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final LinearLayout llBeauty;
    @NonNull
    public final LinearLayout llFilter;
    @NonNull
    public final LinearLayout llShape;
    @NonNull
    public final LinearLayout llStyle;
    @NonNull
    public final TextView tvBeauty;
    @NonNull
    public final TextView tvFilter;
    @NonNull
    public final TextView tvShape;
    @NonNull
    public final TextView tvStyle;

    /**
     * No lookups happen here, so the caller must pass non-null views taken from the same inflated
     * layout.
     */
    public AdjustBottomTabBinding(@NonNull View root, @NonNull LinearLayout llBeauty, @NonNull LinearLayout llFilter,
                                  @NonNull LinearLayout llShape, @NonNull LinearLayout llStyle, @NonNull TextView tvBeauty,
                                  @NonNull TextView tvFilter, @NonNull TextView tvShape, @NonNull TextView tvStyle) {
        this.root = root;
        this.llBeauty = llBeauty;
        this.llFilter = llFilter;
        this.llShape = llShape;
        this.llStyle = llStyle;
        this.tvBeauty = tvBeauty;
        this.tvFilter = tvFilter;
        this.tvShape = tvShape;
        this.tvStyle = tvStyle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
