/*
 * Holds one group entry's views: an icon, a name and a selected line, inside a ConstraintLayout
 * that getRoot returns.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class GroupItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivGroupIcon;

    /**
     * Typed as a plain View, so only generic View calls such as visibility or background are
     * available on it.
     */
    @NonNull
    public final View selectedLine;

    @NonNull
    public final TextView tvGroupName;

    public GroupItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivGroupIcon, @NonNull View selectedLine, @NonNull TextView tvGroupName) {
        this.rootView = rootView;
        this.ivGroupIcon = ivGroupIcon;
        this.selectedLine = selectedLine;
        this.tvGroupName = tvGroupName;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
