/*
 * Connects the beauty panel to the shared BeautyViewModel. A panel selection is written to the
 * view model's selected-beauty value and saved, and an observer on that value logs one analytics
 * event per known id. reset clears the selection to -1, resets intensities and saves. Observers
 * held here and by the panel are kept keyed by bus channel name so that release can unsubscribe
 * them.
 */
package app.beauty.panel;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.viewmodel.event.SelectedBeautyEvent;

import app.pelnovia.viewmodel.AppConfig;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.beauty.panel2.BeautyCameraBeautyView;
import app.analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class BeautyPresenter extends BasePresenter implements BeautyCameraBeautyView.Callback {

    public final BeautyViewModel viewModel;
    public final AppConfig eventHub;
    public BeautyCameraBeautyView beautyPanel;
    /**
     * Maps an event-bus channel name (an event class's toString) to its observer; release walks
     * this map to unsubscribe and then empties it.
     */
    public Map<String, Observer> observers = new HashMap<>();

    public BeautyPresenter(Context context) {
        super(context);
        viewModel = BeautyViewModel.getInstance();
        eventHub = AppConfig.getInstance();

        // 美颜选中时打点
        Observer selectBeautyObserver =
                viewModel.selectedBeautyId.observeStickyForever(event -> trackBeautyEvent((SelectedBeautyEvent) event));
        // The returned observer is stored under the event class's string so release can later
        // remove it from the bus channel of that name.
        observers.put(SelectedBeautyEvent.class.toString(), selectBeautyObserver);
    }

    /**
     * Posts the id with its event on selectedBeautyId, where the constructor's observer turns it
     * into an analytics event, then persists settings.
     */
    @Override
    public void onBeautySelected(int beautyId) {
        viewModel.selectedBeautyId.setValue(beautyId, new SelectedBeautyEvent(beautyId));
        viewModel.saveSettings();
    }

    /**
     * -1 matches no case in trackBeautyEvent, so this selection produces no per-item analytics;
     * the reset gets its own event below. saveSettings runs last so it covers both the cleared
     * selection and the reset intensities.
     */
    public void reset() {
        viewModel.selectedBeautyId.setValue(-1, new SelectedBeautyEvent(-1));
        viewModel.resetBeautyIntensities();
        viewModel.saveSettings();
        // 行为模型 美颜重置 “pelnovia_beauty_reset”
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_beauty_reset", "behavior_wafilter", "gp_1.3.0");
    }

    /**
     * Unsubscribes the beauty panel's bus observers and its view's observers first, then this
     * presenter's own; the panel part is skipped if no panel was attached. Both maps are cleared,
     * so a second call removes nothing more.
     */
    public void release() {
        if (beautyPanel != null) {
            // 取消事件订阅
            for (Map.Entry<String, Observer> entry : beautyPanel.observers.entrySet()) {
                LiveEventBus.get(entry.getKey()).removeObserver(entry.getValue());
            }
            beautyPanel.observers.clear();

            beautyPanel.binding.beautyView.removeObservers();
        }
        // 取消事件订阅
        for (Map.Entry<String, Observer> entry : observers.entrySet()) {
            LiveEventBus.get(entry.getKey()).removeObserver(entry.getValue());
        }
        observers.clear();
    }

    // 美颜点击打点
    public void trackBeautyEvent(SelectedBeautyEvent event) {
        // Each listed id logs one behaviour event with a fixed name; any other id, including the
        // -1 posted by reset, falls through the switch and logs nothing. Example: id 13 logs
        // pelnovia_beauty_tuning.
        switch (event.id) {
            // 提亮 “pelnovia_beauty_brighten”
            case 17:
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_beauty_brighten", "behavior_wafilter", "gp_1.3.0");
                break;
            // 磨皮 pelnovia_beauty_smooth
            case 0:
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_beauty_smooth", "behavior_wafilter", "gp_1.3.0");
                break;
            // 美牙 "pelnovia_beauty_teeth"
            case 1:
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_beauty_teeth", "behavior_wafilter", "gp_1.3.0");
                break;
            // 眼袋  pelnovia_beauty_eyebag
            case 2:
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_beauty_eyebag", "behavior_wafilter", "gp_1.3.0");
                break;
            // 法令纹  pelnovia_beauty_nasolabial
            case 3:
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_beauty_nasolabial", "behavior_wafilter", "gp_1.3.0");
                break;
            case 13:
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_beauty_tuning", "behavior_wafilter", "gp_1.3.0");
                break;
            case 14:
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_beauty_skin", "behavior_wafilter", "gp_1.3.0");
                break;
            case 6:
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_beauty_texture", "behavior_wafilter", "gp_1.3.0");
                break;
            case 7:
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_beauty_matte", "behavior_wafilter", "gp_1.3.0");
                break;
            case 9:
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_beauty_highlight", "behavior_wafilter", "gp_1.3.0");
                break;
            case 11:
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_beauty_lips", "behavior_wafilter", "gp_1.3.0");
                break;
        }
    }
}
