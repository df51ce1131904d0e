/*
 * Holds the effect adjust panel's view and a back icon, so callers reach them without lookups;
 * getRoot hands over the outer view for attaching the panel.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prilaren.pelnovia.panel.view.AdjustEffectView;

public final class EffectPanelBinding implements ViewBinding {
    @NonNull
    public final View root;

    @NonNull
    public final AdjustEffectView effectView;

    @NonNull
    public final ImageView ivBack;

    /**
     * Stores the given references as they are; nothing is looked up or checked here.
     */
    public EffectPanelBinding(@NonNull View root, @NonNull AdjustEffectView effectView, @NonNull ImageView ivBack) {
        this.root = root;
        this.effectView = effectView;
        this.ivBack = ivBack;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
