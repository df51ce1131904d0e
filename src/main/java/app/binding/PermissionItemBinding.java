/*
 * Holds one permission row's views: an icon, a title, a description and a settings button, all
 * inside a RelativeLayout root that getRoot returns.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * info are accepted but not kept.
 */
public final class PermissionItemBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    /**
     * This is a RelativeLayout rather than a button widget, so any click handling is set on the
     * layout itself.
     */
    @NonNull
    public final RelativeLayout settingsButton;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView descView;

    @NonNull
    public final TextView titleView;

    /**
     * iconView and info come before descView and titleView; the two TextViews share a type, so
     * swapping them still compiles.
     */
    public PermissionItemBinding(@NonNull RelativeLayout root, @NonNull RelativeLayout settingsButton, @NonNull ImageView iconView, @NonNull LinearLayout info, @NonNull TextView descView, @NonNull TextView titleView) {
        this.root = root;
        this.settingsButton = settingsButton;
        this.iconView = iconView;
        this.descView = descView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
