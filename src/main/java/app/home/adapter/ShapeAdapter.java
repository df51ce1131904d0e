/*
 * Lists the ShapeRegistry items that belong to one reshape group and keeps one of them marked.
 * setGroup rebuilds the list by filtering the whole registry. A tap moves selectedId, redraws the
 * rows and then notifies listener with the tapped item, so the mark has moved before the caller
 * reacts.
 */
package app.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.beauty.camera.videocall.R;
import com.prilaren.pelnovia.entity.ShapeItem;

import java.util.ArrayList;
import java.util.List;

import app.binding.EffectItemBinding;
import app.camera.ShapeRegistry;

/**
 * The reshape controls of one shape group; the selected one is marked.
 */
public class ShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<ShapeItem> items = new ArrayList<>();
    /**
     * -1 marks no row. It is matched against item ids, not positions, so after setGroup switches
     * to a group without that id no row is marked.
     */
    public int selectedId = -1;
    public ShapeItemListener listener;

    public interface ShapeItemListener {
        void onShapeSelected(ShapeItem item);
    }

    public ShapeAdapter(Context context) {
        this.context = context;
    }

    public void setGroup(int groupId) {
        items.clear();
        // Order follows the registry's values() iteration; a group id that no item carries leaves
        // the list empty.
        for (ShapeItem item : ShapeRegistry.items.values()) {
            if (item.getGroupId() == groupId) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        EffectItemBinding binding = EffectItemBinding.bind(View.inflate(context, R.layout.d2, null));
        // The binding rides on the root's tag so onBindViewHolder can reach its views without
        // looking them up.
        binding.root.setTag(binding);
        return new RecyclerView.ViewHolder(binding.root) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EffectItemBinding binding = (EffectItemBinding) holder.itemView.getTag();
        ShapeItem item = items.get(position);
        binding.tvName.setText(item.getInnerName());
        binding.ivSelected.setVisibility(item.getId() == selectedId ? View.VISIBLE : View.GONE);
        // The shared item layout's favourite, downloaded and downloading badges are hidden on
        // every bind, so a row's state comes only from its item.
        binding.ivFavorite.setVisibility(View.GONE);
        binding.ivDownloaded.setVisibility(View.GONE);
        binding.flDownloading.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            selectedId = item.getId();
            notifyDataSetChanged();
            if (listener != null) {
                listener.onShapeSelected(item);
            }
        });
    }
}
