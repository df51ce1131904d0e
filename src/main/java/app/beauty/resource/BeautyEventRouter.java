/*
 * Bridges the event bus to the GL renderer. The constructor subscribes one observer per event
 * type. Each handler copies what it needs out of its event and, except for filter selection and
 * viewport changes, posts a task that applies it on the renderer's thread. Observers are kept in a
 * map keyed by the same channel name used to subscribe, so release() can unsubscribe exactly what
 * was registered before handing a last task to the render thread and flushing. When
 * renderer.thread is null, posted updates are dropped rather than run on the caller's thread.
 */
package app.beauty.resource;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.annimon.stream.Optional;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.viewmodel.event.BeautyIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.DisableRenderEvent;
import com.prilaren.pelnovia.viewmodel.event.EffectIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.FilterIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterEvent;
import com.prilaren.pelnovia.viewmodel.event.ShapeIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.ShapeModeUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.ViewPortChangeEvent;

import app.shader.base.utils.ThreadUtils;
import app.render.GlRenderer;
import app.pelnovia.viewmodel.BeautyViewModel;

import java.util.HashMap;
import java.util.Map;

public class BeautyEventRouter {
    public final GlRenderer renderer;
    public final BeautyViewModel viewModel;
    /**
     * Maps a channel name (the event class's toString()) to the observer registered on it. The
     * constructor fills it, release() empties it, and one key per class means each channel holds
     * exactly one entry.
     */
    public Map<String, Observer<Object>> observers = new HashMap<>();


    /**
     * Each event class's toString() is the bus channel name, so posters must use the same string.
     * Eight channels are observed sticky, which in LiveEventBus replays the last posted event on
     * registration, so a router built after settings were chosen applies them at once. The
     * viewport channel is observed non-sticky, so only changes made after construction reach it.
     */
    public BeautyEventRouter(Context context, GlRenderer renderer) {
        this.renderer = renderer;
        this.viewModel = BeautyViewModel.getInstance();

        Observer<Object> onSelectedFilterEvent = event -> onSelectedFilter((SelectedFilterEvent) event);
        observers.put(SelectedFilterEvent.class.toString(), onSelectedFilterEvent);
        LiveEventBus.get(SelectedFilterEvent.class.toString()).observeStickyForever(onSelectedFilterEvent);

        Observer<Object> onDisableRenderEvent = event -> onDisableRender((DisableRenderEvent) event);
        observers.put(DisableRenderEvent.class.toString(), onDisableRenderEvent);
        LiveEventBus.get(DisableRenderEvent.class.toString()).observeStickyForever(onDisableRenderEvent);

        Observer<Object> onSelectedEffectEvent = event -> onSelectedEffect((SelectedEffectEvent) event);
        observers.put(SelectedEffectEvent.class.toString(), onSelectedEffectEvent);
        LiveEventBus.get(SelectedEffectEvent.class.toString()).observeStickyForever(onSelectedEffectEvent);

        Observer<Object> onFilterIntensityUpdateEvent = event -> this.onFilterIntensityUpdated((FilterIntensityUpdateEvent) event);
        observers.put(FilterIntensityUpdateEvent.class.toString(), onFilterIntensityUpdateEvent);
        LiveEventBus.get(FilterIntensityUpdateEvent.class.toString()).observeStickyForever(onFilterIntensityUpdateEvent);

        // shape events
        Observer<Object> onShapeModeUpdateEvent = event -> this.onShapeModeUpdated((ShapeModeUpdateEvent) event);
        observers.put(ShapeModeUpdateEvent.class.toString(), onShapeModeUpdateEvent);
        LiveEventBus.get(ShapeModeUpdateEvent.class.toString()).observeStickyForever(onShapeModeUpdateEvent);

        Observer<Object> onShapeIntensityUpdateEvent = event -> this.onShapeIntensityUpdated((ShapeIntensityUpdateEvent) event);
        observers.put(ShapeIntensityUpdateEvent.class.toString(), onShapeIntensityUpdateEvent);
        LiveEventBus.get(ShapeIntensityUpdateEvent.class.toString()).observeStickyForever(onShapeIntensityUpdateEvent);

        // beauty events
        Observer<Object> onBeautyIntensityUpdateEvent = event -> this.onBeautyIntensityUpdated((BeautyIntensityUpdateEvent) event);
        observers.put(BeautyIntensityUpdateEvent.class.toString(), onBeautyIntensityUpdateEvent);
        LiveEventBus.get(BeautyIntensityUpdateEvent.class.toString()).observeStickyForever(onBeautyIntensityUpdateEvent);

        // effect events
        Observer<Object> onEffectIntensityUpdateEvent = event -> this.onEffectIntensityUpdated();
        observers.put(EffectIntensityUpdateEvent.class.toString(), onEffectIntensityUpdateEvent);
        LiveEventBus.get(EffectIntensityUpdateEvent.class.toString()).observeStickyForever(onEffectIntensityUpdateEvent);

        // view port events
        Observer<Object> onViewPortChangeEvent = event -> this.onViewPortChanged((ViewPortChangeEvent) event);
        observers.put(ViewPortChangeEvent.class.toString(), onViewPortChangeEvent);
        LiveEventBus.get(ViewPortChangeEvent.class.toString()).observeForever(onViewPortChangeEvent);

    }

