/*
 * Pairs a root view with one RecyclerView list and a title text view, all fixed at construction.
 * getRoot returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ListPanelBinding implements ViewBinding {
    @NonNull
    public final View root;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final TextView title;

    /**
     * Stores the three views as passed. The root is typed as a plain View, so any layout type is
     * accepted.
     */
    public ListPanelBinding(@NonNull View root, @NonNull RecyclerView list, @NonNull TextView title) {
        this.root = root;
        this.list = list;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }


}
