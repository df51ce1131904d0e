/*
 * Holds the camera beauty panel state in one lazily created shared instance: the selected effect,
 * filter, beauty and reshape items, their intensities, favorites and download ids, each kept in a
 * DiffData, ObservableData or ObservableEvent holder that is set together with an event object.
 * The constructor starts the favorite style and filter loaders. A background thread waits until
 * both loader callbacks have reported, then schedules loadSettings. loadSettings either applies
 * the saved UserAdjustSetting from user_camera_setting.json through applySetting, or resets
 * intensities to the static defaults and clears the filter. UI code changes the holders directly
 * or through the toggle, reset and setter methods, saveSettings writes a snapshot of the holders
 * back to that file on a posted task, and reportSelectedResources reads the same holders to send
 * analytics events for whatever is active.
 */
package app.pelnovia.viewmodel;

import com.prilaren.pelnovia.entity.BeautyItem;
import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.entity.FilterGroup;
import com.prilaren.pelnovia.entity.ShapeItem;
import com.prilaren.pelnovia.entity.UserAdjustSetting;
import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.entity.effect.EffectGroup;
import com.prilaren.pelnovia.viewmodel.event.AddRemoveFavoriteEffectEvent;
import com.prilaren.pelnovia.viewmodel.event.AddRemoveFavoriteFilterEvent;
import com.prilaren.pelnovia.viewmodel.event.BeautyIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.ClickEffectGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.ClickFilterGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.EffectGroupListUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.EffectIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.EffectListUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.FavoriteEffectListUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.FavoriteFilterListUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.FilterGroupListUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.FilterIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.FilterListUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.ResourceDownloadEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedBeautyEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedShapeEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedShapeGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.ShapeIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.ShapeModeUpdateEvent;
import com.prilaren.pelnovia.viewmodel.observable.DiffData;
import com.prilaren.pelnovia.viewmodel.observable.ObservableData;
import com.prilaren.pelnovia.viewmodel.observable.ObservableEvent;

import app.shader.StringUtils;
import app.favorite.FavoriteStyleLoader;
import app.favorite.FavoriteFilterLoader;
import app.camera.ShapeRegistry;
import app.camera.BeautyItemRegistry;
import app.camera.ConfigVersionStore;
import app.camera.DeviceLevelClassifier;
import app.analytics.AnalyticsTracker;
import app.beauty.resource.EffectSelector;
import app.beauty.resource.FilterSelector;
import app.behavior.FileUtils;
import app.shader.json.JsonUtils;
import app.shader.base.utils.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static app.util.BlendUtil.concat;
import static app.util.BlendUtil.buildEventName;

public class BeautyViewModel {
    /**
     * Filled only by getInstance. The constructor never assigns it, so each direct new call builds
     * a separate model that still starts its own loaders and settings load.
     */
    public static BeautyViewModel instance;

    /**
     * Maps beauty item id to default intensity and is copied into beautyIntensities by
     * resetBeautyIntensities. The keys are the same ids that reportSelectedResources looks up in
     * BeautyItemRegistry.
     */
    public static final HashMap<Integer, Double> defaultBeautyIntensities = new HashMap<>();

    /**
     * Maps shape item id to default intensity for resetShapeIntensities. The keys are the ids that
     * reportSelectedResources looks up in ShapeRegistry.
     */
    public static final HashMap<Integer, Double> defaultShapeIntensities = new HashMap<>();

    /**
     * Holds the selected effect group name, with "" as its start value. applySetting sets it back
     * to "" when the saved effect is not in the loaded list.
     */
    public final DiffData<String, SelectedEffectGroupEvent> selectedEffectGroup;
    /**
     * -1 means no effect is selected. reportSelectedResources only reports ids above 0.
     */
    public final DiffData<Long, SelectedEffectEvent> selectedEffectId;
    public final DiffData<Integer, SelectedBeautyEvent> selectedBeautyId;
    public final DiffData<Integer, SelectedShapeGroupEvent> selectedShapeGroupId;
    /**
     * Starts at -3, the same value applySetting resets it to before selecting a saved filter.
     */
    public final DiffData<Long, SelectedFilterGroupEvent> selectedFilterGroupId;
    /**
     * -1 means no filter, which is the value isFilterNone tests and resetFilter writes.
     */
    public final DiffData<Long, SelectedFilterEvent> selectedFilterId;
    /**
     * Maps shape group id to the selected shape id in that group. The same map instance is changed
     * in place by resetSelectedShapes and setSelectedShapeId and then set again on the holder.
     */
    public final ObservableData<Map<Integer, Integer>, SelectedShapeEvent> selectedShapeIds;