    /**
     * updatedId selects the update. A value of 0 or more applies just that entry of beautyMap, -2
     * applies the whole map, and any other negative id is ignored. For example, updatedId 3 with
     * beautyMap {3: 0.5} posts setBeautyLevel(3, 0.5), with the level read here before posting.
     */
    public void onBeautyIntensityUpdated(BeautyIntensityUpdateEvent event) {
        final int updatedId = event.updatedId;
        if (updatedId >= 0) {
            GlRenderer renderer = this.renderer;
            final double beautyValue = event.beautyMap.get(updatedId);
            Runnable task = () -> renderer.setBeautyLevel(updatedId, beautyValue);
            // With no render thread, nothing keeps the task for later, so this change is not
            // applied.
            Optional.ofNullable(renderer.thread).ifPresent(thread -> GlRenderer.postToThread(task, thread));
        } else if (updatedId == -2) {
            GlRenderer renderer = this.renderer;
            final Map<Integer, Double> beautyMap = event.beautyMap;
            Runnable task = () -> renderer.setBeautyLevels(beautyMap);
            Optional.ofNullable(renderer.thread).ifPresent(thread -> GlRenderer.postToThread(task, thread));
        }
    }

    /**
     * event.type selects the stage: 1 style, 2 beauty, 3 shape, 4 filter. Any other type does
     * nothing. event.disable is handed unchanged to the matching renderer setter.
     */
    public void onDisableRender(DisableRenderEvent event) {
        switch (event.type) {
            case 1: {
                GlRenderer renderer = this.renderer;
                final Boolean disable = event.disable;
                Runnable task = () -> renderer.setStyleEnabled(disable);
                Optional.ofNullable(renderer.thread).ifPresent(thread -> GlRenderer.postToThread(task, thread));
            }
            break;
            case 2: {
                GlRenderer renderer = this.renderer;
                final Boolean disable = event.disable;
                Runnable task = () -> renderer.setBeautyEnabled(disable);
                Optional.ofNullable(renderer.thread).ifPresent(thread -> GlRenderer.postToThread(task, thread));
            }
            break;
            case 3: {
                GlRenderer renderer = this.renderer;
                final Boolean disable = event.disable;
                Runnable task = () -> renderer.setShapeEnabled(disable);
                Optional.ofNullable(renderer.thread).ifPresent(thread -> GlRenderer.postToThread(task, thread));
            }
            break;
            case 4: {
                GlRenderer renderer = this.renderer;
                final Boolean disable = event.disable;
                Runnable task = () -> renderer.setFilterEnabled(disable);
                Optional.ofNullable(renderer.thread).ifPresent(thread -> GlRenderer.postToThread(task, thread));
            }
            break;
        }
    }

    /**
     * The intensity is read from the event now and captured in the task, so the task never touches
     * the event itself.
     */
    public void onFilterIntensityUpdated(FilterIntensityUpdateEvent event) {
        GlRenderer renderer = this.renderer;
        final float intensity = event.intensity;
        Runnable task = () -> renderer.setFilterIntensity(intensity);
        Optional.ofNullable(renderer.thread).ifPresent(thread -> GlRenderer.postToThread(task, thread));
    }

