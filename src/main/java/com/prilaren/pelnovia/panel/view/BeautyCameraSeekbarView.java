/*
 * Keeps the slider's visibility, range and position in step with the selected tab and the picked
 * items. While attached, one observer sits on each of five observables, and every event, whatever
 * its payload, reruns update(). update() reads all current values afresh, then either hides the
 * view or sets the range and then the progress. The stored removal actions take the observers off
 * again on detach. Changes the user makes leave through the listener set in the constructor, not
 * through this class.
 */
package com.prilaren.pelnovia.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.accarunit.beauty.camera.videocall.R;
import com.prilaren.pelnovia.entity.BeautyItem;
import com.prilaren.pelnovia.entity.ShapeItem;
import com.prilaren.pelnovia.viewmodel.observable.ObservableData;
import com.prilaren.pelnovia.widget.AdjustSeekBar;

import app.beauty.panel2.BeautyCameraSeekbarListener;
import app.camera.BeautyItemRegistry;
import app.camera.ShapeRegistry;
import app.pelnovia.viewmodel.AppConfig;
import app.pelnovia.viewmodel.BeautyViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera screen's intensity slider above the open panel. It shows the intensity of the item
 * picked in the selected tab (1 style, 2 beauty, 3 reshape, 4 filter) and is hidden while no item
 * there is picked; BeautyCameraSeekbarListener writes the user's changes back.
 */
public class BeautyCameraSeekbarView extends FrameLayout {
    public final AppConfig appConfig = AppConfig.getInstance();
    public final BeautyViewModel viewModel = BeautyViewModel.getInstance();
    public final Binding binding;
    /**
     * Removal actions, one per followed observable. They are filled on attach, then run and
     * emptied on detach, so each observer is removed once and no longer holds this view.
     */
    private final List<Runnable> unfollow = new ArrayList<>();

    /**
     * Pairs the view to hide or show with the slider. Here the group is this view itself, so
     * hiding the group hides the whole view.
     */
    public static class Binding {
        public final View seekbarGroup;
        public final AdjustSeekBar seekbar;

        public Binding(@NonNull View seekbarGroup, @NonNull AdjustSeekBar seekbar) {
            this.seekbarGroup = seekbarGroup;
            this.seekbar = seekbar;
        }
    }

    public BeautyCameraSeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AdjustSeekBar seekbar = new AdjustSeekBar(context, null);
        addView(seekbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        binding = new Binding(this, seekbar);
        seekbar.setTrackDrawable(R.drawable.ip);
        seekbar.setThumbDrawable(R.drawable.d1);
        seekbar.setCenterPointDrawable(R.drawable.d2);
        seekbar.setSeekBarListener(new BeautyCameraSeekbarListener(this));
        // Stays hidden until the first update() on attach decides from real values.
        setVisibility(INVISIBLE);
    }

    /** Follows the tab and the picked items while on screen. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        follow(appConfig.selectedTab);
        follow(viewModel.selectedEffectId);
        follow(viewModel.selectedBeautyId);
        follow(viewModel.selectedShapeIds);
        follow(viewModel.selectedFilterId);
        // Runs once after subscribing, because observeForever here does not deliver the last
        // event; without it the view would stay as the constructor left it.
        update();
    }

    private <E> void follow(ObservableData<?, E> data) {
        // The payload is ignored: update() rereads every value, so a change in any followed data
        // gives the same full refresh.
        Observer<E> observer = data.observeForever(event -> update());
        unfollow.add(() -> data.removeObserver(observer));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (Runnable remove : unfollow) {
            remove.run();
        }
        unfollow.clear();
    }

    public void update() {
        Integer tab = appConfig.selectedTab.getValue();
        Double intensity = null;
        boolean bidirectional = false;
        if (tab != null && tab == 1 && viewModel.selectedEffectId.getValue() > 0) {
            intensity = (double) viewModel.effectIntensity.getValue();
        } else if (tab != null && tab == 2) {
            Integer beautyId = viewModel.selectedBeautyId.getValue();
            BeautyItem item = beautyId == null ? null : BeautyItemRegistry.findById(beautyId);
            if (item != null) {
                // An item with no stored intensity shows 0; a stored 37.6 shows as 38 after the
                // rounding below.
                intensity = viewModel.beautyIntensities.getValue().getOrDefault(item.getId(), 0d);
                bidirectional = item.getBidirection();
            }
        } else if (tab != null && tab == 3) {
            ShapeItem item = ShapeRegistry.findById(viewModel.getSelectedShapeId());
            if (item != null) {
                intensity = viewModel.shapeIntensities.getValue().getOrDefault(item.getId(), 0d);
                bidirectional = item.getBidirection();
            }
        } else if (tab != null && tab == 4 && viewModel.selectedFilterId.getValue() > 0) {
            intensity = (double) viewModel.filterIntensity.getValue();
        }
        binding.seekbarGroup.setVisibility(intensity == null ? INVISIBLE : VISIBLE);
        if (intensity != null) {
            // The range must be set before the progress, because AdjustSeekBar shifts the value by
            // the bidirectional flag: -25 on a bidirectional item becomes raw progress 75 only
            // once the range is 0..200.
            binding.seekbar.setBidirectional(bidirectional);
            binding.seekbar.setProgress((int) Math.round(intensity));
        }
    }
}