    public final ObservableData<Long, ResourceDownloadEvent> downloadingFilterId;
    public final ObservableData<Long, ResourceDownloadEvent> downloadedFilterId;
    public final ObservableData<Long, ResourceDownloadEvent> downloadingEffectId;
    public final ObservableData<Long, ResourceDownloadEvent> downloadedEffectId;

    /**
     * These four lists start with no value, and the find methods return null until they are set.
     */
    public final ObservableData<List<EffectGroup>, EffectGroupListUpdateEvent> effectGroups;
    public final ObservableData<List<Effect>, EffectListUpdateEvent> effects;
    public final ObservableData<List<FilterGroup>, FilterGroupListUpdateEvent> filterGroups;
    public final ObservableData<List<Filter>, FilterListUpdateEvent> filters;

    /**
     * Maps item id to intensity. resetBeautyIntensities and applySetting clear and refill this
     * same map instance and set it again, instead of replacing it.
     */
    public final ObservableData<Map<Integer, Double>, BeautyIntensityUpdateEvent> beautyIntensities;
    public final ObservableData<Map<Integer, Double>, ShapeIntensityUpdateEvent> shapeIntensities;
    public final ObservableData<Float, FilterIntensityUpdateEvent> filterIntensity;
    public final ObservableData<Float, EffectIntensityUpdateEvent> effectIntensity;

    /**
     * Favorite ids are inserted at index 0 by the toggle methods, so these lists run newest first.
     */
    public final ObservableData<List<Long>, FavoriteFilterListUpdateEvent> favoriteFilterIds;
    public final ObservableData<List<Long>, FavoriteEffectListUpdateEvent> favoriteEffectIds;

    public final ObservableEvent<Integer, BeautyIntensityUpdateEvent> beautyIntensityEvent;
    public final ObservableEvent<Integer, ShapeIntensityUpdateEvent> shapeIntensityEvent;
    public final ObservableEvent<Integer, ShapeModeUpdateEvent> shapeModeEvent;
    public final ObservableEvent<String, ClickEffectGroupEvent> clickEffectGroupEvent;
    public final ObservableEvent<Long, ClickFilterGroupEvent> clickFilterGroupEvent;
    public final ObservableEvent<Long, AddRemoveFavoriteFilterEvent> favoriteFilterEvent;
    public final ObservableEvent<Long, AddRemoveFavoriteEffectEvent> favoriteEffectEvent;

    static {
        // Key 2 is added only when DeviceLevelClassifier.isLevelOne is false. On level-one devices
        // resetBeautyIntensities therefore leaves that key out of the map, and reporting never
        // sees it.
        defaultBeautyIntensities.put(0, 50.0);
        if (!DeviceLevelClassifier.isLevelOne())
            defaultBeautyIntensities.put(2, 80.0);
        defaultBeautyIntensities.put(1, 80.0);
        defaultBeautyIntensities.put(17, 20.0);

        // The shape defaults are applied by resetShapeIntensities alongside the default group
        // selections from resetSelectedShapes.
        defaultShapeIntensities.put(1, 20.0);
        defaultShapeIntensities.put(108, 10.0);
        defaultShapeIntensities.put(107, 30.0);
        defaultShapeIntensities.put(200, 30.0);
        defaultShapeIntensities.put(201, 10.0);
        defaultShapeIntensities.put(207, 30.0);
        defaultShapeIntensities.put(300, 10.0);
        defaultShapeIntensities.put(303, 10.0);
        defaultShapeIntensities.put(400, 5.0);
    }

