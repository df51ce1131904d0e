/*
 * Lists every registered beauty item by name and ticks the one whose id matches the view model's
 * selectedBeautyId. The rows come from a snapshot of BeautyItemRegistry taken when the adapter is
 * built. A sticky SelectedBeautyEvent subscription redraws every row each time a selection is
 * posted. Row taps reach the ItemListener as positions, which index the same items list used for
 * binding.
 */
package app.base.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.beauty.camera.videocall.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.entity.BeautyItem;
import com.prilaren.pelnovia.viewmodel.event.SelectedBeautyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.binding.EffectItemBinding;
import app.camera.BeautyItemRegistry;
import app.pelnovia.viewmodel.BeautyViewModel;

/**
 * The beauty controls; the selected one is marked. A tap reports the item's position.
 */
public class BeautyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final BeautyViewModel viewModel = BeautyViewModel.getInstance();
    /**
     * Copied once, so items added to the registry later don't appear; row order follows the
     * iteration order of the registry's values().
     */
    public final List<BeautyItem> items = new ArrayList<>(BeautyItemRegistry.items.values());
    /**
     * Keyed by bus channel name so an owner can remove these observers later; observeStickyForever
     * has no lifecycle, so they stay live until removed.
     */
    public final Map<String, Observer> observers = new HashMap<>();
    public boolean darkStyle;
    public ItemListener listener;

    public interface ItemListener {
        void onItemClicked(int position);
    }

    public BeautyAdapter(Context context) {
        this.context = context;
        Observer<Object> refresh = event -> notifyDataSetChanged();
        observers.put(SelectedBeautyEvent.class.toString(), refresh);
        // Sticky delivery replays the last posted event at once, so the list refreshes immediately
        // if a selection was already made.
        LiveEventBus.get(SelectedBeautyEvent.class.toString()).observeStickyForever(refresh);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        EffectItemBinding binding = EffectItemBinding.bind(View.inflate(context, R.layout.d2, null));
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(binding.root) {
        };
        // The binding rides in the row's tag, and onBindViewHolder reads it back instead of
        // looking the views up again.
        binding.root.setTag(binding);
        binding.root.setOnClickListener(v -> {
            // A row with no current adapter position gives -1, so such taps are dropped by the
            // check below.
            int position = holder.getAdapterPosition();
            if (listener != null && position >= 0) {
                listener.onItemClicked(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EffectItemBinding binding = (EffectItemBinding) holder.itemView.getTag();
        BeautyItem item = items.get(position);
        binding.tvName.setText(item.getInnerName());
        Integer selected = viewModel.selectedBeautyId.getValue();
        // A null selection shows no tick; the favourite, downloaded and downloading badges are
        // always hidden in this list.
        binding.ivSelected.setVisibility(selected != null && selected == item.getId() ? View.VISIBLE : View.GONE);
        binding.ivFavorite.setVisibility(View.GONE);
        binding.ivDownloaded.setVisibility(View.GONE);
        binding.flDownloading.setVisibility(View.GONE);
    }
}
