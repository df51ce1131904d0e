/*
 * Holds a relative-layout root together with label and value text views, all set once. getRoot
 * returns that root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RelativeTextBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView label;

    @NonNull
    public final TextView value;

    /**
     * Assigns root, label and value. Both text fields share the TextView type, so the argument
     * order alone decides which view becomes label and which becomes value.
     */
    public RelativeTextBinding(@NonNull RelativeLayout root, @NonNull TextView label, @NonNull TextView value,
                                @NonNull ImageView extraIcon, @NonNull TextView extraCamera, @NonNull TextView extraLabel) {
        this.root = root;
        this.label = label;
        this.value = value;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }


}
