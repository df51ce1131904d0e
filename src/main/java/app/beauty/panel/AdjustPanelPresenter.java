/*
 * Turns callbacks from the effect, beauty, shape and filter adjustment panels into writes on the
 * shared BeautyViewModel, saved favourites or settings, and analytics events. Event names take a
 * video-call prefix or a cam_ prefix, depending on the mode fixed at construction. The constructor
 * subscribes two forever-observers on the global LiveEventBus. A tab change re-runs
 * updatePanelVisibility, which shows only the panel matching the EditModel tab, and a beauty
 * selection logs an event. The panel fields are never assigned in this class, so each use checks
 * them for null. release detaches the bus observers and the panels' own observers, since nothing
 * here ties them to a lifecycle.
 */
package app.beauty.panel;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Observer;

import com.accarunit.beauty.camera.videocall.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.entity.BaseGroup;
import com.prilaren.pelnovia.entity.BeautyItem;
import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.entity.FilterGroup;
import com.prilaren.pelnovia.entity.ShapeItem;
import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.entity.effect.EffectGroup;
import com.prilaren.pelnovia.panel.view.AdjustBeautyView;
import com.prilaren.pelnovia.panel.view.AdjustEffectView;
import com.prilaren.pelnovia.panel.view.AdjustFilterView;
import com.prilaren.pelnovia.panel.view.AdjustShapeView;
import com.prilaren.pelnovia.viewmodel.event.ClickEffectGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.ClickFilterGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedBeautyEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedShapeGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedTabChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.ShapeModeUpdateEvent;

import app.shader.StringUtils;
import app.camera.BeautyItemRegistry;
import app.camera.PermissionRefusalStore;
import app.camera.StyleResourceHelper;
import app.camera.FilterResourceHelper;
import app.analytics.AnalyticsTracker;
import app.beauty.resource.FilterSelector;
import app.beauty.resource.EffectSelector;
import app.home.adapter.GroupAdapter;
import app.behavior.FileUtils;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.pelnovia.viewmodel.EditModel;
import app.shader.base.storage.SettingsStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements all four panel callback interfaces, so one instance can serve as the listener for
 * every panel, and all four report into the same ViewModel.
 */
public class AdjustPanelPresenter extends BasePresenter implements AdjustEffectView.EffectCallback, AdjustBeautyView.BeautyCallback, AdjustShapeView.AdjustShapeViewCallback, AdjustFilterView.FilterCallback {
    /**
     * Keys are the event class's toString(), for example "class " followed by the fully qualified
     * name of SelectedTabChangeEvent. That same string is the LiveEventBus channel name, so
     * release can find each channel from its key and remove exactly the observer registered on it.
     */
    public final Map<String, Observer> observers = new HashMap<>();
    /**
     * Both models come from getInstance, so anything written here lands on the same instance that
     * every other getInstance caller reads.
     */
    public final BeautyViewModel viewModel = BeautyViewModel.getInstance();
    public final EditModel tabState = EditModel.getInstance();
    /**
     * Chooses, in every tracking branch, between the video-call event names and the cam_ event
     * names; it also switches off the first-time shape toast in onShapeSelected.
     */
    public final boolean videoCallMode;
    
    // Views
    public AdjustEffectView effectPanel;
    public AdjustBeautyView beautyPanel;
    public AdjustShapeView shapePanel;
    public AdjustFilterView filterPanel;
    
