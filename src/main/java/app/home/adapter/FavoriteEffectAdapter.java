/*
 * Lists only the user's favorite effects, reusing EffectAdapter's rows and payload handling. It
 * replaces the superclass subscriptions: there is no general effect-list subscription, the
 * favorite id list rebuilds the items, and single add/remove events insert or remove one row in
 * place. Download events refresh every row instead of locating one, and holders always show the
 * favorite icon.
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
import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.viewmodel.event.AddRemoveFavoriteEffectEvent;
import com.prilaren.pelnovia.viewmodel.event.FavoriteEffectListUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.ResourceDownloadEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectEvent;

import app.binding.EffectItemBinding;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FavoriteEffectAdapter extends EffectAdapter {

    public FavoriteEffectAdapter(Context context) {
        super(context);
    }

    /**
     * Runs from the EffectAdapter constructor in place of the superclass version, so only these
     * four subscriptions exist for this adapter.
     */
    @Override
    public void registerObservers() {
        Observer selectionObserver = event -> refreshSelection();
        observers.put(SelectedEffectEvent.class.toString(), selectionObserver);
        LiveEventBus.get(SelectedEffectEvent.class.toString())
                .observeStickyForever(selectionObserver);
        Observer downloadObserver = event -> onResourceDownload((ResourceDownloadEvent) event);
        observers.put(ResourceDownloadEvent.class.toString(), downloadObserver);
        LiveEventBus.get(ResourceDownloadEvent.class.toString())
                .observeStickyForever(downloadObserver);
        Observer favoriteListObserver = event -> reloadFavorites();
        observers.put(FavoriteEffectListUpdateEvent.class.toString(), favoriteListObserver);
        LiveEventBus.get(FavoriteEffectListUpdateEvent.class.toString())
                .observeStickyForever(favoriteListObserver);
        Observer favoriteChangeObserver = event -> onFavoriteChanged((AddRemoveFavoriteEffectEvent) event);
        observers.put(AddRemoveFavoriteEffectEvent.class.toString(), favoriteChangeObserver);
        LiveEventBus.get(AddRemoveFavoriteEffectEvent.class.toString())
                .observeForever(favoriteChangeObserver);
    }

    @NotNull
    @Override
    public EffectHolder createHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        EffectItemBinding binding = EffectItemBinding.bind(View.inflate(context, R.layout.d2, null));
        return new FavoriteEffectHolder(binding);
    }

    /**
     * Notifies all rows rather than one. Each holder still checks the downloading id itself, so
     * only the matching row shows the spinner.
     */
    @Override
    public void onResourceDownload(@NotNull ResourceDownloadEvent event) {
        if (event.resType != ResourceDownloadEvent.EFFECT) return;
        if (event.downloadState == ResourceDownloadEvent.STATE_DOWNLOADING) {
            notifyItemRangeChanged(0, getItemCount(), PAYLOAD_RESOURCE_DOWNLOAD_START);
        } else if (event.downloadState == ResourceDownloadEvent.STATE_DOWNLOADED) {
            notifyItemRangeChanged(0, getItemCount(), PAYLOAD_RESOURCE_DOWNLOAD_FINISH);
        }
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // Kept in step with createHolder: both build FavoriteEffectHolder, so the favorite icon
        // override applies.
        EffectItemBinding binding = EffectItemBinding.bind(View.inflate(context, R.layout.d2, null));
        return new FavoriteEffectHolder(binding);
    }

    /**
     * An add puts the effect at the top; a remove finds it by equals and drops that row. Ids that
     * the view model cannot resolve are ignored. Afterwards every row gets the FINISH payload,
     * which resets status icons and spinners at their shifted positions.
     */
    public void onFavoriteChanged(AddRemoveFavoriteEffectEvent event) {
        if (event == null) return;
        Effect effect = viewModel.findEffectById(event.id);
        if (effect == null) return;
        if (event.isAdd) {
            effects.add(0, effect);
            notifyItemInserted(0);
        } else {
            if (effects.contains(effect)) {
                int index = effects.indexOf(effect);
                effects.remove(effect);
                notifyItemRemoved(index);
            }
        }
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_RESOURCE_DOWNLOAD_FINISH);
    }

    /**
     * Rebuilds in the order of the view model's favorite ids, skipping null ids and ids the view
     * model cannot resolve. For example, ids [3, null, 7], where 7 is unknown, give one row.
     */
    public void reloadFavorites() {
        List<Long> ids = viewModel.favoriteEffectIds.getValue();
        effects.clear();
        if (ids != null) {
            for (Long id : ids) {
                if (id == null) continue;
                Effect effect = viewModel.findEffectById(id);
                if (effect != null) {
                    effects.add(effect);
                }
            }
        }
        notifyDataSetChanged();
    }

    public class FavoriteEffectHolder extends EffectHolder {

        public FavoriteEffectHolder(EffectItemBinding binding) {
            super(binding);
        }

        // Every item in this list is a favorite
        @Override
        public void updateFavoriteIcon() {
            binding.ivFavorite.setVisibility(View.VISIBLE);
        }
    }

}
