/*
 * Shows a titled horizontal list of beauty options and keeps it scrolled to the option selected in
 * the shared BeautyViewModel. The constructor wires a BeautyAdapter whose taps become item ids for
 * the BeautyCallback. It also registers a bus observer that calls scrollToSelected on each
 * SelectedBeautyEvent. Those registrations are not tied to a lifecycle, so the owner must call
 * removeObservers when the panel is discarded.
 */
package com.prilaren.pelnovia.panel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.beauty.camera.videocall.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.adapter.CenterLayoutManager;
import com.prilaren.pelnovia.viewmodel.event.SelectedBeautyEvent;

import app.base.Utils;
import app.base.core.adapter.BeautyAdapter;
import app.binding.ListPanelBinding;
import app.pelnovia.viewmodel.BeautyViewModel;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AdjustBeautyView extends ConstraintLayout {

    public interface BeautyCallback {
        void onBeautySelected(int position);
    }

    public final ListPanelBinding binding;
    public final BeautyViewModel viewModel;
    public BeautyAdapter adapter;
    public BeautyCallback callback;

    /**
     * Keyed by the event-class string used to register, so removeObservers can unregister each
     * observer from its channel.
     */
    public Map<String, Observer> observers = new HashMap<>();

    public AdjustBeautyView(@NonNull @NotNull Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        // region init widget
        setTag("AdjustBeautyView");
        // A clickable view consumes touches, so taps on empty parts of the panel do not fall
        // through to views below.
        setClickable(true);
        setFocusable(true);

        View root = inflate(context, R.layout.fb, this);

        // i always holds the id being looked up, so the exception at the end names the view that
        // was missing.
        int i = R.id.rv_beauty;
        RecyclerView list = root.findViewById(i);
        if (list != null) {
            i = R.id.tv_beauty_title;
            TextView title = root.findViewById(i);
            if (title != null) {
                binding = new ListPanelBinding(root, list, title);
                // endregion

                viewModel = BeautyViewModel.getInstance();

                adapter = new BeautyAdapter(getContext());
                // The adapter reports a position, and the callback gets the id of the item at that
                // position instead.
                adapter.listener = position -> {
                    if (callback != null) {
                        callback.onBeautySelected(adapter.items.get(position).getId());
                    }
                };
                binding.list.setAdapter(adapter);
                binding.list.setLayoutManager(new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

                Observer selectedBeautyObserver = event -> {
                    scrollToSelected();
                };
                observers.put(SelectedBeautyEvent.class.toString(), selectedBeautyObserver);
                // Sticky registration also delivers an event posted before this panel existed, so
                // a new panel scrolls to an earlier selection.
                LiveEventBus.get(SelectedBeautyEvent.class.toString())
                        .observeStickyForever(selectedBeautyObserver);

                return;
            }
        }
        String name = root.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    public void setCallback(BeautyCallback callback) {
        this.callback = callback;
    }

    /**
     * Rebinds every item with payload 3 so the adapter can restyle existing rows; the title then
     * switches between white and dark grey.
     */
    public void setUseDarkStyle(boolean useDarkStyle) {
        adapter.darkStyle = useDarkStyle;
        adapter.notifyItemRangeChanged(0,
                adapter.getItemCount(),
                3);

        if (useDarkStyle) {
            binding.title.setTextColor(Color.WHITE);
        } else {
            binding.title.setTextColor(0xFF333333);
        }
    }

    /**
     * Unregisters the adapter's observers, then this view's own, and clears both maps so a repeat
     * call does nothing.
     */
    public void removeObservers() {
        BeautyAdapter adapter = (BeautyAdapter) binding.list.getAdapter();
        for (Map.Entry<String, Observer> entry : adapter.observers.entrySet()) {
            String key = entry.getKey();
            Observer observer = entry.getValue();
            LiveEventBus.get(key).removeObserver(observer);
        }
        adapter.observers.clear();

        for (Map.Entry<String, Observer> entry : observers.entrySet()) {
            String key = entry.getKey();
            Observer observer = entry.getValue();
            LiveEventBus.get(key).removeObserver(observer);
        }
        observers.clear();
    }

    public void scrollToSelected() {
        Integer selectedBeauty = viewModel.selectedBeautyId.getValue();

        // Does nothing until an adapter is attached and the view model holds a selected id.
        if (binding.list.getAdapter() == null || selectedBeauty == null) {
            return;
        }

        BeautyAdapter adapter = (BeautyAdapter) binding.list.getAdapter();
        long beautyId = selectedBeauty;
        // region get item index with beautyId
        int position = -1;
        // Takes the first matching id: with item ids 4, 9, 7 and selection 9, the position is 1.
        // An unknown id leaves -1, so no scroll happens.
        for (int i = 0; i < adapter.items.size(); i++) {
            if (adapter.items.get(i).getId() == beautyId) {
                position = i;
                break;
            }
        }
        // endregion
        if (position >= 0) {
            Utils.scrollToPosition(binding.list, position, true);
        }
    }

}
