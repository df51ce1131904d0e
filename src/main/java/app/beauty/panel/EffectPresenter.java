/*
 * Turns effect-panel callbacks into updates on the shared BeautyViewModel and into analytics
 * events. A group click posts a click event and then a group selection. Selecting an effect goes
 * through EffectSelector, which gets two callbacks: one saves settings and one shows a toast. A
 * favourite toggle updates the view model, persists the favourite id list and, on add, records the
 * group and English name through FileUtils; release undoes the panel's bus subscriptions.
 */
package app.beauty.panel;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.accarunit.beauty.camera.videocall.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.entity.effect.EffectGroup;
import com.prilaren.pelnovia.viewmodel.event.ClickEffectGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectGroupEvent;

import app.pelnovia.viewmodel.AppConfig;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.beauty.panel2.EffectPanel;
import app.beauty.resource.EffectSelector;
import app.behavior.FileUtils;
import app.camera.StyleResourceHelper;
import app.shader.StringUtils;
import app.util.BlendUtil;
import app.analytics.AnalyticsTracker;

import java.util.Map;

public class EffectPresenter extends BasePresenter implements EffectPanel.EffectPanelCallback {

    public final BeautyViewModel viewModel;
    public final AppConfig eventHub;
    /**
     * Set from outside; release touches it only when it is non-null.
     */
    public EffectPanel effectPanel;

    public EffectPresenter(Context context) {
        super(context);
        viewModel = BeautyViewModel.getInstance();
        eventHub = AppConfig.getInstance();
    }

    /**
     * The click is posted before the selection, and both carry the group name.
     */
    @Override
    public void onGroupClicked(EffectGroup group, int position) {
        viewModel.clickEffectGroupEvent.setValue(group.name, new ClickEffectGroupEvent(group.name), ClickEffectGroupEvent.class);
        viewModel.selectedEffectGroup.setValue(group.name, new SelectedEffectGroupEvent(group.name));
    }

    /**
     * Uses the literal name Favorite for both posts, in the same order as onGroupClicked, and
     * needs no matching entry in effectGroups.
     */
    @Override
    public void onFavoriteGroupClicked() {
        viewModel.clickEffectGroupEvent.setValue("Favorite", new ClickEffectGroupEvent("Favorite"), ClickEffectGroupEvent.class);
        viewModel.selectedEffectGroup.setValue("Favorite", new SelectedEffectGroupEvent("Favorite"));
    }

    /**
     * Posts a selection only when groupName equals the name of a group in effectGroups, stopping
     * at the first match; an unknown name posts nothing. Unlike onGroupClicked, it posts no click
     * event.
     */
    @Override
    public void onGroupSelected(String groupName) {
        for (EffectGroup group : viewModel.effectGroups.getValue()) {
            if (group.name.equals(groupName)) {
                viewModel.selectedEffectGroup.setValue(groupName, new SelectedEffectGroupEvent(group.name));
                break;
            }
        }
    }

    /**
     * toggleFavoriteEffect returns the state after the toggle, which picks both the toast text and
     * the event logged. The full favourite id list is saved on add and on remove; FileUtils
     * records the group and English name only on add.
     */
    @Override
    public void onFavoriteToggled(Effect effect) {
        boolean isFavorite = viewModel.toggleFavoriteEffect(effect);

        String tip = context.getString(isFavorite ? R.string.el : R.string.en);
        StringUtils.showToast(tip);

        StyleResourceHelper.saveFavoriteStyles(viewModel.favoriteEffectIds.getValue(), null);

        if (isFavorite) {
            // 行为模型 “style_favorite_add”
            AnalyticsTracker.track("", "行为模型_GP_WAFilter", "style_favorite_add", "behavior_wafilter", "gp_1.4.0");
            FileUtils.saveFavoriteGroup(effect.groupName);
            FileUtils.saveFavoriteEffect(effect.name.en);
        } else {
            // 行为模型 “style_favorite_remove”
            AnalyticsTracker.track("", "行为模型_GP_WAFilter", "style_favorite_remove", "behavior_wafilter", "gp_1.4.0");
        }
    }

    /**
     * A null effect clears the selection to -1 and saves at once, without going through
     * EffectSelector. Choosing the id already selected returns before any analytics, so repeated
     * taps on the same effect log nothing.
     */
    @Override
    public void onEffectSelected(Effect effect) {
        if (effect == null) {
            viewModel.selectedEffectId.setValue(-1L, new SelectedEffectEvent(null));
            viewModel.saveSettings();
            // 行为模型 “pelnovia_style_none”
            AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_style_none", "behavior_wafilter", "gp_1.3.0");
            return;
        }

        if (viewModel.selectedEffectId.getValue() == effect.id) {
            return;
        }

        // The analytics below run right after applySelection returns, no matter which of its two
        // callbacks runs, so a click is counted even when the toast callback is the one taken.
        EffectSelector.getInstance().applySelection(effect,
                () -> viewModel.saveSettings(), () -> {
                    StringUtils.showToast(FileUtils.context.getString(R.string.ej));
                });
        // 行为模型 "pelnovia_style_click"
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_style_click", "behavior_wafilter", "gp_1.3.0");

        // 资源统计
        AnalyticsTracker.track("", "资源统计_GP_WAFilter", BlendUtil.concat("pelnovia_style_", effect.groupName), "resource_wafilter", "gp_1.3.0");
        // Two resource events with the "pelnovia_style_" prefix: one for the group and one for
        // the English effect name.
        AnalyticsTracker.track("", "资源统计_GP_WAFilter", BlendUtil.concat("pelnovia_style_", effect.name.en), "resource_wafilter", "gp_1.3.0");

        // Background effects log one extra behavior event and one extra resource event prefixed
        // "pelnovia_background_".
        if(effect.groupName.equals("Background")){
            // The group test is an exact, case-sensitive match on the name Background.
            AnalyticsTracker.track("","行为模型_GP_WAFilter", "style_background_bcclick" ,"behavior_wafilter","gp_1.4.0");
            // "pelnovia_background_%s"
            AnalyticsTracker.track("", "资源统计_GP_WAFilter", BlendUtil.concat("pelnovia_background_", effect.name.en), "resource_wafilter", "gp_1.4.0");
        }
    }

    /**
     * Removes each observer the effect panel registered, keyed by bus channel, and clears the map
     * so a repeat call removes nothing more. It then has the effect view drop its own observers.
     * Does nothing before effectPanel is set.
     */
    public void release() {
        if (effectPanel != null) {
            // 取消事件订阅
            for (Map.Entry<String, Observer> entry : effectPanel.observers.entrySet()) {
                LiveEventBus.get(entry.getKey()).removeObserver(entry.getValue());
            }
            effectPanel.observers.clear();

            effectPanel.binding.effectView.removeObservers();
        }
    }
}
