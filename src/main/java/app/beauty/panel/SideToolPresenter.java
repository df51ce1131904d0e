/*
 * Keeps the EditModel singleton, the floating flag given at construction and the bottom tab panel.
 * release detaches every observer the tab panel registered on LiveEventBus, using each map key as
 * the channel name.
 */
package app.beauty.panel;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.Map;

import app.beauty.panel2.AdjustBottomTabPanel;
import app.pelnovia.viewmodel.EditModel;

/**
 * Holds the bottom tab bar of the adjust panel; a tab tap selects that tab in the EditModel.
 */
public class SideToolPresenter extends BasePresenter implements AdjustBottomTabPanel.Callback {
    public final EditModel editModel;
    public final boolean floatingEnabled;
    public AdjustBottomTabPanel bottomTabPanel;

    public SideToolPresenter(Context context, boolean floatingEnabled) {
        super(context);
        this.editModel = EditModel.getInstance();
        this.floatingEnabled = floatingEnabled;
    }

    /** The tab bar stops following the bus. */
    public void release() {
        if (bottomTabPanel != null) {
            for (Map.Entry<String, Observer> entry : bottomTabPanel.observers.entrySet()) {
                LiveEventBus.get(entry.getKey()).removeObserver(entry.getValue());
            }
            // Clearing the map makes a second release a no-op; with no tab panel set, release does
            // nothing at all.
            bottomTabPanel.observers.clear();
        }
    }
}