    /**
     * Every holder is built before any loader starts, because the loader callbacks receive this
     * and the deferred settings load reads the holders.
     */
    public BeautyViewModel() {
        selectedEffectGroup = new DiffData<>("", new SelectedEffectGroupEvent(""));
        // Effect and filter both start at -1, the none value that applySetting and resetFilter
        // also use.
        selectedEffectId = new DiffData<>(-1L, SelectedEffectEvent.class);
        selectedBeautyId = new DiffData<>(0, SelectedBeautyEvent.class);
        selectedShapeGroupId = new DiffData<>(1, new SelectedShapeGroupEvent());
        selectedFilterGroupId = new DiffData<>(-3L, new SelectedFilterGroupEvent());
        selectedFilterId = new DiffData<>(-1L, SelectedFilterEvent.class);
        // Starts as an empty map, which resetSelectedShapes fills further down in this
        // constructor.
        selectedShapeIds = new ObservableData<>(new HashMap<>(), new SelectedShapeEvent());

        downloadingFilterId = new ObservableData<>(0L, new ResourceDownloadEvent(ResourceDownloadEvent.STATE_DOWNLOADING, ResourceDownloadEvent.FILTER));
        downloadedFilterId = new ObservableData<>(0L, new ResourceDownloadEvent(ResourceDownloadEvent.STATE_DOWNLOADED, ResourceDownloadEvent.FILTER));
        downloadingEffectId = new ObservableData<>(0L, new ResourceDownloadEvent(ResourceDownloadEvent.STATE_DOWNLOADING, ResourceDownloadEvent.EFFECT));
        downloadedEffectId = new ObservableData<>(0L, new ResourceDownloadEvent(ResourceDownloadEvent.STATE_DOWNLOADED, ResourceDownloadEvent.EFFECT));

        // These holders have no initial value here, so anything reading them must allow for an
        // unset list.
        effectGroups = new ObservableData<>();
        effects = new ObservableData<>();
        filterGroups = new ObservableData<>();
        filters = new ObservableData<>();

        beautyIntensities = new ObservableData<>(new HashMap<>(), BeautyIntensityUpdateEvent.class);
        shapeIntensities = new ObservableData<>(new HashMap<>(), ShapeIntensityUpdateEvent.class);
        filterIntensity = new ObservableData<>(0.0f, FilterIntensityUpdateEvent.class);
        effectIntensity = new ObservableData<>(0.0f, EffectIntensityUpdateEvent.class);

        favoriteFilterIds = new ObservableData<>();
        favoriteEffectIds = new ObservableData<>();

        beautyIntensityEvent = new ObservableEvent<>();
        shapeIntensityEvent = new ObservableEvent<>();
        shapeModeEvent = new ObservableEvent<>();
        clickEffectGroupEvent = new ObservableEvent<>();
        clickFilterGroupEvent = new ObservableEvent<>();
        favoriteFilterEvent = new ObservableEvent<>();
        favoriteEffectEvent = new ObservableEvent<>();

        // Fills the default selection for each shape group into the freshly created map before any
        // saved setting can overwrite it.
        resetSelectedShapes();

        // One-element arrays let the callback objects and the waiting lambda share a flag through
        // a reference that stays effectively final.
        boolean[] styleLoaded = {false};
        boolean[] filterLoaded = {false};

        FavoriteStyleLoader favoriteStyleLoader = new FavoriteStyleLoader();
        FavoriteStyleLoader.Callback styleCallback = new EffectLoadCallback(this, styleLoaded);

        // Styles are requested through postTask with code 0 and filters through runInBackground.
        // The wait loop below does not depend on which one finishes first.
        ThreadUtils.postTask(0, () -> favoriteStyleLoader.requestStyles(styleCallback));

        FavoriteFilterLoader favoriteFilterLoader = new FavoriteFilterLoader();
        FavoriteFilterLoader.Callback filterCallback = new FilterLoadCallback(this, filterLoaded);
        ThreadUtils.runInBackground(() -> favoriteFilterLoader.requestFilters(filterCallback));

        // wait for both flags before loading the saved settings
        ThreadUtils.runInBackground(() -> {
            // Polls every 10 ms. An interrupt is printed and the loop keeps waiting, so the loop
            // is left only after both flags are true.
            while (!styleLoaded[0] || !filterLoaded[0]) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // loadSettingsDeferred posts loadSettings as a task instead of running it on this
            // waiting background thread.
            loadSettingsDeferred();
        });

    }

    /**
     * The first call creates the model, which also starts the favorite loaders and the deferred
     * settings load.
     */
    public static BeautyViewModel getInstance() {
        if (instance == null)
            instance = new BeautyViewModel();
        return instance;
    }

