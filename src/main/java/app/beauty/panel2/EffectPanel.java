/*
 * Inflates the effect layout into itself and wraps the effect view and back button in a binding.
 * The panel registers as the effect view's callback and passes every event on unchanged to the
 * EffectPanelCallback, so the owner decides what a group tap, favourite toggle or selection does.
 * Events that arrive before setCallback are dropped. Back writes tab 0 to AppConfig's selectedTab.
 */
package app.beauty.panel2;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.accarunit.beauty.camera.videocall.R;
import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.entity.effect.EffectGroup;
import com.prilaren.pelnovia.panel.view.AdjustEffectView;
import com.prilaren.pelnovia.viewmodel.event.SelectedTabChangeEvent;

import app.binding.EffectPanelBinding;
import app.pelnovia.viewmodel.AppConfig;
import app.shader.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The camera's style panel: the effect list with a back button to the tab bar. The list's picks
 * reach the callback: group taps, the favourite group, a group scrolled into view, a long-press
 * favourite toggle and the chosen effect.
 */
public class EffectPanel extends ConstraintLayout implements AdjustEffectView.EffectCallback {

    public interface EffectPanelCallback {
        void onGroupClicked(EffectGroup group, int position);

        void onFavoriteGroupClicked();

        void onGroupSelected(String groupName);

        void onFavoriteToggled(Effect effect);

        void onEffectSelected(Effect effect);
    }

    public final Map<String, Observer> observers = new HashMap<>();

    public final EffectPanelBinding binding;

    public EffectPanelCallback callback;

    public EffectPanel(Context context) {
        super(context);
        // With this as root, View.inflate attaches the layout to the panel and returns the panel,
        // so findViewById searches its new children.
        View root = View.inflate(context, R.layout.camera_effect_panel, this);
        binding = new EffectPanelBinding(root, root.findViewById(R.id.effect_view), root.findViewById(R.id.iv_back));
        setBackgroundResource(R.drawable.cf);
        binding.effectView.setUseDarkStyle(true);
        binding.effectView.setCallback(this);
        binding.ivBack.setOnClickListener(this::onTabClick);
    }

    public void onTabClick(View view) {
        // Gated by StringUtils.canClick like the other camera taps, and the SelectedTabChangeEvent
        // carries the same tab 0.
        if (StringUtils.canClick()) {
            AppConfig.getInstance().selectedTab.setValue(0, new SelectedTabChangeEvent(0, 1));
        }
    }

    public void setCallback(EffectPanelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onEffectGroupItemClicked(EffectGroup group, int position) {
        if (callback != null) {
            callback.onGroupClicked(group, position);
        }
    }

    @Override
    public void onFavoriteEffectGroupClicked() {
        if (callback != null) {
            callback.onFavoriteGroupClicked();
        }
    }

    @Override
    public void onEffectNameSelected(String name) {
        if (callback != null) {
            callback.onGroupSelected(name);
        }
    }

    @Override
    public void onEffectFavoriteToggled(Effect effect) {
        if (callback != null) {
            callback.onFavoriteToggled(effect);
        }
    }

    @Override
    public void onEffectSelected(Effect effect) {
        if (callback != null) {
            callback.onEffectSelected(effect);
        }
    }
}