    /**
     * Each observer is put into observers under the same key that names its bus channel. Without
     * that entry, release could not unsubscribe it and it would outlive the presenter.
     */
    public AdjustPanelPresenter(Context context, boolean videoCallMode) {
        super(context);
        
        // Setup tab selection observer
        Observer tabObserver = event -> updatePanelVisibility();
        observers.put(SelectedTabChangeEvent.class.toString(), tabObserver);
        // observeForever keeps the observer active with no lifecycle owner; only the
        // removeObserver loop in release stops it.
        LiveEventBus.get(SelectedTabChangeEvent.class.toString())
                .observeForever(tabObserver);
        
        // Setup beauty selection observer
        Observer beautyObserver = event -> trackBeautySelection((SelectedBeautyEvent) event);
        // Only logging hangs off this channel; the selected beauty id itself is written in
        // onBeautySelected, not here.
        observers.put(SelectedBeautyEvent.class.toString(), beautyObserver);
        LiveEventBus.get(SelectedBeautyEvent.class.toString())
                .observeForever(beautyObserver);
        // The lambdas above reach videoCallMode through this when an event runs them, not when
        // they are created.
        this.videoCallMode = videoCallMode;
    }
    
    /**
     * Writes two separate ViewModel values, the click channel first and then the selected group.
     * Both carry the same group name, and only the click event is also given its event class.
     */
    @Override
    public void onEffectGroupItemClicked(EffectGroup group, int position) {
        // Update ViewModel with selected group
        viewModel.clickEffectGroupEvent.setValue(group.name,
                new ClickEffectGroupEvent(group.name), ClickEffectGroupEvent.class);
        // The selected-group value is keyed by group name, the same key onEffectNameSelected and
        // onFavoriteEffectGroupClicked write.
        viewModel.selectedEffectGroup.setValue(group.name,
                new SelectedEffectGroupEvent(group.name));
    }
    
    /**
     * Applies the id only if some loaded filter group has it, so an unknown id leaves the
     * selection untouched. The break stops at the first match, so duplicate ids cause one write.
     * Unlike onFilterGroupClicked, no click event is posted.
     */
    @Override
    public void onFilterGroupChanged(long groupId) {
        // Update ViewModel with selected group
        for (FilterGroup group : viewModel.filterGroups.getValue()) {
            if (group.id == groupId) {
                viewModel.selectedFilterGroupId.setValue(groupId,
                        new SelectedFilterGroupEvent(groupId));
                break;
            }
        }
    }
    
    @Override
    public void onFilterFavoriteToggled(Filter filter) {
        // The returned flag is the new state: true means the filter is now a favourite. It picks
        // one of the two toast strings and chooses the add or remove branch.
        boolean isFavorite = viewModel.toggleFavoriteFilter(filter);
        StringUtils.showToast(context.getString(isFavorite ? R.string.el : R.string.en));
        // Saves the whole favourite id list after the toggle, so the saved list already includes
        // this change.
        FilterResourceHelper.saveFavoriteFilters(viewModel.favoriteFilterIds.getValue(), null);
        if (isFavorite) {
            // Only an addition records the group name and the filter name through FileUtils; a
            // removal writes neither and only logs.
            BaseGroup group = viewModel.findFilterGroupById(filter.groupId);
            AnalyticsTracker.track("", "行为模型_GP_WAFilter", "filter_favorite_add", "behavior_wafilter", "gp_1.4.0");
            FileUtils.saveFavoriteFilterGroup(group.name);
            FileUtils.saveFavoriteFilter(filter.name);
        } else AnalyticsTracker.track("", "行为模型_GP_WAFilter", "filter_favorite_remove", "behavior_wafilter", "gp_1.4.0");
    }
    
    /**
     * Stores the id and saves settings straight away. No analytics is sent here, because beauty
     * logging lives in trackBeautySelection, driven by the SelectedBeautyEvent channel.
     */
    @Override
    public void onBeautySelected(int beautyId) {
        // Update ViewModel with selected beauty
        viewModel.selectedBeautyId.setValue(beautyId,
                new SelectedBeautyEvent(beautyId));
        viewModel.saveSettings();
    }
    
    /**
     * The literal "Favorite" is the group name in both events, just as a named group's name is in
     * onEffectGroupItemClicked, so both literals must change together.
     */
    @Override
    public void onFavoriteEffectGroupClicked() {
        // Select the Favorite group
        viewModel.clickEffectGroupEvent.setValue("Favorite",
                new ClickEffectGroupEvent("Favorite"), ClickEffectGroupEvent.class);
        viewModel.selectedEffectGroup.setValue("Favorite",
                new SelectedEffectGroupEvent("Favorite"));
    }
    
