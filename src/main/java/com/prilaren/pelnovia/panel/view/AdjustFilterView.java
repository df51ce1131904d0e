/*
 * Filter picker panel with three lists: filter groups on top, all filters, and favourite filters,
 * plus a "none" icon and an empty-favourites text. ClickFilterGroupEvent switches between the
 * favourites list and the full list. The full list is scrolled to the first filter of the clicked
 * group. Sticky selection events keep both lists scrolled to what BeautyViewModel holds, and
 * favourite changes refresh the empty state. The bus registrations are kept in maps on this view
 * and its adapters, and removeObservers must run when the panel is dropped.
 */
package com.prilaren.pelnovia.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.beauty.camera.videocall.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.adapter.CenterLayoutManager;
import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.viewmodel.event.AddRemoveFavoriteFilterEvent;
import com.prilaren.pelnovia.viewmodel.event.ClickFilterGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterGroupEvent;

import app.base.Utils;
import app.base.core.adapter.FavoriteFilterAdapter;
import app.home.adapter.FilterAdapter;
import app.home.adapter.GroupAdapter;
import app.shader.base.utils.ThreadUtils;
import app.binding.GridPanelBinding;
import app.beauty.panel2.AdjustFilterGroupListener;
import app.beauty.panel2.AdjustFilterItemListener;
import app.beauty.panel2.AdjustFilterScrollListener;
import app.pelnovia.viewmodel.BeautyViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdjustFilterView extends ConstraintLayout {

    public interface FilterCallback {
        void onFilterGroupClicked(long groupId);

        void onFavoriteFilterGroupClicked();

        void onFilterGroupChanged(long filterGroupId);

        void onFilterSelected(Filter filter);

        void onFilterFavoriteToggled(Filter filter);
    }

    public final GridPanelBinding binding;
    public final BeautyViewModel viewModel;
    public GroupAdapter adapter;
    public FilterCallback callback;

    /**
     * Keyed by the event-class string used at registration; removeObservers walks it to unregister
     * each observer.
     */
    public Map<String, Observer> observers = new HashMap<>();

    public boolean enabled = false;

    public AdjustFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0, 0);

        // region init widget
        View root = inflate(context, R.layout.fd, this);

        // i holds the id under lookup, so the exception after the nested checks names the first
        // missing view.
        int i = R.id.iv_filter_none;
        ImageView icon = root.findViewById(i);
        if (icon != null) {
            i = R.id.rv_category;
            RecyclerView listFirst = root.findViewById(i);
            if (listFirst != null) {
                i = R.id.rv_favorite;
                RecyclerView listSecond = root.findViewById(i);
                if (listSecond != null) {
                    i = R.id.rv_filter;
                    RecyclerView listThird = root.findViewById(i);
                    if (listThird != null) {
                        i = R.id.tv_no_favorite;
                        TextView title = root.findViewById(i);
                        if (title != null) {
                            // inflate with this as parent returns this view, so casting root to
                            // ConstraintLayout holds.
                            binding = new GridPanelBinding((ConstraintLayout) root, icon, listFirst, listSecond, listThird,
                                    title);
                            // endregion

                            viewModel = BeautyViewModel.getInstance();

                            adapter = new GroupAdapter(getContext());
                            // The panel starts in dark style; payload 2 lets the group adapter
                            // restyle rows it has already bound.
                            adapter.darkStyle = true;
                            adapter.notifyItemRangeChanged(0,
                                    adapter.getItemCount(),
                                    2);
                            binding.listFirst.setAdapter(adapter);
                            binding.listFirst.setLayoutManager(new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                            // Group taps are routed through a listener that holds this view.
                            adapter.listener = new AdjustFilterGroupListener(this);

                            // One item listener serves both the full list and the favourites list,
                            // so taps in either are handled alike.
                            AdjustFilterItemListener listener = new AdjustFilterItemListener(this);

                            FilterAdapter filterAdapter = new FilterAdapter(getContext());
                            binding.listThird.setAdapter(filterAdapter);
                            binding.listThird.setLayoutManager(new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                            filterAdapter.listener = listener;

                            // The favourites list uses a FavoriteFilterAdapter typed as
                            // FilterAdapter, so it takes the same listener.
                            FilterAdapter favoriteFilterAdapter = new FavoriteFilterAdapter(getContext());
                            binding.listSecond.setAdapter(favoriteFilterAdapter);
                            binding.listSecond.setLayoutManager(new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                            favoriteFilterAdapter.listener = listener;

                            // Scroll events on the full filter list go to a listener that holds
                            // this view.
                            binding.listThird.addOnScrollListener(new AdjustFilterScrollListener(this));

                            // Not sticky, so only group clicks posted after registration are
                            // handled; the payload is cast to read its group id.
                            Observer clickFilterGroupObserver = event -> onFilterGroupClicked((ClickFilterGroupEvent) event);
                            observers.put(ClickFilterGroupEvent.class.toString(), clickFilterGroupObserver);
                            LiveEventBus.get(ClickFilterGroupEvent.class.toString())
                                    .observeForever(clickFilterGroupObserver);

                            Observer selectedFilterGroupObserver = event -> {
                                scrollToSelectedGroup();
                            };
                            observers.put(SelectedFilterGroupEvent.class.toString(), selectedFilterGroupObserver);
                            // Sticky: a group selected before this panel existed is scrolled to on
                            // registration.
                            LiveEventBus.get(SelectedFilterGroupEvent.class.toString())
                                    .observeStickyForever(selectedFilterGroupObserver);

                            Observer selectedFilterObserver = event -> {
                                updateSelectedFilter();
                            };
                            observers.put(SelectedFilterEvent.class.toString(), selectedFilterObserver);
                            // Sticky as well, so the current filter selection is applied as soon
                            // as the panel is built.
                            LiveEventBus.get(SelectedFilterEvent.class.toString())
                                    .observeStickyForever(selectedFilterObserver);

                            Observer addRemoveFavoriteObserver = event -> {
                                updateFavoriteEmptyState();
                            };
                            observers.put(AddRemoveFavoriteFilterEvent.class.toString(), addRemoveFavoriteObserver);
                            // Non-sticky: only later favourite changes refresh the empty state.
                            LiveEventBus.get(AddRemoveFavoriteFilterEvent.class.toString())
                                    .observeForever(addRemoveFavoriteObserver);

                            // Tapping "none" reports a null filter to the callback if one is set;
                            // unlike the effect panel, no settings are saved here.
                            binding.icon.setOnClickListener(v -> {
                                if (callback != null) {
                                    callback.onFilterSelected(null);
                                }
                            });

                            return;
                        }
                    }
                }
            }
        }
        // getResourceName converts the id left in i into a readable name for the exception.
        String name = root.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    /**
     * Rebinds every group row with payload 2 after the flag changes, then swaps the "none" icon
     * between dark and light drawables.
     */
    public void setUseDarkStyle(boolean useDarkStyle) {
        adapter.darkStyle = useDarkStyle;
        adapter.notifyItemRangeChanged(0,
                adapter.getItemCount(),
                2);

        if (useDarkStyle) {
            binding.icon.setImageResource(R.drawable.o0);
        } else {
            binding.icon.setImageResource(R.drawable.nz);
        }
    }

    /**
     * Unregisters this view's observers, then the group adapter's, then the full filter adapter's,
     * emptying each map afterwards.
     */
    public void removeObservers() {
        for (Map.Entry<String, Observer> entry : observers.entrySet()) {
            String key = entry.getKey();
            Observer observer = entry.getValue();
            LiveEventBus.get(key).removeObserver(observer);
        }
        observers.clear();

        // Reads the group adapter back from the list; it is the same object stored in adapter by
        // the constructor.
        GroupAdapter groupAdapter = (GroupAdapter) binding.listFirst.getAdapter();
        for (Map.Entry<String, Observer> entry : groupAdapter.observers.entrySet()) {
            String key = entry.getKey();
            Observer observer = entry.getValue();
            LiveEventBus.get(key).removeObserver(observer);
        }
        groupAdapter.observers.clear();

        FilterAdapter filterAdapter = (FilterAdapter) binding.listThird.getAdapter();
        for (Map.Entry<String, Observer> entry : filterAdapter.observers.entrySet()) {
            String key = entry.getKey();
            Observer observer = entry.getValue();
            LiveEventBus.get(key).removeObserver(observer);
        }
        filterAdapter.observers.clear();
    }

    /**
     * Acts only while the favorites group is open, which hides the full list; the favorites list
     * itself is hidden while it is empty. A favorite change made while another group is open
     * therefore does not reveal the favorites or the empty text.
     */
    public final void updateFavoriteEmptyState() {
        if (binding.listThird.getVisibility() != VISIBLE) {
            List<Long> favoriteFilterIds = viewModel.favoriteFilterIds.getValue();
            // The favourite id list must already hold a value; a null list would throw here.
            boolean noFavoriteFilter = favoriteFilterIds.isEmpty();
            binding.listSecond.setVisibility(noFavoriteFilter ? INVISIBLE : VISIBLE);
            binding.title.setVisibility(noFavoriteFilter ? VISIBLE : INVISIBLE);
        }
    }

    public void onFilterGroupClicked(ClickFilterGroupEvent event) {
        // -2 is the favorite group, lower ids are ignored
        if (event.groupId < -2L) {
            return;
        }

        // The favourites group hides the full list and shows either the favourites or the empty
        // text, depending on the current favourite ids.
        if (event.groupId == GroupAdapter.FAVORITE_GROUP_ID) {
            binding.listThird.setVisibility(INVISIBLE);
            List<Long> favoriteFilterIds = viewModel.favoriteFilterIds.getValue();
            boolean noFavoriteFilter = favoriteFilterIds.isEmpty();
            binding.listSecond.setVisibility(noFavoriteFilter ? INVISIBLE : VISIBLE);
            binding.title.setVisibility(noFavoriteFilter ? VISIBLE : INVISIBLE);
        } else {
            // Any other id shows the full list and hides both favourite views.
            binding.listThird.setVisibility(VISIBLE);
            binding.listSecond.setVisibility(INVISIBLE);
            binding.title.setVisibility(INVISIBLE);

            FilterAdapter adapter = (FilterAdapter) binding.listThird.getAdapter();
            long groupId = event.groupId;
            // region get item index with groupId
            int index = 0;
            // Finds the first filter in the group; filter group ids 1, 1, 3, 3 with group 3
            // clicked give 2. A group with no filters falls back to 0.
            for (int i = 0; i < adapter.items.size(); i++) {
                Filter f = adapter.items.get(i);
                if (f.groupId == groupId) {
                    index = i;
                    break;
                }
            }
            // endregion
            if (!binding.listThird.isAnimating()) {
                Utils.scrollToPosition(binding.listThird, index, true);
            }
        }
    }

    public void updateSelectedFilter() {
        Long filterId = viewModel.selectedFilterId.getValue();
        // Both null and -1 leave the "none" icon unselected; any other id selects it.
        binding.icon.setSelected(filterId != null && filterId != -1);

        // Returns after the icon update, so a null id still refreshes the icon.
        if (binding.listThird.getAdapter() == null || filterId == null) {
            return;
        }

        FilterAdapter adapter = (FilterAdapter) binding.listThird.getAdapter();
        // region get item index with filterId
        int index = adapter.positionOf(filterId);
        // endregion
        if (index >= 0) {
            Utils.scrollToPosition(binding.listThird, index, true);
        }
    }

    // scroll the group list to the selected group
    public void scrollToSelectedGroup() {
        GroupAdapter adapter = (GroupAdapter) binding.listFirst.getAdapter();
        // The Long is unboxed for each comparison with a group's id.
        Long groupId = adapter.viewModel.selectedFilterGroupId.getValue();
        // region get group item index
        int index = 0;
        // index starts at 0, so a null or unmatched id scrolls to the first group; group ids 5, 8,
        // 2 with selection 2 give 2.
        if (groupId != null) {
            for (int i = 0; i < adapter.groups.size(); i++) {
                if (adapter.groups.get(i).id == groupId) {
                    index = i;
                    break;
                }
            }
        }
        // endregion
        if (index < 0) {
            return;
        }

        int finalIndex = index;
        // The scroll runs after a 50 ms delay instead of inside the event callback.
        ThreadUtils.runDelayed(() -> {
            if (binding != null) {
                Utils.scrollToPosition(binding.listFirst, finalIndex, true);
            }
        }, 50L);
    }
}
