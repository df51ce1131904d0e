/*
 * Builds the adjust panel and swaps its centre view to match the selected bottom tab. The
 * constructor creates the floating, adjust and side-tool presenters, then subscribes to tab-change
 * events so that each change calls showAdjustView. getPanel assembles the panel once with the
 * floating panel, the bottom tab panel and the current tab's view. showAdjustView reads
 * editModel.selectedTab, lazily creates that tab's view on adjustPresenter and swaps it in.
 * release drops the tab subscription and releases the adjust and side-tool presenters.
 */
package app.beauty.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.panel.view.AdjustBeautyView;
import com.prilaren.pelnovia.panel.view.AdjustEffectView;
import com.prilaren.pelnovia.panel.view.AdjustFilterView;
import com.prilaren.pelnovia.panel.view.AdjustShapeView;
import com.prilaren.pelnovia.viewmodel.event.SelectedTabChangeEvent;

import app.pelnovia.viewmodel.BeautyViewModel;
import app.pelnovia.viewmodel.EditModel;
import app.beauty.panel2.AdjustBottomTabPanel;
import app.beauty.panel2.AdjustPanelView;
import app.beauty.panel2.AdjustTopBtnPanelView;

import java.util.HashMap;
import java.util.Map;

public class MainPanelPresenter extends BasePresenter implements AdjustPanelView.Callback {
    public final SideToolPresenter sideToolPresenter;
    public final AdjustPanelPresenter adjustPresenter;
    public final FloatingPanelPresenter floatingPresenter;
    public final EditModel editModel;

    public AdjustPanelView panel;

    /**
     * Channel name mapped to observer, kept so release can unsubscribe the tab observer.
     */
    public final Map<String, Observer> observers = new HashMap<>();

    public MainPanelPresenter(Context context, boolean floatingEnabled) {
        super(context);
        // The three presenters share context and floatingEnabled; getPanel and showAdjustView read
        // and fill their panel fields directly.
        floatingPresenter = new FloatingPanelPresenter(context, floatingEnabled);
        adjustPresenter = new AdjustPanelPresenter(context, floatingEnabled);
        sideToolPresenter = new SideToolPresenter(context, floatingEnabled);

        BeautyViewModel.getInstance();
        editModel = EditModel.getInstance();

        // 底部Tab切换显示效果、滤镜等面板
        Observer tabObserver = event -> showAdjustView();
        // The observer ignores the event's content and rereads selectedTab. It is subscribed last,
        // after the presenters and editModel are set, because a sticky subscription also receives
        // an earlier event, and showAdjustView uses all of them.
        observers.put(SelectedTabChangeEvent.class.toString(), tabObserver);
        LiveEventBus.get(SelectedTabChangeEvent.class.toString())
                .observeStickyForever(tabObserver);
    }

    /**
     * panel is assigned before showAdjustView runs, so the getPanel call inside it returns this
     * instance instead of building a second one. Floating and bottom tab panels already held by
     * their presenters are reused rather than replaced.
     */
    public AdjustPanelView getPanel() {
        if (panel == null) {
            panel = new AdjustPanelView(context, null);
            panel.setCallback(this);
            if (floatingPresenter.floatingPanel == null) {
                floatingPresenter.floatingPanel = new AdjustTopBtnPanelView(floatingPresenter.context);
                floatingPresenter.floatingPanel.setCallback(floatingPresenter);
                floatingPresenter.floatingPanel.setFloatingPanel(floatingPresenter.floatingEnabled);
            }
            panel.addView(floatingPresenter.floatingPanel, 1);
            if (sideToolPresenter.bottomTabPanel == null) {
                sideToolPresenter.bottomTabPanel = new AdjustBottomTabPanel(sideToolPresenter.context);
                sideToolPresenter.bottomTabPanel.setCallback(sideToolPresenter);
            }
            panel.addView(sideToolPresenter.bottomTabPanel, 3);
            // The panel opens on the selected tab's view.
            showAdjustView();
        }
        return panel;
    }

    /**
     * Tabs 1 to 4 map to the effect, beauty, shape and filter views. Example: selectedTab 3
     * creates AdjustShapeView on first use, stores it in adjustPresenter.shapePanel and shows it;
     * a later switch back to tab 3 reuses that same view object.
     */
    public void showAdjustView() {
        int selectedTab = editModel.selectedTab.getValue();
        AdjustPanelView panelView = getPanel();
        ViewGroup adjustView = null;
        if (selectedTab == 1) {
            if (adjustPresenter.effectPanel == null) {
                adjustPresenter.effectPanel = new AdjustEffectView(adjustPresenter.context, null);
                adjustPresenter.effectPanel.setCallback(adjustPresenter);
            }
            adjustView = adjustPresenter.effectPanel;
        } else if (selectedTab == 2) {
            if (adjustPresenter.beautyPanel == null) {
                adjustPresenter.beautyPanel = new AdjustBeautyView(adjustPresenter.context, null);
                adjustPresenter.beautyPanel.setCallback(adjustPresenter);
            }
            adjustView = adjustPresenter.beautyPanel;
        } else if (selectedTab == 3) {
            if (adjustPresenter.shapePanel == null) {
                adjustPresenter.shapePanel = new AdjustShapeView(adjustPresenter.context, null);
                adjustPresenter.shapePanel.setCallback(adjustPresenter);
            }
            adjustView = adjustPresenter.shapePanel;
        } else if (selectedTab == 4) {
            if (adjustPresenter.filterPanel == null) {
                adjustPresenter.filterPanel = new AdjustFilterView(adjustPresenter.context, null);
                adjustPresenter.filterPanel.setCallback(adjustPresenter);
            }
            adjustView = adjustPresenter.filterPanel;
        }
        // The panel shows one adjust view: the one shown before is taken out first.
        for (View shown : new View[]{adjustPresenter.effectPanel, adjustPresenter.beautyPanel,
                adjustPresenter.shapePanel, adjustPresenter.filterPanel}) {
            // Android throws IllegalStateException when adding a view that already has a parent,
            // so even the view about to be shown again is detached here first.
            if (shown != null && shown.getParent() != null) {
                ((ViewGroup) shown.getParent()).removeView(shown);
            }
        }
        panelView.addView(adjustView, 2);
    }

    /**
     * The tab observer is removed first so that no tab change rebuilds views during teardown; then
     * the adjust and side-tool presenters release their own subscriptions.
     */
    public void release() {
        for (Map.Entry<String, Observer> entry : observers.entrySet()) {
            LiveEventBus.get(entry.getKey()).removeObserver(entry.getValue());
        }
        observers.clear();
        if (adjustPresenter != null) {
            adjustPresenter.release();
        }
        if (sideToolPresenter != null) {
            sideToolPresenter.release();
        }
    }
}