    /**
     * A null filter clears the selection: -1 is stored as the filter id and settings are saved at
     * once. A non-null filter is applied only when it differs from the current one. With filter 12
     * selected, tapping 12 again does nothing and logs nothing, while tapping 15 starts the apply
     * and sends three events.
     */
    @Override
    public void onFilterSelected(Filter filter) {
        if (filter == null) {
            viewModel.selectedFilterId.setValue(-1L, new SelectedFilterEvent(null));
            viewModel.saveSettings();
            if (videoCallMode) {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_videocall_filter_none", "behavior_wafilter", "gp_1.0.0");
            } else {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_filter_none", "behavior_wafilter", "gp_1.0.0");
            }
        } else {
            long selectedId = viewModel.selectedFilterId.getValue();
            if (selectedId != filter.id) {
                // Settings are saved only through the success callback, after FilterSelector
                // finishes. The failure callback shows a toast and leaves saving undone.
                FilterSelector.getInstance().applySelection(filter, viewModel::saveSettings,
                        () -> StringUtils.showToast(FileUtils.context.getString(R.string.ej)));
                if (videoCallMode) {
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_videocall_filter_click", "behavior_wafilter", "gp_1.0.0");
                    // The group event uses the group's displayName while the next one uses the
                    // filter's own name, both under the same prefix.
                    AnalyticsTracker.track("", "资源统计_GP_WAFilter", "whatsapp_videocall_filter_" + viewModel.findFilterGroupById(filter.groupId).displayName, "resource_wafilter", "gp_1.0.0");
                    AnalyticsTracker.track("", "资源统计_GP_WAFilter", "whatsapp_videocall_filter_" + filter.name, "resource_wafilter", "gp_1.0.0");
                } else {
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_filter_click", "behavior_wafilter", "gp_1.0.0");
                    AnalyticsTracker.track("", "资源统计_GP_WAFilter", "cam_filter_" + viewModel.findFilterGroupById(filter.groupId).displayName, "resource_wafilter", "gp_1.0.0");
                    AnalyticsTracker.track("", "资源统计_GP_WAFilter", "cam_filter_" + filter.name, "resource_wafilter", "gp_1.0.0");
                }
            }
        }
    }
    
