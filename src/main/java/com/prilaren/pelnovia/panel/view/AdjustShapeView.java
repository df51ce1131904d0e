/*
 * Builds two horizontal lists in code, group tabs on top and the chosen group's controls below,
 * and keeps both in step with BeautyViewModel. Taps go to the two listener objects, which are
 * given this view. Changes come back as bus events, and each event makes showSelection reread the
 * selected group and shape from the view model. The observers are registered forever, not tied to
 * a lifecycle, so they keep running until the owner calls removeObservers.
 */
package com.prilaren.pelnovia.panel.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.adapter.CenterLayoutManager;
import com.prilaren.pelnovia.entity.ShapeItem;
import com.prilaren.pelnovia.viewmodel.event.SelectedShapeEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedShapeGroupEvent;

import java.util.HashMap;
import java.util.Map;

import app.beauty.panel2.AdjustShapeItemListener;
import app.beauty.panel2.AdjustShapeLevelListener;
import app.home.adapter.ShapeAdapter;
import app.home.adapter.ShapeLevelAdapter;
import app.pelnovia.viewmodel.BeautyViewModel;

/**
 * The reshape panel: the shape group tabs above the controls of the chosen group. Picks go to the
 * callback; the lists follow the view model's selected group and shape.
 */
public class AdjustShapeView extends ConstraintLayout {
    public interface AdjustShapeViewCallback {
        void onShapeSelected(ShapeItem item);

        void onShapeGroupSelected(int groupId);
    }

    /**
     * Set by the owner through setCallback and null until then.
     */
    public AdjustShapeViewCallback callback;
    public final BeautyViewModel viewModel = BeautyViewModel.getInstance();
    public final ShapeLevelAdapter levelAdapter;
    public final ShapeAdapter shapeAdapter;
    /**
     * Maps each bus key to its observer so that removeObservers can unregister exactly what the
     * constructor added.
     */
    public final Map<String, Observer> observers = new HashMap<>();

    public AdjustShapeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0, 0);
        RecyclerView levels = new RecyclerView(context);
        RecyclerView shapes = new RecyclerView(context);
        levels.setId(generateViewId());
        shapes.setId(generateViewId());
        // Width 0 with start and end bound to the parent makes each list span the parent's full
        // width.
        LayoutParams levelParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        levelParams.startToStart = levelParams.endToEnd = levelParams.topToTop = LayoutParams.PARENT_ID;
        addView(levels, levelParams);
        LayoutParams shapeParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        shapeParams.startToStart = shapeParams.endToEnd = LayoutParams.PARENT_ID;
        // Places the control list directly under the tab list.
        shapeParams.topToBottom = levels.getId();
        addView(shapes, shapeParams);

        levelAdapter = new ShapeLevelAdapter(context);
        levelAdapter.listener = new AdjustShapeLevelListener(this);
        levels.setAdapter(levelAdapter);
        // Both lists centre their target item when smooth-scrolled to a position.
        levels.setLayoutManager(new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false));
        shapeAdapter = new ShapeAdapter(context);
        shapeAdapter.listener = new AdjustShapeItemListener(this);
        shapes.setAdapter(shapeAdapter);
        shapes.setLayoutManager(new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false));

        Observer<Object> onGroup = event -> showSelection();
        observers.put(SelectedShapeGroupEvent.class.toString(), onGroup);
        // Sticky observation delivers the last posted event at once, if there is one, so the view
        // may refresh during construction, before the explicit call below.
        LiveEventBus.get(SelectedShapeGroupEvent.class.toString()).observeStickyForever(onGroup);
        Observer<Object> onShape = event -> showSelection();
        observers.put(SelectedShapeEvent.class.toString(), onShape);
        LiveEventBus.get(SelectedShapeEvent.class.toString()).observeStickyForever(onShape);
        // Refreshes here as well, so both lists show the current pick even if no event was ever
        // posted.
        showSelection();
    }

    private void showSelection() {
        Integer group = viewModel.selectedShapeGroupId.getValue();
        // Group 1 is shown while no group has been chosen.
        int groupId = group == null ? 1 : group;
        levelAdapter.selectedGroup = groupId;
        levelAdapter.notifyDataSetChanged();
        shapeAdapter.selectedId = viewModel.getSelectedShapeId();
        shapeAdapter.setGroup(groupId);
    }

    public void setCallback(AdjustShapeViewCallback callback) {
        this.callback = callback;
    }

    public void setUseDarkStyle(boolean dark) {
        levelAdapter.darkStyle = dark;
        // Only the tab list changes style; the control list keeps its look.
        levelAdapter.notifyDataSetChanged();
    }

    public void removeObservers() {
        for (Map.Entry<String, Observer> entry : observers.entrySet()) {
            LiveEventBus.get(entry.getKey()).removeObserver(entry.getValue());
        }
        // Cleared after removal, so a second call does nothing.
        observers.clear();
    }
}
