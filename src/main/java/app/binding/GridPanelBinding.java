/*
 * Holds a constraint-layout panel with an icon, a title and three RecyclerViews (listFirst,
 * listSecond, listThird). All of these are set once by the constructor. getRoot returns the panel
 * root so callers can attach it.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class GridPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final RecyclerView listFirst;

    @NonNull
    public final RecyclerView listSecond;

    @NonNull
    public final RecyclerView listThird;

    @NonNull
    public final TextView title;

    /**
     * Copies all six views into final fields without checks. Swapping the order of the three
     * RecyclerView arguments would silently bind the wrong lists, because they share a type.
     */
    public GridPanelBinding(@NonNull ConstraintLayout root, @NonNull ImageView icon, @NonNull RecyclerView listFirst,
                             @NonNull RecyclerView listSecond, @NonNull RecyclerView listThird, @NonNull TextView title) {
        this.root = root;
        this.icon = icon;
        this.listFirst = listFirst;
        this.listSecond = listSecond;
        this.listThird = listThird;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }


}