    @Override
    public void onShapeSelected(ShapeItem item) {
        // Shape ids come in bands of one hundred: 0–99 shape, 100s face, 200s nose, 300s lips,
        // 400s eyes, 500s eyebrows and 600 or more head. For example, id 215 logs the
        // reshape_nose_ event with the item's inner name. Negative ids log nothing here but still
        // reach setSelectedShapeId.
        int shapeId = item.getId();
        // The id is stored before any band check, so every item, negative ids included, updates
        // the ViewModel.
        viewModel.setSelectedShapeId(shapeId);
        // Only the 0–99 band also posts a shape-mode update, carrying the same id.
        if (shapeId >= 0 && shapeId < 100) {
            viewModel.shapeModeEvent.setValue(shapeId, new ShapeModeUpdateEvent(shapeId), ShapeModeUpdateEvent.class);
            // The hint shows only outside video-call mode and while the stored flag reads true,
            // which is the default when it was never written.
            if (!videoCallMode && PermissionRefusalStore.getInstance().getUserStatusStore().getBoolean("click_shape_group_shape_first_time", true)) {
                StringUtils.showToast(FileUtils.context.getString(R.string.f0));
                SettingsStore userStatusStore = PermissionRefusalStore.getInstance().getUserStatusStore();
                // The flag is cleared only when the store is available. If it is not, the hint
                // appears again on each later tap in this band.
                if (userStatusStore.isAvailable()) {
                    userStatusStore.kv.encode("click_shape_group_shape_first_time", false);
                }
            }
        }
        // The logged name appends the item's inner name to a band-specific prefix. The two
        // branches below match band for band and differ only in that prefix.
        String innerName = item.getInnerName();
        if (videoCallMode) {
            if (shapeId >= 0 && shapeId < 100) {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_videocall_reshape_shape_" + innerName, "behavior_wafilter", "gp_1.0.0");
            } else if (shapeId >= 100 && shapeId < 200) {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_videocall_reshape_face_" + innerName, "behavior_wafilter", "gp_1.0.0");
            } else if (shapeId >= 200 && shapeId < 300) {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_videocall_reshape_nose_" + innerName, "behavior_wafilter", "gp_1.0.0");
            } else if (shapeId >= 300 && shapeId < 400) {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_videocall_reshape_lips_" + innerName, "behavior_wafilter", "gp_1.0.0");
            } else if (shapeId >= 400 && shapeId < 500) {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_videocall_reshape_eyes_" + innerName, "behavior_wafilter", "gp_1.0.0");
            } else if (shapeId >= 500 && shapeId < 600) {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_videocall_reshape_eyebrows_" + innerName, "behavior_wafilter", "gp_1.0.0");
            } else if (shapeId >= 600) {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_videocall_reshape_head_" + innerName, "behavior_wafilter", "gp_1.3.0");
            }
        } else {
            if (shapeId >= 0 && shapeId < 100) {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_reshape_shape_" + innerName, "behavior_wafilter", "gp_1.0.0");
            } else if (shapeId >= 100 && shapeId < 200) {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_reshape_face_" + innerName, "behavior_wafilter", "gp_1.0.0");
            } else if (shapeId >= 200 && shapeId < 300) {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_reshape_nose_" + innerName, "behavior_wafilter", "gp_1.0.0");
            } else if (shapeId >= 300 && shapeId < 400) {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_reshape_lips_" + innerName, "behavior_wafilter", "gp_1.0.0");
            } else if (shapeId >= 400 && shapeId < 500) {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_reshape_eyes_" + innerName, "behavior_wafilter", "gp_1.0.0");
            } else if (shapeId >= 500 && shapeId < 600) {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_reshape_eyebrows_" + innerName, "behavior_wafilter", "gp_1.0.0");
            } else if (shapeId >= 600) {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_reshape_head_" + innerName, "behavior_wafilter", "gp_1.3.0");
            }
        }
    }
    
    /**
     * Matches the effect group by exact name and posts only the selected-group event, not the
     * click event. A name matching no loaded group changes nothing.
     */
    @Override
    public void onEffectNameSelected(String effectName) {
        for (EffectGroup group : viewModel.effectGroups.getValue()) {
            if (group.name.equals(effectName)) {
                viewModel.selectedEffectGroup.setValue(effectName,
                        new SelectedEffectGroupEvent(group.name));
                break;
            }
        }
    }
    
    @Override
    public void onEffectFavoriteToggled(Effect effect) {
        // Same pattern as onFilterFavoriteToggled: toggle first, then toast, then save the full
        // favourite id list through StyleResourceHelper.
        boolean isFavorite = viewModel.toggleFavoriteEffect(effect);
        StringUtils.showToast(context.getString(isFavorite ? R.string.el : R.string.en));
        StyleResourceHelper.saveFavoriteStyles(viewModel.favoriteEffectIds.getValue(), null);
        if (isFavorite) {
            AnalyticsTracker.track("", "行为模型_GP_WAFilter", "style_favorite_add", "behavior_wafilter", "gp_1.4.0");
            FileUtils.saveFavoriteGroup(effect.groupName);
            // The English name is the key for the saved favourite effect and for the analytics
            // names in onEffectSelected.
            FileUtils.saveFavoriteEffect(effect.name.en);
        } else AnalyticsTracker.track("", "行为模型_GP_WAFilter", "style_favorite_remove", "behavior_wafilter", "gp_1.4.0");
    }
    