    /**
     * Flips the favorite state of an effect and returns the new state; null returns false and
     * changes nothing. For example, with [5, 9], toggling 9 leaves [5] and returns false, while
     * toggling 3 gives [3, 5, 9] and returns true.
     */
    public boolean toggleFavoriteEffect(Effect effect) {
        if (effect == null)
            return false;
        boolean isFavorite = isFavoriteEffect(effect.id);
        List<Long> favoriteEffectIds = this.favoriteEffectIds.getValue();
        if (isFavorite) {
            // The search stops at the first match, so an id stored twice loses only one copy per
            // call.
            int index = -1;
            for (int i = 0; i < favoriteEffectIds.size(); i++) {
                long id = favoriteEffectIds.get(i);
                if (id == effect.id) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                favoriteEffectIds.remove(index);
            }
        } else {
            // New favorites go to the front of the list.
            favoriteEffectIds.add(0, effect.id);
        }
        // The event carries the effect id and the new state, which is true when the id was just
        // added.
        favoriteEffectEvent.setValue(effect.id, new AddRemoveFavoriteEffectEvent(effect.id, !isFavorite), AddRemoveFavoriteEffectEvent.class);
        return !isFavorite;
    }

    /**
     * Follows the same steps as toggleFavoriteEffect on the filter list. For example, with [7],
     * toggling 7 leaves [] and returns false.
     */
    public boolean toggleFavoriteFilter(Filter filter) {
        if (filter == null)
            return false;
        boolean isFavorite = isFavoriteFilter(filter.id);
        List<Long> favoriteFilterIds = this.favoriteFilterIds.getValue();
        if (isFavorite) {
            int index = -1;
            for (int i = 0; i < favoriteFilterIds.size(); i++) {
                long id = favoriteFilterIds.get(i);
                if (id == filter.id) {
                    index = i;
                    break;
                }
            }
            if (index >= 0)
                favoriteFilterIds.remove(index);
        } else {
            favoriteFilterIds.add(0, filter.id);
        }
        favoriteFilterEvent.setValue(filter.id, new AddRemoveFavoriteFilterEvent(filter.id, !isFavorite), AddRemoveFavoriteFilterEvent.class);
        return !isFavorite;
    }

