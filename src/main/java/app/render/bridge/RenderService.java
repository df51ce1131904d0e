/*
 * Bridges adjustment events to a CameraRenderer. It exposes the renderer's surfaces, takes output
 * and writer settings, and turns each event-bus message into a change on the renderer.
 * createRenderer must run first, because the getters, setters and handlers all read renderer. When
 * the renderer reports that it is ready, eight sticky observers are registered on the UI thread,
 * each forwarding one event type to its handler here. The saved user settings are then restored by
 * posting those same events, so a restore goes through the same handlers as live changes.
 */
package app.render.bridge;

import android.graphics.SurfaceTexture;
import android.media.ImageWriter;
import android.view.Surface;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.entity.FilterGroup;
import com.prilaren.pelnovia.entity.UserAdjustSetting;
import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.entity.effect.EffectGroup;
import com.prilaren.pelnovia.viewmodel.event.BeautyIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.DisableRenderEvent;
import com.prilaren.pelnovia.viewmodel.event.EffectIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.FilterIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterEvent;
import com.prilaren.pelnovia.viewmodel.event.ShapeIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.ShapeModeUpdateEvent;

import app.shader.StringUtils;
import app.render.camera.CameraRenderer;
import app.camera.ConfigVersionStore;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.camera.StyleResourceHelper;
import app.camera.FilterResourceHelper;
import app.beauty.resource.EffectSelector;
import app.beauty.resource.FilterSelector;
import app.behavior.FileUtils;
import app.beauty.panel.FloatingPanelWindow;
import app.shader.core.base.service.CameraRenderService;
import app.shader.core.base.service.RenderCallback;
import app.shader.base.utils.ThreadUtils;
import app.shader.json.JsonUtils;

import io.github.prototypez.appjoint.core.ServiceProvider;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@ServiceProvider
public class RenderService implements CameraRenderService {
    /**
     * Null until createRenderer assigns it; the surface getters, the setters and every event
     * handler dereference it.
     */
    public CameraRenderer renderer;

    @Override
    public Surface getInputSurface() {
        return renderer.surface;
    }

    @Override
    public void setRenderCallback(RenderCallback callback, int callbackMode) {
        renderer.renderCallback = callback;
        renderer.callbackMode = callbackMode;
    }

    @Override
    public void setImageWriter(ImageWriter imageWriter) {
        CameraRenderer cameraRenderer = this.renderer;
        // The previous writer is closed before the new one replaces it, so passing null closes the
        // current writer and leaves none.
        ImageWriter oldWriter = cameraRenderer.imageWriter;
        if (oldWriter != null) {
            oldWriter.close();
            cameraRenderer.imageWriter = null;
        }

        cameraRenderer.imageWriter = imageWriter;
    }

    @Override
    public void setOutputSurface(Surface surface, int width, int height, int format) {
        CameraRenderer cameraRenderer = this.renderer;
        // Only a different surface causes work. The same Surface with a new size or format is
        // ignored: 1280x720 followed by 1920x1080 on one Surface keeps 1280x720.
        if (cameraRenderer.outputSurface != surface) {
            cameraRenderer.outputWidth = width;
            cameraRenderer.outputHeight = height;
            cameraRenderer.outputFormat = format;
            // Release of filters, then the old surface, then creation of the new one are queued in
            // that order.
            cameraRenderer.queueTask(-1, 4, () -> cameraRenderer.releaseFilters());
            cameraRenderer.queueTask(-1, 3, () -> cameraRenderer.releaseOutputSurface());
            // Set at once on the calling thread, before the queued tasks run, so a second call
            // with this surface is already a no-op.
            cameraRenderer.outputSurface = surface;
            // The lambda captures the new surface parameter, not the field, so a later swap does
            // not change what this task creates.
            cameraRenderer.queueTask(-1, 1, () -> cameraRenderer.createOutputSurface(surface));
        }
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return renderer.surfaceTexture;
    }

    @Override
    public void createRenderer(Runnable runnable) {
        // renderer is assigned when the constructor returns; the lambda holds back the rest of
        // startup until the renderer invokes it.
        renderer = new CameraRenderer(() -> onRendererCreated(runnable));
    }