    /**
     * Mirrors onFilterSelected: null stores -1 and saves settings at once, and re-selecting the
     * current effect does nothing. A different effect is applied through EffectSelector, which
     * saves settings only on success.
     */
    @Override
    public void onEffectSelected(Effect effect) {
        if (effect == null) {
            viewModel.selectedEffectId.setValue(-1L, new SelectedEffectEvent(null));
            viewModel.saveSettings();
            if (videoCallMode) {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_videocall_style_none", "behavior_wafilter", "gp_1.0.0");
            } else {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_style_none", "behavior_wafilter", "gp_1.0.0");
            }
        } else {
            long selectedId = viewModel.selectedEffectId.getValue();
            if (selectedId != effect.id) {
                EffectSelector.getInstance().applySelection(effect,
                        viewModel::saveSettings,
                        () -> StringUtils.showToast(FileUtils.context.getString(R.string.ej)));
                if (videoCallMode) {
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_videocall_style_click", "behavior_wafilter", "gp_1.0.0");
                    AnalyticsTracker.track("", "资源统计_GP_WAFilter", "whatsapp_videocall_style_" + effect.groupName, "resource_wafilter", "gp_1.0.0");
                    AnalyticsTracker.track("", "资源统计_GP_WAFilter", "whatsapp_videocall_style_" + effect.name.en, "resource_wafilter", "gp_1.0.0");
                    // Case-sensitive exact match. A Background effect sends two more events, five
                    // in all, while any other group sends three.
                    if (effect.groupName.equals("Background")) {
                        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "style_background_videoclick", "behavior_wafilter", "gp_1.4.0");
                        AnalyticsTracker.track("", "资源统计_GP_WAFilter", "whatsapp_videocall_background_" + effect.name.en, "resource_wafilter", "gp_1.4.0");
                    }
                } else {
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_style_click", "behavior_wafilter", "gp_1.0.0");
                    AnalyticsTracker.track("", "资源统计_GP_WAFilter", "cam_style_" + effect.groupName, "resource_wafilter", "gp_1.0.0");
                    AnalyticsTracker.track("", "资源统计_GP_WAFilter", "cam_style_" + effect.name.en, "resource_wafilter", "gp_1.0.0");
                    if (effect.groupName.equals("Background")) {
                        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "style_background_camclick", "behavior_wafilter", "gp_1.4.0");
                        AnalyticsTracker.track("", "资源统计_GP_WAFilter", "cam_background_" + effect.name.en, "resource_wafilter", "gp_1.4.0");
                    }
                }
            }
        }
    }
    
    /**
     * Unlike onFilterGroupChanged, the favourites id is posted without checking it against the
     * loaded filter groups.
     */
    @Override
    public void onFavoriteFilterGroupClicked() {
        // The favourites button posts its group id through the same click-then-select pair as
        // onFilterGroupClicked.
        viewModel.clickFilterGroupEvent.setValue(GroupAdapter.FAVORITE_GROUP_ID,
                new ClickFilterGroupEvent(GroupAdapter.FAVORITE_GROUP_ID), ClickFilterGroupEvent.class);
        viewModel.selectedFilterGroupId.setValue(GroupAdapter.FAVORITE_GROUP_ID,
                new SelectedFilterGroupEvent(GroupAdapter.FAVORITE_GROUP_ID));
    }
    
    /**
     * Any id is accepted and posted to both channels without checking the loaded groups.
     */
    @Override
    public void onFilterGroupClicked(long groupId) {
        // Update ViewModel with selected group
        viewModel.clickFilterGroupEvent.setValue(groupId,
                new ClickFilterGroupEvent(groupId), ClickFilterGroupEvent.class);
        viewModel.selectedFilterGroupId.setValue(groupId,
                new SelectedFilterGroupEvent(groupId));
    }
    
    /**
     * The group is stored for any groupType, but only 0 to 6 are logged. Group numbers do not
     * follow the shape-id bands: group 0 is head while ids 0–99 are shape, and group 3 logs nose,
     * matching ids 200–299.
     */
    @Override
    public void onShapeGroupSelected(int groupType) {
        viewModel.selectedShapeGroupId.setValue(groupType,
                new SelectedShapeGroupEvent(groupType));
        if (!videoCallMode) {
            switch (groupType) {
                case 0:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_reshape_head", "behavior_wafilter", "gp_1.3.0");
                    break;
                case 1:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_reshape_shape", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 2:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_reshape_face", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 3:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_reshape_nose", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 4:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_reshape_lips", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 5:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_reshape_eyes", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 6:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_reshape_eyebrows", "behavior_wafilter", "gp_1.0.0");
                    break;
            }
        } else {
            switch (groupType) {
                case 0:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_videocall_reshape_head", "behavior_wafilter", "gp_1.3.0");
                    break;
                case 1:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_videocall_reshape_shape", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 2:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_videocall_reshape_face", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 3:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_videocall_reshape_nose", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 4:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_videocall_reshape_lips", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 5:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_videocall_reshape_eyes", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 6:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_videocall_reshape_eyebrows", "behavior_wafilter", "gp_1.0.0");
                    break;
            }
        }
    }
    
    /**
     * In video-call mode the id is looked up in BeautyItemRegistry and logged by the item's inner
     * name, and an id with no item logs nothing. Camera mode uses a fixed id table instead.
     */
    public void trackBeautySelection(SelectedBeautyEvent selectedBeautyEvent) {
        if (videoCallMode) {
            BeautyItem item = BeautyItemRegistry.findById(selectedBeautyEvent.id);
            if (item != null) {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_videocall_beauty_" + item.getInnerName(), "behavior_wafilter", "gp_1.0.0");
            }
        }else {
            // Ids missing from this table, such as 4, 5, 8, 10, 12, 15, 16 or above 17, log
            // nothing. For example, id 9 logs the highlight event.
            switch (selectedBeautyEvent.id) {
                case 0:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_beauty_smooth", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 1:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_beauty_teeth", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 2:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_beauty_eyebag", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 3:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_beauty_nasolabial", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 6:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_beauty_texture", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 7:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_beauty_matte", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 9:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_beauty_highlight", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 11:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_beauty_lips", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 13:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_beauty_tuning", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 14:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_beauty_skin", "behavior_wafilter", "gp_1.0.0");
                    break;
                case 17:
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_beauty_brighten", "behavior_wafilter", "gp_1.0.0");
                    break;
            }
        }
    }
    
    /**
     * Tab ids 1 to 4 map to the effect, beauty, shape and filter panels. With tab 3, only the
     * shape panel is visible, and any other tab id hides all four. INVISIBLE rather than GONE
     * keeps each hidden panel's layout space.
     */
    public void updatePanelVisibility() {
        int tabId = tabState.selectedTab.getValue();
        
        if (effectPanel != null) {
            effectPanel.setVisibility(tabId == 1 ? View.VISIBLE : View.INVISIBLE);
        }
        if (beautyPanel != null) {
            beautyPanel.setVisibility(tabId == 2 ? View.VISIBLE : View.INVISIBLE);
        }
        if (shapePanel != null) {
            shapePanel.setVisibility(tabId == 3 ? View.VISIBLE : View.INVISIBLE);
        }
        if (filterPanel != null) {
            filterPanel.setVisibility(tabId == 4 ? View.VISIBLE : View.INVISIBLE);
        }
    }
    
    /**
     * After the bus observers are removed, tab changes no longer update panel visibility and
     * beauty selections are no longer logged. Clearing the map makes a second call skip the bus
     * loop.
     */
    public void release() {
        for (Map.Entry<String, Observer> observerEntry : observers.entrySet()) {
            LiveEventBus.get(observerEntry.getKey())
                    .removeObserver(observerEntry.getValue());
        }
        observers.clear();
        
        // Each panel drops its own observers too, since those are separate from the two held in
        // observers.
        if (effectPanel != null) effectPanel.removeObservers();
        if (beautyPanel != null) beautyPanel.removeObservers();
        if (filterPanel != null) filterPanel.removeObservers();
        if (shapePanel != null) shapePanel.removeObservers();
        
    }
    
}
