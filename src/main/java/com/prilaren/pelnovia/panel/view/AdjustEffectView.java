/*
 * Effect picker panel with three lists: effect groups on top, all effects, and favourite effects,
 * plus a "none" icon and an empty-favourites text. Group taps arrive as ClickEffectGroupEvent.
 * They switch between the full list, scrolled to the group's first effect, and the favourites list
 * or its empty text. Sticky selection events keep the full list and the group list scrolled to
 * what BeautyViewModel holds, and favourite changes refresh the empty state. Observers go into
 * maps on this view and its adapters, and removeObservers must run when the panel is dropped.
 */
package com.prilaren.pelnovia.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.beauty.camera.videocall.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.adapter.CenterLayoutManager;
import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.entity.effect.EffectGroup;
import com.prilaren.pelnovia.viewmodel.event.AddRemoveFavoriteEffectEvent;
import com.prilaren.pelnovia.viewmodel.event.ClickEffectGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectGroupEvent;

import app.base.Utils;
import app.home.adapter.EffectAdapter;
import app.home.adapter.EffectGroupAdapter;
import app.home.adapter.FavoriteEffectAdapter;
import app.shader.base.utils.ThreadUtils;
import app.binding.GridPanelBinding;
import app.beauty.panel2.AdjustEffectEventForwarder;
import app.beauty.panel2.AdjustEffectGroupForwarder;
import app.beauty.panel2.AdjustEffectScrollListener;
import app.pelnovia.viewmodel.BeautyViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdjustEffectView extends ConstraintLayout {

    public interface EffectCallback {
        void onEffectFavoriteToggled(Effect effect);

        void onFavoriteEffectGroupClicked();

        void onEffectSelected(Effect effect);

        void onEffectGroupItemClicked(EffectGroup group, int position);

        void onEffectNameSelected(String name);
    }

    public final GridPanelBinding binding;
    public final BeautyViewModel viewModel;
    public EffectGroupAdapter adapter;
    public EffectCallback callback;

    /**
     * Keyed by the event-class string each observer was registered under, which removeObservers
     * reuses to unregister it.
     */
    public Map<String, Observer> observers = new HashMap<>();

    public boolean enabled = false;

    public AdjustEffectView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);

        // region init widget
        View root = inflate(context, R.layout.fh, this);

        // i tracks the id under lookup; the first null result skips to the exception, which names
        // that id.
        int i = R.id.iv_style_none;
        ImageView icon = root.findViewById(i);
        if (icon != null) {
            i = R.id.rv_category;
            RecyclerView listFirst = root.findViewById(i);
            if (listFirst != null) {
                i = R.id.rv_favorite;
                RecyclerView listSecond = root.findViewById(i);
                if (listSecond != null) {
                    i = R.id.rv_style;
                    RecyclerView listThird = root.findViewById(i);
                    if (listThird != null) {
                        i = R.id.tv_no_favorite;
                        TextView title = root.findViewById(i);
                        if (title != null) {
                            // inflate with this as parent returns this view, so the cast to
                            // ConstraintLayout holds.
                            binding = new GridPanelBinding((ConstraintLayout) root, icon, listFirst, listSecond, listThird,
                                    title);
                            // endregion

                            viewModel = BeautyViewModel.getInstance();

                            adapter = new EffectGroupAdapter(getContext());
                            // The panel starts in dark style, and setUseDarkStyle can change it
                            // later. The rebind refreshes the group names' text colour.
                            adapter.darkMode = true;
                            adapter.notifyItemRangeChanged(0,
                                    adapter.getItemCount(),
                                    EffectGroupAdapter.REFRESH_TEXTCOLOR);
                            binding.listFirst.setAdapter(adapter);
                            binding.listFirst.setLayoutManager(new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                            // Group taps go through a forwarder that holds this view.
                            adapter.listener = new AdjustEffectGroupForwarder(this);

                            // One forwarder serves both effect lists, so a tap in the full list
                            // and one in the favourites list reach the same handling.
                            AdjustEffectEventForwarder listener = new AdjustEffectEventForwarder(this);

                            EffectAdapter effectAdapter = new EffectAdapter(getContext());
                            binding.listThird.setAdapter(effectAdapter);
                            binding.listThird.setLayoutManager(new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                            effectAdapter.listener = listener;

                            // The favourites list uses a FavoriteEffectAdapter but is typed as
                            // EffectAdapter, sharing its listener field.
                            EffectAdapter favoriteEffectAdapter = new FavoriteEffectAdapter(getContext());
                            binding.listSecond.setAdapter(favoriteEffectAdapter);
                            binding.listSecond.setLayoutManager(new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                            favoriteEffectAdapter.listener = listener;

                            // Scroll events on the full effect list are handed to a listener that
                            // holds this view.
                            binding.listThird.addOnScrollListener(new AdjustEffectScrollListener(this));

                            // Registered without sticky, so only clicks posted after this point
                            // are handled; the payload is cast to read its group name.
                            Observer clickEffectGroupObserver = event -> onEffectGroupClicked((ClickEffectGroupEvent) event);
                            observers.put(ClickEffectGroupEvent.class.toString(), clickEffectGroupObserver);
                            LiveEventBus.get(ClickEffectGroupEvent.class.toString())
                                    .observeForever(clickEffectGroupObserver);

                            Observer selectedEffectObserver = event -> {
                                updateSelectedEffect();
                            };
                            observers.put(SelectedEffectEvent.class.toString(), selectedEffectObserver);
                            // Sticky, so a selection made before this panel existed is applied as
                            // soon as it registers.
                            LiveEventBus.get(SelectedEffectEvent.class.toString())
                                    .observeStickyForever(selectedEffectObserver);

                            Observer selectedEffectGroupObserver = event -> {
                                scrollToSelectedGroup();
                            };
                            observers.put(SelectedEffectGroupEvent.class.toString(), selectedEffectGroupObserver);
                            // Also sticky: a newly built panel scrolls the group list to the group
                            // already selected.
                            LiveEventBus.get(SelectedEffectGroupEvent.class.toString())
                                    .observeStickyForever(selectedEffectGroupObserver);

                            Observer addRemoveFavoriteObserver = event -> {
                                updateFavoriteEmptyState();
                            };
                            observers.put(AddRemoveFavoriteEffectEvent.class.toString(), addRemoveFavoriteObserver);
                            // Not sticky: only later favourite additions and removals refresh the
                            // empty state.
                            LiveEventBus.get(AddRemoveFavoriteEffectEvent.class.toString())
                                    .observeForever(addRemoveFavoriteObserver);

                            // Tapping "none" passes null as the selected effect and saves
                            // settings, but only when a callback is set.
                            binding.icon.setOnClickListener(v -> {
                                if (callback != null) {
                                    callback.onEffectSelected(null);
                                    viewModel.saveSettings();
                                }
                            });

                            return;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id left in i into a
        // readable name.
        String name = root.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    public void setCallback(EffectCallback callback) {
        this.callback = callback;
    }

    /**
     * Rebinds every group row with the text-colour payload, then swaps the "none" icon between the
     * dark and light drawables.
     */
    public void setUseDarkStyle(boolean useDarkStyle) {
        adapter.darkMode = useDarkStyle;
        adapter.notifyItemRangeChanged(0,
                adapter.getItemCount(),
                EffectGroupAdapter.REFRESH_TEXTCOLOR);

        if (useDarkStyle) {
            binding.icon.setImageResource(R.drawable.o0);
        } else {
            binding.icon.setImageResource(R.drawable.nz);
        }
    }

    /**
     * Clears this view's observers, then the group adapter's, then the full effect list adapter's;
     * each map is emptied after its observers are unregistered.
     */
    public void removeObservers() {
        for (Map.Entry<String, Observer> entry : observers.entrySet()) {
            String key = entry.getKey();
            Observer observer = entry.getValue();
            LiveEventBus.get(key).removeObserver(observer);
        }
        observers.clear();

        for (Map.Entry<String, Observer> entry : adapter.observers.entrySet()) {
            String key = entry.getKey();
            Observer observer = entry.getValue();
            LiveEventBus.get(key).removeObserver(observer);
        }
        adapter.observers.clear();

        // Assumes the full list still holds the EffectAdapter set in the constructor; the cast
        // fails otherwise.
        EffectAdapter effectAdapter = (EffectAdapter) binding.listThird.getAdapter();
        for (Map.Entry<String, Observer> entry : effectAdapter.observers.entrySet()) {
            String key = entry.getKey();
            Observer observer = entry.getValue();
            LiveEventBus.get(key).removeObserver(observer);
        }
        effectAdapter.observers.clear();
    }

    /**
     * Acts only while the favorites group is open, which hides the full list; the favorites list
     * itself is hidden while it is empty. A favorite change made while another group is open
     * therefore does not reveal the favorites or the empty text.
     */
    public final void updateFavoriteEmptyState() {
        if (binding.listThird.getVisibility() != VISIBLE) {
            List<Long> favoriteEffectIds = viewModel.favoriteEffectIds.getValue();
            // The favourite id list must already hold a value; a null list would throw here.
            boolean noFavoriteEffect = favoriteEffectIds.isEmpty();
            binding.listSecond.setVisibility(noFavoriteEffect ? INVISIBLE : VISIBLE);
            binding.title.setVisibility(noFavoriteEffect ? VISIBLE : INVISIBLE);
        }
    }

    public void updateSelectedEffect() {
        Long effectId = viewModel.selectedEffectId.getValue();
        // Both null and -1 leave the icon unselected; any other id marks it selected.
        binding.icon.setSelected(effectId != null && effectId != -1);

        // Returns only after the icon update, so a null id still refreshes the icon.
        if (binding.listThird.getAdapter() == null || effectId == null) {
            return;
        }

        EffectAdapter adapter = (EffectAdapter) binding.listThird.getAdapter();
        // region get item index with effectId
        int index = adapter.indexOfEffect(effectId);
        // endregion
        if (index >= 0) {
            Utils.scrollToPosition(binding.listThird, index, true);
        }
    }

    // scroll the group list to the selected group
    public void scrollToSelectedGroup() {
        EffectGroupAdapter adapter = this.adapter;
        // Reads the selected group name through the adapter's own view model reference.
        String groupName = adapter.viewModel.selectedEffectGroup.getValue();
        // region get group item index
        int index = 0;
        // index starts at 0, so a null or unknown name scrolls to the first group; groups A, B, C
        // with selection "C" give 2.
        if (groupName != null) {
            for (int i = 0; i < adapter.groups.size(); i++) {
                EffectGroup g = adapter.groups.get(i);
                if (Utils.isEqual(g.name, groupName)) {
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
        // The scroll runs 50 ms later on ThreadUtils' delayed runner rather than inside the event
        // callback.
        ThreadUtils.runDelayed(() -> {
            if (binding != null) {
                Utils.scrollToPosition(binding.listFirst, finalIndex, true);
            }
        }, 50L);
    }

    public void onEffectGroupClicked(ClickEffectGroupEvent event) {
        // Events with an empty group name change nothing.
        if (Utils.isEmpty(event.groupName)) {
            return;
        }

        // The favourites group is recognised by the exact name "Favorite"; the match is
        // case-sensitive.
        if ("Favorite".equals(event.groupName)) {
            binding.listThird.setVisibility(INVISIBLE);
            List<Long> favoriteEffectIds = viewModel.favoriteEffectIds.getValue();
            // With no favourites, the favourites list stays hidden and the empty text shows
            // instead.
            boolean noFavoriteEffect = favoriteEffectIds.isEmpty();
            binding.listSecond.setVisibility(noFavoriteEffect ? INVISIBLE : VISIBLE);
            binding.title.setVisibility(noFavoriteEffect ? VISIBLE : INVISIBLE);
        } else {
            // Any other group shows the full list and hides both favourite views, whatever their
            // contents.
            binding.listThird.setVisibility(VISIBLE);
            binding.listSecond.setVisibility(INVISIBLE);
            binding.title.setVisibility(INVISIBLE);

            EffectAdapter adapter = (EffectAdapter) binding.listThird.getAdapter();
            String groupName = event.groupName;
            // region get item index with groupName
            int index = 0;
            // Finds the first effect of the group; effect groups X, X, Y, Y with Y clicked give 2.
            // A group with no effects falls back to 0.
            for (int i = 0; i < adapter.effects.size(); i++) {
                Effect f = adapter.effects.get(i);
                if (Utils.isEqual(f.groupName, groupName)) {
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

}
