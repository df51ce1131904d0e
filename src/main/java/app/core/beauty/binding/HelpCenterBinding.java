/*
 * Holds the help center screen's views: a back icon, a guide layout, and two
 * NestedExpandaleListView lists, one for help entries and one for Q&A, under a RelativeLayout root
 * that getRoot returns.
 */
package app.core.beauty.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prilaren.pelnovia.widget.NestedExpandaleListView;

/**
 * ivGuide, tvGuide1, tvGuide2, tvQa are accepted but not kept.
 */
public final class HelpCenterBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final ConstraintLayout clGuide;

    @NonNull
    public final NestedExpandaleListView rvHelpCenter;

    @NonNull
    public final NestedExpandaleListView rvQa;

    /**
     * Takes nine positional arguments, several of the same type, so the two lists or the
     * ImageViews can be swapped without a compile error. Note that ivGuide sits between clGuide
     * and rvHelpCenter.
     */
    public HelpCenterBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack, @NonNull ConstraintLayout clGuide, @NonNull ImageView ivGuide, @NonNull NestedExpandaleListView rvHelpCenter, @NonNull NestedExpandaleListView rvQa, @NonNull TextView tvGuide1, @NonNull TextView tvGuide2, @NonNull TextView tvQa) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.clGuide = clGuide;
        this.rvHelpCenter = rvHelpCenter;
        this.rvQa = rvQa;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
