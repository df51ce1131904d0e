/*
 * Holds a status panel's relative-layout root, an icon image view and a title text view, each set
 * once in the constructor. getRoot exposes the root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class StatusPanelBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView title;

    /**
     * Keeps the root, icon and title in final fields. The constructor's argument order differs
     * from the field order: the icon is the third argument and the title is the fifth.
     */
    public StatusPanelBinding(@NonNull RelativeLayout root, @NonNull ConstraintLayout extraLayout, @NonNull ImageView icon,
                               @NonNull LinearLayout extraLinear, @NonNull TextView title) {
        this.root = root;
        this.icon = icon;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }


}
