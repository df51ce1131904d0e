/*
 * Turns filter-panel callbacks into updates on the shared BeautyViewModel, into persistence and
 * into analytics, in the same way as the effect presenter but keyed by numeric group ids. A group
 * change is accepted only for an id found in filterGroups, while a group click posts whatever id
 * it is given. Selection goes through FilterSelector with a settings-saving callback and a toast
 * callback. Favourites are toggled in the view model and then persisted, and release unsubscribes
 * the filter panel's bus observers.
 */
package app.beauty.panel;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.accarunit.beauty.camera.videocall.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.entity.BaseGroup;
import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.entity.FilterGroup;
import com.prilaren.pelnovia.viewmodel.event.ClickFilterGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterGroupEvent;

import app.pelnovia.viewmodel.AppConfig;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.beauty.panel2.BeautyCameraFilterView;
import app.home.adapter.GroupAdapter;
import app.beauty.resource.FilterSelector;
import app.behavior.FileUtils;
import app.camera.FilterResourceHelper;
import app.shader.StringUtils;
import app.util.BlendUtil;
import app.analytics.AnalyticsTracker;

import java.util.Map;

public class FilterPresenter extends BasePresenter implements BeautyCameraFilterView.FilterViewCallback {

    public final BeautyViewModel viewModel;
    public final AppConfig eventHub;
    public BeautyCameraFilterView filterPanel;

    public FilterPresenter(Context context) {
        super(context);
        viewModel = BeautyViewModel.getInstance();
        eventHub = AppConfig.getInstance();
    }

    /**
     * Scans filterGroups for a group with this id and posts the selection only on the first match;
     * an unknown id leaves the selection unchanged. No click event is posted here.
     */
    @Override
    public void onFilterGroupChanged(long groupId) {
        for (FilterGroup group : viewModel.filterGroups.getValue()) {
            if (group.id == groupId) {
                viewModel.selectedFilterGroupId.setValue(groupId, new SelectedFilterGroupEvent(groupId));
                break;
            }
        }
    }

    /**
     * The return value is the new favourite state. On add, the filter's group is looked up by
     * groupId and its name is saved along with the filter name; on remove, only the id list and
     * the event change.
     */
    @Override
    public void onFilterFavoriteToggled(Filter filter) {
        boolean isFavorite = viewModel.toggleFavoriteFilter(filter);

        String tip = context.getString(isFavorite ? R.string.el : R.string.en);
        StringUtils.showToast(tip);

        FilterResourceHelper.saveFavoriteFilters(viewModel.favoriteFilterIds.getValue(), null);

        if (isFavorite) {
            BaseGroup group = viewModel.findFilterGroupById(filter.groupId);
            // 行为模型 “filter_favorite_add”
            AnalyticsTracker.track("", "行为模型_GP_WAFilter", "filter_favorite_add", "behavior_wafilter", "gp_1.4.0");
            FileUtils.saveFavoriteFilterGroup(group.name);
            FileUtils.saveFavoriteFilter(filter.name);
        } else {
            // 行为模型 “filter_favorite_remove”
            AnalyticsTracker.track("", "行为模型_GP_WAFilter", "filter_favorite_remove", "behavior_wafilter", "gp_1.4.0");
        }
    }

    /**
     * null clears the selection to -1, saves and logs pelnovia_filter_none without going through
     * FilterSelector. The currently selected id returns early with nothing logged.
     */
    @Override
    public void onFilterSelected(Filter filter) {
        if (filter == null) {
            viewModel.selectedFilterId.setValue(-1L, new SelectedFilterEvent(null));
            viewModel.saveSettings();
            // 行为模型 “pelnovia_filter_none”
            AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_filter_none", "behavior_wafilter", "gp_1.3.0");
            return;
        }

        if (viewModel.selectedFilterId.getValue() == filter.id) {
            return;
        }

        // The two callbacks either save settings or show a toast; the click and resource events
        // below are logged whichever one runs.
        FilterSelector.getInstance().applySelection(filter, () -> viewModel.saveSettings(), () -> {
            StringUtils.showToast(FileUtils.context.getString(R.string.ej));
        });
        // 行为模型 "pelnovia_filter_click"
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_filter_click", "behavior_wafilter", "gp_1.3.0");

        // The group resource event uses the group's displayName, while the favourite path records
        // the group's name, so these two fields feed different records.
        String groupName = viewModel.findFilterGroupById(filter.groupId).displayName;
        AnalyticsTracker.track("", "资源统计_GP_WAFilter", BlendUtil.concat("pelnovia_filter_", groupName), "resource_wafilter", "gp_1.3.0");
        AnalyticsTracker.track("", "资源统计_GP_WAFilter", BlendUtil.concat("pelnovia_filter_", filter.name), "resource_wafilter", "gp_1.3.0");
    }

    @Override
    public void onFavoriteFilterGroupClicked() {
        // The favourites group id is posted as both the clicked and the selected group id. It
        // differs from the -1 used for no filter.
        viewModel.clickFilterGroupEvent.setValue(GroupAdapter.FAVORITE_GROUP_ID, new ClickFilterGroupEvent(GroupAdapter.FAVORITE_GROUP_ID), ClickFilterGroupEvent.class);
        viewModel.selectedFilterGroupId.setValue(GroupAdapter.FAVORITE_GROUP_ID, new SelectedFilterGroupEvent(GroupAdapter.FAVORITE_GROUP_ID));
    }

    @Override
    public void onFilterGroupClicked(long groupId) {
        // groupId is posted on the same two group fields that onFavoriteFilterGroupClicked sets.
        viewModel.clickFilterGroupEvent.setValue(groupId, new ClickFilterGroupEvent(groupId), ClickFilterGroupEvent.class);
        viewModel.selectedFilterGroupId.setValue(groupId, new SelectedFilterGroupEvent(groupId));
    }

    /**
     * Removes each bus observer the filter panel registered, clears that map so a repeat call does
     * nothing more, then has the filter view drop its own observers. Skipped entirely while
     * filterPanel is unset.
     */
    public void release() {
        if (filterPanel != null) {
            // 取消事件订阅
            for (Map.Entry<String, Observer> entry : filterPanel.observers.entrySet()) {
                LiveEventBus.get(entry.getKey()).removeObserver(entry.getValue());
            }
            filterPanel.observers.clear();

            filterPanel.binding.filterView.removeObservers();
        }
    }

}
