package app.beauty.panel2;

import com.prilaren.pelnovia.entity.effect.EffectGroup;
import com.prilaren.pelnovia.panel.view.AdjustEffectView;

import app.home.adapter.EffectGroupAdapter;

/**
 * Forwards group picks and the favourites button to the view's callback. The button arrives as
 * onFavoriteEffectGroupClicked. Both are dropped while view.callback is null.
 */
public class AdjustEffectGroupForwarder implements EffectGroupAdapter.GroupCallback {
    public final AdjustEffectView view;

    public AdjustEffectGroupForwarder(AdjustEffectView v) {
        view = v;
    }

    @Override
    public void onGroupSelected(EffectGroup group, int pos) {
        if (view.callback != null) {
            view.callback.onEffectGroupItemClicked(group, pos);
        }
    }

    @Override
    public void onFavoriteGroupClicked() {
        if (view.callback != null) {
            view.callback.onFavoriteEffectGroupClicked();
        }
    }
}
