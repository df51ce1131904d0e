/*
 * Shows a list of effects in a RecyclerView and keeps it in step with BeautyViewModel through
 * LiveEventBus events that are registered in the constructor. A list-update event copies the view
 * model's effect list into the adapter's own list and rebinds everything. Selection, download and
 * favorite events instead notify rows with an integer payload, so the three-argument
 * onBindViewHolder updates only the affected part of each row. Each EffectHolder reads its effect
 * from the outer list by adapter position, and taps on the name or image go to the listener.
 */
package app.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.beauty.camera.videocall.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.viewmodel.event.AddRemoveFavoriteEffectEvent;
import com.prilaren.pelnovia.viewmodel.event.EffectListUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.FavoriteEffectListUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.ResourceDownloadEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectEvent;

import app.shader.StringUtils;
import app.binding.EffectItemBinding;
import app.beauty.panel2.AdjustEffectEventForwarder;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.camera.StyleResourceHelper;
import app.camera.ConfigPathResolver;
import app.common.util.ScreenUtils;
import app.client.core.service.image.ImageLoader;
import app.util.BlendUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Singleton view model that supplies the effect list and the selected, downloading and
     * downloaded effect ids that rows compare against.
     */
    public final BeautyViewModel viewModel;
    /**
     * The adapter's own copy of the effects. Every holder looks its item up here by adapter
     * position, so this list must only change together with a matching notify call.
     */
    public final List<Effect> effects = new ArrayList<>();
    public Context context;

    /**
     * Each observer registered on the bus is kept here under the same class-name string that
     * serves as its channel key.
     */
    public Map<String, Observer> observers = new HashMap<>();

    /**
     * 8 dp converted to pixels; used as the corner radius of the name background.
     */
    public final int spacing;
    /**
     * Receives taps and long presses. The holders cast it to AdjustEffectEventForwarder, so the
     * object set here must be one.
     */
    public Callback listener;

    public EffectAdapter(Context context) {
        this.spacing = ScreenUtils.dpToPx(8.0F, context);
        this.context = context;
        this.viewModel = BeautyViewModel.getInstance();
        // registerObservers can be overridden and runs here, inside the constructor. This class's
        // field initializers have already run, so observers and effects exist, but a subclass's
        // own fields would not be set yet.
        registerObservers();
    }

    /**
     * Subscribes five handlers. A sticky registration also receives the last event already posted
     * on its channel, so a new adapter fills its list and selection at once. The
     * add/remove-favorite handler is not sticky and reacts only to later events. Both favorite
     * events lead to refreshAllItems.
     */
    public void registerObservers() {
        Observer selectionObserver = event -> refreshSelection();
        observers.put(SelectedEffectEvent.class.toString(), selectionObserver);
        LiveEventBus.get(SelectedEffectEvent.class.toString())
                .observeStickyForever(selectionObserver);
        Observer effectListObserver = event -> reloadEffects();
        observers.put(EffectListUpdateEvent.class.toString(), effectListObserver);
        LiveEventBus.get(EffectListUpdateEvent.class.toString())
                .observeStickyForever(effectListObserver);
        Observer downloadObserver = event -> onResourceDownload((ResourceDownloadEvent) event);
        observers.put(ResourceDownloadEvent.class.toString(), downloadObserver);
        LiveEventBus.get(ResourceDownloadEvent.class.toString())
                .observeStickyForever(downloadObserver);
        Observer favoriteListObserver = event -> refreshAllItems();
        observers.put(FavoriteEffectListUpdateEvent.class.toString(), favoriteListObserver);
        LiveEventBus.get(FavoriteEffectListUpdateEvent.class.toString())
                .observeStickyForever(favoriteListObserver);
        Observer favoriteChangeObserver = event -> refreshAllItems();
        observers.put(AddRemoveFavoriteEffectEvent.class.toString(), favoriteChangeObserver);
        LiveEventBus.get(AddRemoveFavoriteEffectEvent.class.toString())
                .observeForever(favoriteChangeObserver);
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        EffectHolder.bindItem((EffectHolder) holder);
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public EffectHolder createHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        EffectItemBinding binding = EffectItemBinding.bind(View.inflate(context, R.layout.d2, null));
        return new EffectHolder(binding);
    }

    // Payload codes passed to notifyItemChanged / notifyItemRangeChanged
    public static final int PAYLOAD_REFRESH_SELECTION = 1;
    /**
     * Start shows a spinner only on the row whose effect is downloading; finish resets the
     * download badge and stops the spinner.
     */
    public static final int PAYLOAD_RESOURCE_DOWNLOAD_START = 2;
    public static final int PAYLOAD_RESOURCE_DOWNLOAD_FINISH = 3;
    public static final int PAYLOAD_LIKE_CHANGE = 4;

    /**
     * Only effect downloads count. The downloading or downloaded id is read from the view model
     * rather than from the event and mapped to a row with indexOfEffect; if that effect is not in
     * this list (-1), nothing is notified.
     */
    public void onResourceDownload(@NotNull ResourceDownloadEvent event) {
        if (event.resType != ResourceDownloadEvent.EFFECT) return;
        if (event.downloadState == ResourceDownloadEvent.STATE_DOWNLOADING) {
            int i = indexOfEffect(viewModel.downloadingEffectId.getValue());
            if (i >= 0) {
                notifyItemChanged(i, PAYLOAD_RESOURCE_DOWNLOAD_START);
            }
        } else if (event.downloadState == ResourceDownloadEvent.STATE_DOWNLOADED) {
            int i = indexOfEffect(viewModel.downloadedEffectId.getValue());
            if (i >= 0) {
                notifyItemChanged(i, PAYLOAD_RESOURCE_DOWNLOAD_FINISH);
            }
        }
    }

    public void refreshAllItems() {
        // Notifies every row with PAYLOAD_LIKE_CHANGE, which only reruns updateFavoriteIcon. With
        // no items the count is 0 and no row is touched.
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_LIKE_CHANGE);
    }

    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_REFRESH_SELECTION);
    }

    /**
     * Replaces the whole copy from the view model; a null value leaves the list empty.
     * notifyDataSetChanged is used because rows may have been added, removed or reordered.
     */
    public void reloadEffects() {
        List<Effect> effectList = viewModel.effects.getValue();
        effects.clear();
        if (effectList != null) {
            effects.addAll(effectList);
        }
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first row whose effect id matches, or -1. For example, with ids
     * [5, 9, 9], indexOfEffect(9) gives 1.
     */
    public int indexOfEffect(long id) {
        for (int i = 0; i < effects.size(); i++) {
            Effect effect = effects.get(i);
            if (effect.id == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    /**
     * An empty payload list means a full bind; otherwise each queued code is applied in order, so
     * a row notified with START then FINISH ends with the spinner hidden. Payloads are cast to
     * Integer, so only integer codes may be passed.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position, @NonNull @NotNull List<Object> payloads) {
        EffectHolder effectHolder = (EffectHolder) holder;
        if (payloads.isEmpty()) {
            EffectHolder.bindItem(effectHolder);
        }
        for (Object payload : payloads) {
            switch ((Integer) payload) {
                case PAYLOAD_REFRESH_SELECTION:
                    EffectHolder.refreshBadge(effectHolder);
                    break;
                // The spinner shows only if this row's effect is the one the view model marks as
                // downloading; every other row hides it.
                case PAYLOAD_RESOURCE_DOWNLOAD_START:
                    Effect effect = StringUtils.getItemAt(effectHolder.getOuter().effects, effectHolder.getAdapterPosition());
                    if (effect == null) break;
                    if (effectHolder.getOuter().viewModel.downloadingEffectId.getValue() == effect.id) {
                        effectHolder.binding.flDownloading.setVisibility(View.VISIBLE);
                        View ivDownloading = effectHolder.binding.ivDownloading;
                        // Clearing first keeps a repeated START from stacking animations on the
                        // same view.
                        ivDownloading.clearAnimation();
                        // One full turn around the view's centre every 1000 ms, repeated 1000
                        // times, so it spins for about 1000 seconds unless updateStatusIcon clears
                        // it.
                        Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setDuration(1000);
                        rotateAnimation.setRepeatCount(1000);
                        ivDownloading.startAnimation(rotateAnimation);
                    } else {
                        effectHolder.binding.flDownloading.setVisibility(View.GONE);
                    }
                    break;
                case PAYLOAD_RESOURCE_DOWNLOAD_FINISH:
                    effectHolder.updateStatusIcon();
                    break;
                case PAYLOAD_LIKE_CHANGE:
                    effectHolder.updateFavoriteIcon();
                    break;
                // Unknown codes fall back to a full bind.
                default:
                    EffectHolder.bindItem(effectHolder);
            }
        }
    }

    /**
     * Holds one row's views. It never stores its effect; it reads it from the outer list by the
     * current adapter position each time, so a rebind after the list changes picks up the new
     * item.
     */
    public class EffectHolder extends RecyclerView.ViewHolder {
        public final EffectItemBinding binding;

        public EffectHolder(EffectItemBinding binding) {
            super(binding.root);
            this.binding = binding;

            this.binding.ivImage.setRadius(ScreenUtils.dpToPx(8));

            // Shared by the name and the image. A position that no longer maps to an effect is
            // ignored.
            View.OnClickListener onClickListener = v -> {
                int adapterPosition = getAdapterPosition();
                Effect effect = StringUtils.getItemAt(effects, adapterPosition);
                if (effect == null) return;
                if (listener != null) {
                    ((AdjustEffectEventForwarder) listener).onEffectSelected(effect);
                }
            };
            // Returning true consumes the long press, so the click listener does not also fire
            // when the finger lifts. The event is consumed even when no effect is found.
            View.OnLongClickListener onLongClickListener = v -> {
                int adapterPosition = getAdapterPosition();
                Effect effect = StringUtils.getItemAt(effects, adapterPosition);
                if (effect == null) return true;
                if (listener != null) {
                    ((AdjustEffectEventForwarder) listener).onEffectLongPressed(effect);
                }
                return true;
            };
            this.binding.tvName.setOnClickListener(onClickListener);
            this.binding.ivImage.setOnClickListener(onClickListener);
            this.binding.tvName.setOnLongClickListener(onLongClickListener);
            this.binding.ivImage.setOnLongClickListener(onLongClickListener);
        }

        /**
         * Full bind: name, coloured name background and thumbnail, then the selected, status and
         * favorite icons. Color.parseColor throws IllegalArgumentException when colorStr is not a
         * colour string it accepts, such as "#FF0000".
         */
        public static void bindItem(EffectHolder holder) {
            int position = holder.getAdapterPosition();
            Effect effect = StringUtils.getItemAt(holder.getOuter().effects, position);
            if (effect == null) return;
            holder.binding.tvName.setText(effect.getNameByLanguage());
            int color = Color.parseColor(effect.colorStr);
            // Both gradient stops share one colour, so the fill is solid. The radii that follow
            // are x/y pairs from top-left going clockwise, and only the two bottom pairs get
            // spacing (8 dp).
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color});
            // Only the bottom corners are rounded
            drawable.setCornerRadii(new float[]{0, 0, 0, 0, holder.getOuter().spacing, holder.getOuter().spacing, holder.getOuter().spacing, holder.getOuter().spacing});
            holder.binding.tvName.setBackground(drawable);
            // The thumbnail location comes from BlendUtil.joinAndResolve with the
            // "image/style/thumbnail/" prefix, the effect's cover and ConfigPathResolver, and is
            // loaded into ivImage.
            ImageLoader.getInstance().displayUrl(
                    holder.getOuter().context,
                    BlendUtil.joinAndResolve("image/style/thumbnail/", effect.cover, ConfigPathResolver.getInstance()),
                    holder.binding.ivImage
            );

            holder.updateSelectedMark();
            holder.updateStatusIcon();
            holder.updateFavoriteIcon();
        }

        public static void refreshBadge(EffectHolder holder) {
            holder.updateSelectedMark();
        }

        /**
         * Shows ivDownloaded while StyleResourceHelper reports that the effect lacks some layer
         * materials, and hides it once all are present. It also hides and stops the spinner, which
         * is how the FINISH payload ends a download animation.
         */
        public void updateStatusIcon() {
            Effect effect = StringUtils.getItemAt(effects, getAdapterPosition());
            if (effect == null) return;
            binding.ivDownloaded.setVisibility(StyleResourceHelper.hasAllLayerMaterials(effect) ? View.GONE : View.VISIBLE);
            binding.flDownloading.setVisibility(View.GONE);
            binding.ivDownloading.clearAnimation();
        }

        /**
         * A position with no effect hides the favorite icon instead of leaving one from a recycled
         * row.
         */
        public void updateFavoriteIcon() {
            Effect effect = StringUtils.getItemAt(effects, getAdapterPosition());
            if (effect == null) {
                binding.ivFavorite.setVisibility(View.GONE);
                return;
            }
            binding.ivFavorite.setVisibility(viewModel.isFavoriteEffect(effect.id) ? View.VISIBLE : View.GONE);
        }

        /**
         * The mark shows only when the view model's selected id is non-null and equal to this
         * row's effect id. If there is no effect at this position, the mark is left as it was.
         */
        public final void updateSelectedMark() {
            Long selectedId = viewModel.selectedEffectId.getValue();
            int adapterPosition = getAdapterPosition();
            Effect effect = StringUtils.getItemAt(effects, adapterPosition);
            if (effect == null) return;
            if (selectedId != null && selectedId == effect.id) {
                binding.ivSelected.setVisibility(View.VISIBLE);
            } else {
                binding.ivSelected.setVisibility(View.GONE);
            }
        }

        private EffectAdapter getOuter() {
            return EffectAdapter.this;
        }
    }

    /**
     * Both methods receive the effect found at the row that was pressed.
     */
    public interface Callback {
        void onEffectLongPressed(Effect effect);

        void onEffectSelected(Effect effect);
    }
}
