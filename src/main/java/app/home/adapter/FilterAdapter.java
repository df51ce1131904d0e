/*
 * Shows the view model's filters in a RecyclerView. reload copies BeautyViewModel's list into
 * items, and onBindViewHolder reads the selected, favourite and download ids from the same view
 * model for each row. The constructor subscribes to five LiveEventBus channels, so list, favourite
 * and selection changes refresh the rows without the owner calling in. Taps and long presses reach
 * the caller only through listener.
 */
package app.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.beauty.camera.videocall.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.viewmodel.event.AddRemoveFavoriteFilterEvent;
import com.prilaren.pelnovia.viewmodel.event.FavoriteFilterListUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.FilterListUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.ResourceDownloadEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.binding.EffectItemBinding;
import app.camera.FilterResourceHelper;
import app.client.core.service.image.ImageLoader;
import app.common.util.ScreenUtils;
import app.pelnovia.viewmodel.BeautyViewModel;

/**
 * The filter list: every filter of the catalogue with its cover and name, the selected one marked,
 * favourites starred and the ones not on the phone yet marked for download. A tap picks a filter,
 * a long press previews it.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    public final Context context;
    /**
     * The shared view model instance; each row reads its selection, favourite and download state
     * from it rather than from the Filter object.
     */
    public final BeautyViewModel viewModel = BeautyViewModel.getInstance();
    public final List<Filter> items = new ArrayList<>();
    /**
     * Holds the observers registered in the constructor, keyed by the same strings used as bus
     * channels; it is the only reference to them kept here.
     */
    public final Map<String, Observer> observers = new HashMap<>();
    public FilterItemListener listener;

    public interface FilterItemListener {
        void onFilterSelected(Filter filter);

        void onFilterLongPressed(Filter filter);
    }

    public FilterAdapter(Context context) {
        this.context = context;
        // Sticky channels deliver their last posted event on subscribing, so the list and
        // selection fill at once if they were already posted; the two non-sticky channels react
        // only to later events.
        observe(FilterListUpdateEvent.class, event -> reload(), true);
        observe(FavoriteFilterListUpdateEvent.class, event -> reload(), true);
        observe(SelectedFilterEvent.class, event -> notifyDataSetChanged(), true);
        observe(ResourceDownloadEvent.class, event -> notifyDataSetChanged(), false);
        observe(AddRemoveFavoriteFilterEvent.class, event -> reload(), false);
    }

    private void observe(Class<?> event, Observer<Object> observer, boolean sticky) {
        // Class.toString gives "class " plus the full class name, and that one string serves as
        // both the map key and the bus channel.
        observers.put(event.toString(), observer);
        if (sticky) {
            // Forever observers are not tied to any lifecycle, so they stay registered until they
            // are removed from the bus.
            LiveEventBus.get(event.toString()).observeStickyForever(observer);
        } else {
            LiveEventBus.get(event.toString()).observeForever(observer);
        }
    }

    /** The filters this list shows. */
    protected List<Filter> currentItems() {
        return viewModel.filters.getValue();
    }

    public void reload() {
        // items is a snapshot of the view model's list, so later changes to that list show only
        // after the next reload; a null list leaves the adapter empty.
        items.clear();
        List<Filter> filters = currentItems();
        if (filters != null) {
            items.addAll(filters);
        }
        notifyDataSetChanged();
    }

    public int positionOf(long filterId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == filterId) {
                return i;
            }
        }
        // No item has the id.
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterHolder(EffectItemBinding.bind(View.inflate(context, R.layout.d2, null)));
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        Filter filter = items.get(position);
        EffectItemBinding binding = holder.binding;
        binding.tvName.setText(filter.name);
        ImageLoader.getInstance().displayUrl(context, FilterResourceHelper.getCoverPath(filter), binding.ivImage);
        Long selected = viewModel.selectedFilterId.getValue();
        // selected is unboxed only after the null check, so when nothing is selected no row is
        // marked.
        binding.ivSelected.setVisibility(selected != null && selected == filter.id ? View.VISIBLE : View.GONE);
        binding.ivFavorite.setVisibility(viewModel.isFavoriteFilter(filter.id) ? View.VISIBLE : View.GONE);
        binding.ivDownloaded.setVisibility(FilterResourceHelper.isFilterReady(filter) ? View.GONE : View.VISIBLE);
        Long downloading = viewModel.downloadingFilterId.getValue();
        Long finished = viewModel.downloadedFilterId.getValue();
        // Example: with downloading 5 and finished 3, filter 5 shows flDownloading; once finished
        // is also 5, it is hidden.
        boolean loading = downloading != null && downloading == filter.id && (finished == null || finished != filter.id);
        binding.flDownloading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public class FilterHolder extends RecyclerView.ViewHolder {
        public final EffectItemBinding binding;

        public FilterHolder(EffectItemBinding binding) {
            super(binding.root);
            this.binding = binding;
            binding.ivImage.setRadius(ScreenUtils.dpToPx(8));
            binding.root.setOnClickListener(v -> {
                // getAdapterPosition is -1 while the row is unbound or removed, and items may have
                // shrunk since binding, so both bounds are checked before reading.
                int position = getAdapterPosition();
                if (listener != null && position >= 0 && position < items.size()) {
                    listener.onFilterSelected(items.get(position));
                }
            });
            binding.root.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                if (listener != null && position >= 0 && position < items.size()) {
                    listener.onFilterLongPressed(items.get(position));
                }
                // Returning true consumes the press, so the click listener does not also fire.
                return true;
            });
        }
    }
}