    // Reapplies the camera adjustments saved in user_camera_setting.json
    public static void restoreUserSettings() {
        // A missing file, empty text, a null parse result or a setting without adjustments all end
        // the restore with nothing posted.
        File settingFile = new File(ConfigVersionStore.filesDir, "user_camera_setting.json");
        if (settingFile.exists()) {
            String json = FileUtils.readText(settingFile.getAbsolutePath());
            if (StringUtils.isNotEmpty(json)) {
                UserAdjustSetting setting = JsonUtils.fromJson(json, UserAdjustSetting.class);
                if (setting != null && setting.hasAdjust()) {
                    // Both group lists are loaded here, on the calling thread, before the delayed
                    // runnable; the runnable only searches them and posts events.
                    List<EffectGroup> effectGroups = StyleResourceHelper.loadStyleGroups(true);
                    List<FilterGroup> filterGroups = FilterResourceHelper.loadFilterGroups();
                    ThreadUtils.runDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            Effect foundEffect = null;
                            // Effect and its intensity are reset first, so with no id match the
                            // effect ends up cleared at intensity 0. The reset goes through the view
                            // model, so that selecting the saved effect again is a change it posts.
                            BeautyViewModel.getInstance().selectedEffectId.setValue(-1L, new SelectedEffectEvent(null));
                            LiveEventBus.get(EffectIntensityUpdateEvent.class.toString()).post(new EffectIntensityUpdateEvent(0));
                            // The search follows list order and skips null or empty groups. The
                            // first effect whose id equals setting.effectId wins, so if an id
                            // appears twice, the earliest group's entry is used.
                            Iterator<EffectGroup> groupIterator = effectGroups.iterator();
                            while (groupIterator.hasNext()) {
                                EffectGroup group = groupIterator.next();
                                if (foundEffect != null) {
                                    break;
                                }

                                if ((group == null) || (group.effectBeans == null) || (group.effectBeans.isEmpty())) continue;

                                Iterator<Effect> effectIterator = group.effectBeans.iterator();
                                while (effectIterator.hasNext()) {
                                    Effect effect = effectIterator.next();
                                    if (effect.id == setting.effectId) {
                                        foundEffect = effect;
                                        break;
                                    }
                                }
                            }

                            // The saved intensity is given to the selector as a callback instead
                            // of being posted here; foundEffect stays null when no id matched.
                            EffectSelector.getInstance().select(foundEffect, () -> LiveEventBus.get(EffectIntensityUpdateEvent.class.toString()).post(new EffectIntensityUpdateEvent(setting.effectIntensity)));
                            // The filter side follows the same pattern as the effect: it clears
                            // the selection through the view model and resets the intensity, here
                            // to 100 instead of 0, then searches and selects.
                            BeautyViewModel.getInstance().selectedFilterId.setValue(-1L, new SelectedFilterEvent(null));
                            LiveEventBus.get(FilterIntensityUpdateEvent.class.toString()).post(new FilterIntensityUpdateEvent(100));
                            Filter foundFilter = null;
                            // A null filter list leaves foundFilter null, and that null is passed
                            // to the selector as is.
                            if (filterGroups != null) {
                                Iterator<FilterGroup> filterGroupIterator = filterGroups.iterator();
                                while (filterGroupIterator.hasNext()) {
                                    FilterGroup group = filterGroupIterator.next();
                                    if (foundFilter != null) {
                                        break;
                                    }

                                    if ((group == null) || (group.filters == null) || (group.filters.isEmpty())) continue;

                                    Iterator<Filter> filterIterator = group.filters.iterator();
                                    while (filterIterator.hasNext()) {
                                        Filter filter = filterIterator.next();
                                        if (filter.id == setting.filterId) {
                                            foundFilter = filter;
                                            break;
                                        }
                                    }
                                }
                            }

                            FilterSelector.getInstance().select(foundFilter, () -> LiveEventBus.get(FilterIntensityUpdateEvent.class.toString()).post(new FilterIntensityUpdateEvent(setting.filterIntensity)));
                            // updatedId -2 makes the beauty and shape handlers apply the whole
                            // saved map in one task instead of a single entry.
                            LiveEventBus.get(BeautyIntensityUpdateEvent.class.toString()).post(new BeautyIntensityUpdateEvent(-2, setting.beautyIntensity));
                            LiveEventBus.get(ShapeIntensityUpdateEvent.class.toString()).post(new ShapeIntensityUpdateEvent(-2, setting.shapeIntensity));
                            // Only key 1 of selectedShapeId is read, as the shape mode; if the map
                            // or that key is absent, no mode event is posted and the current mode
                            // stays.
                            Map<Integer, Integer> shapeIds = setting.selectedShapeId;
                            if (shapeIds != null) {
                                Integer shapeMode = shapeIds.get(1);
                                if (shapeMode != null) {
                                    LiveEventBus.get(ShapeModeUpdateEvent.class.toString()).post(new ShapeModeUpdateEvent(shapeMode));
                                }
                            }
                        }
                    }, 0);
                }
            }
        }
    }

    public void onRendererCreated(Runnable runnable) {
        // The caller's runnable runs first, on the thread that invokes this callback; observer
        // registration and the panel are posted to the UI thread after it.
        runnable.run();
        ThreadUtils.runOnUiThread(this::observeEvents);
        // The call is up: the adjust panel floats over it when the user has it on.
        ThreadUtils.runOnUiThread(() -> FloatingPanelWindow.show(FileUtils.context));
    }

    public void scheduleSettingsRestore() {
        ThreadUtils.postTask(0, RenderService::restoreUserSettings);
    }

    /**
     * Each channel key is the event class's toString(), so posters must use the same key, as
     * restoreUserSettings does. observeStickyForever replays the last event already posted on a
     * key and ties the observer to no lifecycle, so calling this twice registers every handler
     * twice.
     */
    public void observeEvents() {
        LiveEventBus.get(SelectedFilterEvent.class.toString()).observeStickyForever(new SelectedFilterObserver(this));
        LiveEventBus.get(DisableRenderEvent.class.toString()).observeStickyForever(new DisableRenderObserver(this));
        LiveEventBus.get(SelectedEffectEvent.class.toString()).observeStickyForever(new SelectedEffectObserver(this));
        LiveEventBus.get(FilterIntensityUpdateEvent.class.toString()).observeStickyForever(new FilterIntensityObserver(this));
        LiveEventBus.get(ShapeModeUpdateEvent.class.toString()).observeStickyForever(new ShapeModeObserver(this));
        LiveEventBus.get(ShapeIntensityUpdateEvent.class.toString()).observeStickyForever(new ShapeIntensityObserver(this));
        LiveEventBus.get(BeautyIntensityUpdateEvent.class.toString()).observeStickyForever(new BeautyIntensityObserver(this));
        LiveEventBus.get(EffectIntensityUpdateEvent.class.toString()).observeStickyForever(new EffectIntensityObserver(this));
        // Scheduled only after all eight observers exist, so every event the restore posts has a
        // handler to reach.
        scheduleSettingsRestore();
    }

    /**
     * An updatedId of 0 or more applies one entry: for 3, setBeautyLevel(3, beautyMap.get(3)) is
     * queued. -2 applies the whole map, and any other negative id is ignored. The map must hold
     * updatedId, because its Double is unboxed before queueing.
     */
    public void onBeautyIntensityUpdate(BeautyIntensityUpdateEvent event) {
        int updatedId = event.updatedId;
        if (updatedId >= 0) {
            CameraRenderer cameraRenderer = this.renderer;
            double intensity = event.beautyMap.get(updatedId);
            cameraRenderer.queueTask(-1, 4, () -> cameraRenderer.setBeautyLevel(updatedId, intensity));
        } else if (updatedId == -2) {
            CameraRenderer cameraRenderer = this.renderer;
            Map<Integer, Double> beautyMap = event.beautyMap;
            cameraRenderer.queueTask(-1, 4, () -> cameraRenderer.setBeautyLevels(beautyMap));
        }
    }

    /**
     * type picks the stage: 1 style, 2 beauty, 3 shape, 4 filter; any other type is ignored. The
     * event's Boolean is passed on unchanged.
     */
    public void onDisableRender(DisableRenderEvent event) {
        int type = event.type;
        if (type == 1) {
            CameraRenderer cameraRenderer = this.renderer;
            Boolean disable = event.disable;
            cameraRenderer.queueTask(-1, 4, () -> cameraRenderer.setStyleEnabled(disable));
        } else {
            switch (type) {
                case 2: {
                    CameraRenderer cameraRenderer = this.renderer;
                    Boolean disable = event.disable;
                    cameraRenderer.queueTask(-1, 4, () -> cameraRenderer.setBeautyEnabled(disable));
                    break;
                }
                case 3: {
                    CameraRenderer cameraRenderer = this.renderer;
                    Boolean disable = event.disable;
                    cameraRenderer.queueTask(-1, 4, () -> cameraRenderer.setShapeEnabled(disable));
                    break;
                }
                case 4: {
                    CameraRenderer cameraRenderer = this.renderer;
                    Boolean disable = event.disable;
                    cameraRenderer.queueTask(-1, 4, () -> cameraRenderer.setFilterEnabled(disable));
                    break;
                }
            }
        }
    }

    /**
     * The float is read from the event now and captured, so the queued task uses this value even
     * if the event object changes later.
     */
    public void onFilterIntensityUpdate(FilterIntensityUpdateEvent event) {
        float intensity = event.intensity;
        CameraRenderer cameraRenderer = this.renderer;
        cameraRenderer.queueTask(-1, 4, () -> cameraRenderer.setFilterIntensity(intensity));
    }

    public void onSelectedFilter(SelectedFilterEvent event) {
        CameraRenderer cameraRenderer = this.renderer;
        Filter filter = event.filter;
        // Unlike the other handlers, this goes through ThreadUtils.runInBackground rather than the
        // renderer's task queue.
        ThreadUtils.runInBackground(() -> cameraRenderer.setFilter(filter));
    }

    /**
     * The event's effect is captured now and handed to setStyleEffect unchanged by the queued
     * task.
     */
    public void onSelectedEffect(SelectedEffectEvent event) {
        CameraRenderer cameraRenderer = this.renderer;
        Effect effect = event.effect;
        cameraRenderer.queueTask(-1, 4, () -> cameraRenderer.setStyleEffect(effect));
    }

    /**
     * Same id rules as onBeautyIntensityUpdate: 0 or more applies one shapeMap entry, -2 applies
     * the whole map, and other negatives are ignored.
     */
    public void onShapeIntensityUpdate(ShapeIntensityUpdateEvent event) {
        int updatedId = event.updatedId;
        if (updatedId >= 0) {
            CameraRenderer cameraRenderer = this.renderer;
            double intensity = event.shapeMap.get(updatedId);
            cameraRenderer.queueTask(-1, 4, () -> cameraRenderer.setShapeValue(updatedId, intensity));
        } else if (updatedId == -2) {
            CameraRenderer cameraRenderer = this.renderer;
            Map<Integer, Double> shapeMap = event.shapeMap;
            cameraRenderer.queueTask(-1, 4, () -> cameraRenderer.setShapeValues(shapeMap));
        }
    }

    /**
     * Negative modes are ignored; restoreUserSettings posts a mode only when one was saved under
     * key 1.
     */
    public void onShapeModeUpdate(ShapeModeUpdateEvent event) {
        int mode = event.mode;
        if (mode >= 0) {
            CameraRenderer cameraRenderer = this.renderer;
            cameraRenderer.queueTask(-1, 4, () -> cameraRenderer.setShapeType(mode));
        }
    }

    /**
     * As with the filter intensity, the float is captured when the event arrives, not when the
     * task runs.
     */
    public void onEffectIntensityUpdate(EffectIntensityUpdateEvent event) {
        float intensity = event.intensity;
        CameraRenderer cameraRenderer = this.renderer;
        cameraRenderer.queueTask(-1, 4, () -> cameraRenderer.setStyleIntensity(intensity));
    }
}
