package app.beauty.panel2;

import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.panel.view.AdjustFilterView;

import app.home.adapter.FilterAdapter;

/**
 * Forwards filter list actions to the panel callback: a tap selects the filter, a long press
 * toggles it as a favourite. No callback means no action.
 */
public class AdjustFilterItemListener implements FilterAdapter.FilterItemListener {

    public final AdjustFilterView panel;

    public AdjustFilterItemListener(AdjustFilterView panel) {
        this.panel = panel;
    }

    @Override
    public void onFilterSelected(Filter filter) {
        AdjustFilterView.FilterCallback callback = panel.callback;
        if (callback != null) {
            callback.onFilterSelected(filter);
        }
    }

    @Override
    public void onFilterLongPressed(Filter filter) {
        AdjustFilterView.FilterCallback callback = panel.callback;
        if (callback != null) {
            callback.onFilterFavoriteToggled(filter);
        }
    }
}
