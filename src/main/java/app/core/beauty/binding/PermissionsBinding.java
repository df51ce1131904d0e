/*
 * Holds a back button and a RecyclerView list under a RelativeLayout root as typed fields, and
 * getRoot hands that root to whatever shows the screen.
 */
package app.core.beauty.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * tvTitle, topBg, tvPerReq are accepted but not kept.
 */
public final class PermissionsBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final RecyclerView rvPermissions;

    /**
     * Only the first three arguments are stored, so the last three can be any views of the right
     * type without changing what callers see.
     */
    public PermissionsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack, @NonNull RecyclerView rvPermissions, @NonNull TextView tvTitle, @NonNull ConstraintLayout topBg, @NonNull TextView tvPerReq) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.rvPermissions = rvPermissions;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
