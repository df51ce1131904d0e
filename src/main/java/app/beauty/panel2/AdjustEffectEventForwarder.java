package app.beauty.panel2;

import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.panel.view.AdjustEffectView;

import app.home.adapter.EffectAdapter;

/**
 * A long press arrives as onEffectFavoriteToggled. A selection is forwarded, then settings are
 * saved, and only when a callback is set.
 */
public class AdjustEffectEventForwarder implements EffectAdapter.Callback {
    public final AdjustEffectView view;

    public AdjustEffectEventForwarder(AdjustEffectView v) {
        this.view = v;
    }

    @Override
    public void onEffectLongPressed(Effect effect) {
        if (view.callback != null) {
            view.callback.onEffectFavoriteToggled(effect);
        }
    }

    @Override
    public void onEffectSelected(Effect effect) {
        if (view.callback != null) {
            view.callback.onEffectSelected(effect);
            view.viewModel.saveSettings();
        }
    }
}
