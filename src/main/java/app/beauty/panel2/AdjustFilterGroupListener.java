/*
 * Passes taps on the group strip to the filter panel's callback: the favourites entry and a
 * regular group, given by its id, each go to their own callback method. The callback is read at
 * the time of each tap, so one set after construction is still used, and nothing happens while it
 * is null.
 */
package app.beauty.panel2;

import com.prilaren.pelnovia.panel.view.AdjustFilterView;

import app.home.adapter.GroupAdapter;

public class AdjustFilterGroupListener implements GroupAdapter.GroupListener {

    public final AdjustFilterView panel;

    public AdjustFilterGroupListener(AdjustFilterView panel) {
        this.panel = panel;
    }

    @Override
    public void onFavoriteGroupClicked() {
        AdjustFilterView.FilterCallback callback = panel.callback;
        if (callback != null) {
            callback.onFavoriteFilterGroupClicked();
        }
    }

    @Override
    public void onGroupSelected(long groupId) {
        AdjustFilterView.FilterCallback callback = panel.callback;
        if (callback != null) {
            callback.onFilterGroupClicked(groupId);
        }
    }
}