    public void onSelectedFilter(SelectedFilterEvent event) {
        GlRenderer renderer = this.renderer;
        final Filter filter = event.filter;
        // Unlike the other handlers, this one calls the renderer on the worker thread rather than
        // the render thread, in the order the selections were posted, and it runs even when no
        // render thread exists.
        ThreadUtils.postTask(0, () -> renderer.setFilter(filter));
    }

    /**
     * Effect selection takes the render-thread path used by the intensity handlers, not the
     * worker-thread path of onSelectedFilter.
     */
    public void onSelectedEffect(SelectedEffectEvent event) {
        GlRenderer renderer = this.renderer;
        final Effect effect = event.effect;
        Runnable task = () -> renderer.setStyleEffect(effect);
        Optional.ofNullable(renderer.thread).ifPresent(thread -> GlRenderer.postToThread(task, thread));
    }

    /**
     * Uses the same id scheme as onBeautyIntensityUpdated, applied to shapeMap: an id of 0 or more
     * sends one value, -2 sends the whole map, and other negative ids are ignored.
     */
    public void onShapeIntensityUpdated(ShapeIntensityUpdateEvent event) {
        final int updatedId = event.updatedId;
        if (updatedId >= 0) {
            GlRenderer renderer = this.renderer;
            final double shapeValue = event.shapeMap.get(updatedId);
            Runnable task = () -> renderer.setShapeValue(updatedId, shapeValue);
            Optional.ofNullable(renderer.thread).ifPresent(thread -> GlRenderer.postToThread(task, thread));
        } else if (updatedId == -2) {
            GlRenderer renderer = this.renderer;
            final Map<Integer, Double> shapeMap = event.shapeMap;
            Runnable task = () -> renderer.setShapeValues(shapeMap);
            Optional.ofNullable(renderer.thread).ifPresent(thread -> GlRenderer.postToThread(task, thread));
        }
    }

    /**
     * Negative modes are ignored; 0 and above go to setShapeType on the render thread.
     */
    public void onShapeModeUpdated(ShapeModeUpdateEvent event) {
        final int mode = event.mode;
        if (mode >= 0) {
            GlRenderer renderer = this.renderer;
            Runnable task = () -> renderer.setShapeType(mode);
            Optional.ofNullable(renderer.thread).ifPresent(thread -> GlRenderer.postToThread(task, thread));
        }
    }

    /**
     * Nothing is read from the event. The intensity comes from the view model's effectIntensity at
     * handling time, so the task carries the latest stored value. EffectSelector passes 100
     * together with an EffectIntensityUpdateEvent to effectIntensity.setValue.
     */
    public void onEffectIntensityUpdated() {
        Float effectIntensityV = viewModel.effectIntensity.getValue();
        GlRenderer renderer = this.renderer;
        final float effectIntensity = effectIntensityV;
        Runnable task = () -> renderer.setStyleIntensity(effectIntensity);
        Optional.ofNullable(renderer.thread).ifPresent(thread -> GlRenderer.postToThread(task, thread));
    }

    /**
     * The viewport is applied directly on whichever thread delivers the event, without going
     * through renderer.thread.
     */
    public void onViewPortChanged(ViewPortChangeEvent event) {
        renderer.setViewport(event.viewport);
    }

    /**
     * Unsubscribes every stored observer first, so later events no longer reach the handlers. It
     * then queues onRelease on the render thread and calls flushRender. If there is no render
     * thread, onRelease never runs. Afterwards the map is empty, so a second call unsubscribes
     * nothing.
     */
    public void release(Runnable onRelease) {
        for (Map.Entry<String, Observer<Object>> e : observers.entrySet()) {
            LiveEventBus.get(e.getKey()).removeObserver(e.getValue());
        }
        observers.clear();
        Optional.ofNullable(renderer.thread).ifPresent(thread -> GlRenderer.postToThread(onRelease, thread));
        renderer.flushRender();
    }
}
