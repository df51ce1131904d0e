/*
 * Holds a root view and two RecyclerViews, listFirst and listSecond, set once by the constructor.
 * getRoot returns the root as ViewBinding requires.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class DualListBinding implements ViewBinding {
    @NonNull
    public final View root;

    @NonNull
    public final RecyclerView listFirst;

    @NonNull
    public final RecyclerView listSecond;

    /**
     * Stores the three views as given. No lookup or checking happens here, so the caller must
     * supply views from the matching layout.
     */
    public DualListBinding(@NonNull View root, @NonNull RecyclerView listFirst, @NonNull RecyclerView listSecond) {
        this.root = root;
        this.listFirst = listFirst;
        this.listSecond = listSecond;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }


}