    /**
     * Sends analytics events for the active effect, filter, beauty items and reshape items. Each
     * of the four blocks reads its holder independently, so one block sending nothing does not
     * affect the others.
     */
    public void reportSelectedResources() {
        {
            Long selectedEffectId = this.selectedEffectId.getValue();
            // A null id, or an id of 0 or less such as -1 for none, sends nothing for effects.
            if (selectedEffectId != null && selectedEffectId > 0) {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "videocall_backwith_style", "behavior_wafilter", "gp_1.0.0");
                Effect effect = findEffectById(selectedEffectId);
                // The general style event is sent even when the id is not found in the loaded
                // effects list; the group and name events need the Effect object.
                if (effect != null) {
                    AnalyticsTracker.track("", "资源统计_GP_WAFilter", concat("videocall_backwith_style_", effect.groupName), "resource_wafilter", "gp_1.0.0");
                    AnalyticsTracker.track("", "资源统计_GP_WAFilter", concat("videocall_backwith_style_", effect.name.en), "resource_wafilter", "gp_1.0.0");

                    // Effects whose group name is exactly Background send two more events.
                    if (effect.groupName.equals("Background")) {
                        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "style_background_videocallback", "behavior_wafilter", "gp_1.4.0");
                        AnalyticsTracker.track("", "资源统计_GP_WAFilter", concat("videocall_backwith_background_", effect.name.en), "resource_wafilter", "gp_1.4.0");
                    }
                }
            }
        }

        {
            Long selectedFilterId = this.selectedFilterId.getValue();
            // Uses the same rule as effects: only ids above 0 are reported.
            if (selectedFilterId != null && selectedFilterId > 0) {
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "videocall_backwith_filter", "behavior_wafilter", "gp_1.0.0");
                Filter filter = findFilterById(selectedFilterId);
                if (filter != null) {
                    FilterGroup filterGroup = findFilterGroupById(filter.groupId);
                    // The group is looked up by the filter's groupId to report its display name
                    // alongside the filter name; a group not in the loaded list is not reported.
                    if (filterGroup != null)
                        AnalyticsTracker.track("", "资源统计_GP_WAFilter", concat("videocall_backwith_filter_", filterGroup.displayName), "resource_wafilter", "gp_1.0.0");
                    AnalyticsTracker.track("", "资源统计_GP_WAFilter", concat("videocall_backwith_filter_", filter.name), "resource_wafilter", "gp_1.0.0");
                }
            }
        }

        // first makes the general beauty event go out once, just before the first per-item event,
        // and only when at least one intensity rounds to a non-zero value.
        boolean first;

        {
            first = true;
            Map<Integer, Double> beautyIntensities = this.beautyIntensities.getValue();
            for (Map.Entry<Integer, Double> entry : beautyIntensities.entrySet()) {
                // Math.round decides what counts as active: 0.4 rounds to 0 and is skipped, while
                // 0.5 rounds to 1 and is reported.
                long bValue = Math.round(entry.getValue());
                if (bValue != 0) {
                    if (first) {
                        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "videocall_backwith_beauty", "behavior_wafilter", "gp_1.0.0");
                        first = false;
                    }
                    // An item id missing from BeautyItemRegistry still triggers the general event
                    // but sends no per-item event.
                    BeautyItem beautyItem = BeautyItemRegistry.findById(entry.getKey());
                    if (beautyItem != null)
                        AnalyticsTracker.track("", "行为模型_GP_WAFilter", concat("videocall_backwith_beauty_", beautyItem.getInnerName()), "behavior_wafilter", "gp_1.0.0");
                }
            }
        }

        {
            // No general reshape event is sent here. Each active item sends one event whose name
            // comes from buildEventName with the prefix chosen by its group.
            Map<Integer, Double> shapeIntensities = this.shapeIntensities.getValue();
            for (Map.Entry<Integer, Double> entry : shapeIntensities.entrySet()) {
                long bValue = Math.round(entry.getValue());
                if (bValue != 0) {
                    ShapeItem shapeItem = ShapeRegistry.findById(entry.getKey());
                    if (shapeItem != null) {
                        // Group ids outside 0 to 6 send nothing. For example, an item in group 3
                        // with a non-zero intensity uses the nose prefix.
                        int groupId = shapeItem.getGroupId();
                        String innerName = shapeItem.getInnerName();
                        if (groupId == 1)// shape
                            AnalyticsTracker.track("", "行为模型_GP_WAFilter", buildEventName("", "行为模型_GP_WAFilter", "videocall_backwith_reshape_shape", "behavior_wafilter", "gp_1.0.0", "videocall_backwith_reshape_shape_", innerName), "behavior_wafilter", "gp_1.0.0");
                        else if (groupId == 2)// face
                            AnalyticsTracker.track("", "行为模型_GP_WAFilter", buildEventName("", "行为模型_GP_WAFilter", "videocall_backwith_reshape_face", "behavior_wafilter", "gp_1.0.0", "videocall_backwith_reshape_face_", innerName), "behavior_wafilter", "gp_1.0.0");
                        else if (groupId == 3)// nose
                            AnalyticsTracker.track("", "行为模型_GP_WAFilter", buildEventName("", "行为模型_GP_WAFilter", "videocall_backwith_reshape_nose", "behavior_wafilter", "gp_1.0.0", "videocall_backwith_reshape_nose_", innerName), "behavior_wafilter", "gp_1.0.0");
                        else if (groupId == 4)// lips
                            AnalyticsTracker.track("", "行为模型_GP_WAFilter", buildEventName("", "行为模型_GP_WAFilter", "videocall_backwith_reshape_lips", "behavior_wafilter", "gp_1.0.0", "videocall_backwith_reshape_lips_", innerName), "behavior_wafilter", "gp_1.0.0");
                        else if (groupId == 5)// eyes
                            AnalyticsTracker.track("", "行为模型_GP_WAFilter", buildEventName("", "行为模型_GP_WAFilter", "videocall_backwith_reshape_eyes", "behavior_wafilter", "gp_1.0.0", "videocall_backwith_reshape_eyes_", innerName), "behavior_wafilter", "gp_1.0.0");
                        else if (groupId == 6)// eyebrows
                            AnalyticsTracker.track("", "行为模型_GP_WAFilter", buildEventName("", "行为模型_GP_WAFilter", "videocall_backwith_reshape_eyebrows", "behavior_wafilter", "gp_1.0.0", "videocall_backwith_reshape_eyebrows_", innerName), "behavior_wafilter", "gp_1.0.0");
                        else if (groupId == 0)// head
                            AnalyticsTracker.track("", "行为模型_GP_WAFilter", buildEventName("", "行为模型_GP_WAFilter", "videocall_backwith_reshape_head", "behavior_wafilter", "gp_1.3.0", "videocall_backwith_reshape_head_", innerName), "behavior_wafilter", "gp_1.3.0");
                    }
                }
            }
        }
    }

    /**
     * Returns the shape selected in the current group, or -1. For example, after
     * resetSelectedShapes group 3 gives 200, while group 0 has no entry and gives -1, as does a
     * null group.
     */
    public int getSelectedShapeId() {
        Integer groupId = selectedShapeGroupId.getValue();
        if (groupId == null)
            return -1;
        // This assumes selectedShapeIds holds a map, which the constructor guarantees.
        Integer shapeId = selectedShapeIds.getValue().get(groupId);
        return shapeId != null ? shapeId : -1;
    }

    /**
     * Does a linear scan that returns the first match, skips null elements and returns null while
     * the effect list is unset.
     */
    public Effect findEffectById(long id) {
        if (effects.getValue() == null)
            return null;
        for (Effect effect : effects.getValue()) {
            if (effect != null && effect.id == id)
                return effect;
        }
        return null;
    }

    /**
     * Does the same scan over the filter list. reportSelectedResources and applySetting both
     * depend on it returning null for ids that are not loaded.
     */
    public Filter findFilterById(long id) {
        if (filters.getValue() == null)
            return null;
        for (Filter filter : filters.getValue()) {
            if (filter != null && filter.id == id)
                return filter;
        }
        return null;
    }

    /**
     * Matches on the group's id. reportSelectedResources passes a filter's groupId here.
     */
    public FilterGroup findFilterGroupById(long id) {
        if (filterGroups.getValue() == null)
            return null;
        for (FilterGroup filterGroup : filterGroups.getValue()) {
            if (filterGroup != null && filterGroup.id == id)
                return filterGroup;
        }
        return null;
    }

    /**
     * Does a linear scan of the favorite list. toggleFavoriteEffect uses the result to choose
     * between removing and adding.
     */
    public boolean isFavoriteEffect(long effectId) {
        List<Long> favoriteEffectIds = this.favoriteEffectIds.getValue();
        for (long id : favoriteEffectIds) {
            if (effectId == id)
                return true;
        }
        return false;
    }

    /**
     * Returns true only for -1. A null id, or any other id such as a real filter, gives false.
     */
    public boolean isFilterNone() {
        return selectedFilterId.getValue() != null && selectedFilterId.getValue() == -1L;
    }

    /**
     * toggleFavoriteFilter uses this result the same way toggleFavoriteEffect uses
     * isFavoriteEffect.
     */
    public boolean isFavoriteFilter(long filterId) {
        List<Long> favoriteFilterIds = this.favoriteFilterIds.getValue();
        for (long id : favoriteFilterIds) {
            if (filterId == id)
                return true;
        }
        return false;
    }

    /**
     * Used as the completion callback of EffectSelector.applySelection in applySetting, so the
     * saved intensity is set after the effect selection runs.
     */
    public void applyEffectIntensity(UserAdjustSetting setting) {
        effectIntensity.setValue(setting.effectIntensity, new EffectIntensityUpdateEvent(setting.effectIntensity));
    }

    /**
     * Used as the callback of FilterSelector.select in applySetting, so the saved intensity
     * replaces the 100 set just before the selection.
     */
    public void applyFilterIntensity(UserAdjustSetting setting) {
        filterIntensity.setValue(setting.filterIntensity, new FilterIntensityUpdateEvent(setting.filterIntensity));
    }

    /**
     * Applies a saved setting in four blocks (effect, filter, beauty, reshape). The effect and
     * filter intensities arrive through selector callbacks, while the beauty and reshape maps are
     * replaced right away.
     */
    public void applySetting(final UserAdjustSetting setting) {
        // apply effect
        {
            var effect = findEffectById(setting.effectId);
            // A saved effect that is not in the loaded effect list resets the effect id, group and
            // intensity to none, "" and 0.
            if (effect == null) {
                selectedEffectId.setValue(-1L, new SelectedEffectEvent(null));
                selectedEffectGroup.setValue("", new SelectedEffectGroupEvent(""));
                effectIntensity.setValue(0.0f, new EffectIntensityUpdateEvent(0.0f));
            } else {
                EffectSelector.getInstance().applySelection(effect, () -> applyEffectIntensity(setting), null);
            }
        }

        // apply filter
        {
            // The filter is first cleared to none with intensity 100, then the saved filter is
            // looked up and handed to FilterSelector, even when findFilterById returns null.
            selectedFilterId.setValue(-1L, new SelectedFilterEvent(null));
            selectedFilterGroupId.setValue(-3L, new SelectedFilterGroupEvent(-3L));
            filterIntensity.setValue(100.0f, new FilterIntensityUpdateEvent(100.0f));

            var filter = findFilterById(setting.filterId);
            FilterSelector.getInstance().select(filter, () -> applyFilterIntensity(setting));
        }

        // apply beauty
        {
            // Clearing the map first means a setting without beautyIntensity leaves every beauty
            // item off instead of at its default.
            Map<Integer, Double> beautyIntensities = this.beautyIntensities.getValue();
            beautyIntensities.clear();
            if (setting.beautyIntensity != null)
                beautyIntensities.putAll(setting.beautyIntensity);
            this.beautyIntensities.setValue(beautyIntensities, new BeautyIntensityUpdateEvent(-2, beautyIntensities));
            this.selectedBeautyId.setValue(setting.beautyId, new SelectedBeautyEvent(setting.beautyId));
        }

        // apply reshape
        {
            // Uses the same clear-and-refill step as beauty, so a missing shapeIntensity map turns
            // every reshape item off.
            Map<Integer, Double> shapeIntensities = this.shapeIntensities.getValue();
            shapeIntensities.clear();
            if (setting.shapeIntensity != null)
                shapeIntensities.putAll(setting.shapeIntensity);
            this.shapeIntensities.setValue(shapeIntensities, new ShapeIntensityUpdateEvent(-2, shapeIntensities));

            // This reference is the same map that resetSelectedShapes refills, so groups missing
            // from the saved map keep their defaults. For example, a saved {3: 205} gives group 3
            // the value 205 and group 2 the value 100.
            Map<Integer, Integer> selectedShapeIds = this.selectedShapeIds.getValue();
            resetSelectedShapes();
            if (setting.selectedShapeId != null)
                selectedShapeIds.putAll(setting.selectedShapeId);
            this.selectedShapeIds.setValue(selectedShapeIds, new SelectedShapeEvent());

            // The selection in group 1 is sent again as the shape mode, just as
            // resetShapeIntensities sends mode 1.
            Integer shapeMode = selectedShapeIds.get(1);
            if (shapeMode != null) {
                shapeModeEvent.setValue(shapeMode, new ShapeModeUpdateEvent(shapeMode), ShapeModeUpdateEvent.class);
            }
        }
    }

    /**
     * Reads user_camera_setting.json from ConfigVersionStore.filesDir. A parsed setting with
     * adjustments is scheduled for applySetting, and the method returns before the resets run.
     */
    public void loadSettings() {
        File file = new File(ConfigVersionStore.filesDir, "user_camera_setting.json");
        if (file.exists()) {
            String json = FileUtils.readText(file.getAbsolutePath());
            if (StringUtils.isNotEmpty(json)) {
                UserAdjustSetting setting = JsonUtils.fromJson(json, UserAdjustSetting.class);
                if (setting != null && setting.hasAdjust()) {
                    // applySetting is posted through runDelayed with a delay of 0 rather than
                    // being called on the current thread.
                    ThreadUtils.runDelayed(() -> applySetting(setting), 0L);
                    return;
                }
            }
        }

        // The fallback runs for a missing file, empty text, a null parse or a setting without
        // adjustments. resetFilter runs last and calls saveSettings, so the file is rewritten with
        // these defaults.
        resetBeautyIntensities();
        resetShapeIntensities();
        resetFilter();
    }

    /**
     * Called from the constructor's wait thread once both favorite lists have reported.
     */
    public void loadSettingsDeferred() {
        ThreadUtils.postTask(0, this::loadSettings);
    }

    /**
     * Refills the map from defaultBeautyIntensities. The method does not save; callers such as
     * loadSettings reach saveSettings through resetFilter.
     */
    public void resetBeautyIntensities() {
        Map<Integer, Double> beautyIntensities = this.beautyIntensities.getValue();
        beautyIntensities.clear();
        beautyIntensities.putAll(defaultBeautyIntensities);
        this.beautyIntensities.setValue(beautyIntensities, new BeautyIntensityUpdateEvent(-2, beautyIntensities));
    }

    /**
     * Only the filter id is cleared. The filter group and filter intensity keep their current
     * values.
     */
    public void resetFilter() {
        selectedFilterId.setValue(-1L, new SelectedFilterEvent(null));
        saveSettings();
    }

    /**
     * Restores the default shape intensities and group selections, then sends shape mode 1, the
     * same value resetSelectedShapes puts in group 1. The method does not save by itself.
     */
    public void resetShapeIntensities() {
        Map<Integer, Double> shapeIntensities = this.shapeIntensities.getValue();
        shapeIntensities.clear();
        shapeIntensities.putAll(defaultShapeIntensities);
        this.shapeIntensities.setValue(shapeIntensities, new ShapeIntensityUpdateEvent(-2, shapeIntensities));

        resetSelectedShapes();

        shapeModeEvent.setValue(1, new ShapeModeUpdateEvent(1), ShapeModeUpdateEvent.class);
    }

    /** A slider drag begins: the looks are saved. */
    public void recordIntensityChange() {
        saveSettings();
    }

    /** A panel's reset is done: the looks are saved. */
    public void notifyIntensitiesReset() {
        saveSettings();
    }

    /**
     * Copies every selected id and intensity into a new UserAdjustSetting, then writes it as JSON
     * on a posted task.
     */
    public void saveSettings() {
        UserAdjustSetting setting = new UserAdjustSetting();
        {
            setting.effectId = selectedEffectId.getValue();
            setting.effectIntensity = effectIntensity.getValue();

            setting.filterId = selectedFilterId.getValue();
            setting.filterIntensity = filterIntensity.getValue();

            setting.beautyId = selectedBeautyId.getValue();
            // The setting refers to the holders' current maps, and the JSON is produced later
            // inside the posted task.
            setting.beautyIntensity = beautyIntensities.getValue();

            setting.selectedShapeId = selectedShapeIds.getValue();
            setting.shapeIntensity = shapeIntensities.getValue();

            // Pending messages with code 1 are removed before a new task is posted under the same
            // code 1, so calls made close together do not queue one write each.
            ThreadUtils.handler.removeMessages(1);
            ThreadUtils.postTask(1, () -> {
                String json = JsonUtils.toJson(setting);
                // Empty JSON leaves the file as it was.
                if (StringUtils.isNotEmpty(json)) {
                    FileUtils.writeText(json, new File(ConfigVersionStore.filesDir, "user_camera_setting.json").getAbsolutePath());
                }
            });
        }
    }


    /**
     * Stores the selected shape id for the current group, in the same map getSelectedShapeId
     * reads. It does nothing when no group is selected.
     */
    public void setSelectedShapeId(int shapeId) {
        Integer selectedShapeGroupId = this.selectedShapeGroupId.getValue();
        if (selectedShapeGroupId == null)
            return;
        this.selectedShapeIds.getValue().put(selectedShapeGroupId, shapeId);
        this.selectedShapeIds.setValue(this.selectedShapeIds.getValue(), new SelectedShapeEvent(), false);
    }

    /**
     * inner group
     * - 0: head
     * - 1: shape
     * - 2: face
     * - 3: nose
     * - 4: lips
     * - 5: eyes
     * - 6: eyebrows
     */
    public void resetSelectedShapes() {
        // Group 0 gets no entry, so getSelectedShapeId returns -1 for it. The map is not cleared,
        // so keys other than 1 to 6 keep whatever values they already had.
        Map<Integer, Integer> selectedShapeIds = this.selectedShapeIds.getValue();
        selectedShapeIds.put(1, 1);
        selectedShapeIds.put(2, 100);
        selectedShapeIds.put(3, 200);
        selectedShapeIds.put(4, 300);
        selectedShapeIds.put(5, 400);
        selectedShapeIds.put(6, 500);
        this.selectedShapeIds.setValue(selectedShapeIds, new SelectedShapeEvent(), false);
    }
}
