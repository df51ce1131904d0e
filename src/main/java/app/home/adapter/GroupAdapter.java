/*
 * Feeds a horizontal tab list from the shared BeautyViewModel. Whenever a
 * FilterGroupListUpdateEvent is posted on the event bus, the group list is copied again from
 * viewModel.filterGroups; a SelectedFilterGroupEvent redraws every row. The selection itself is
 * never stored here: each bind reads viewModel.selectedFilterGroupId, so a tap only reports to
 * listener, and the mark moves once the selection event comes back. Position 0 is always the
 * favourites row, and position n shows groups[n-1].
 */
package app.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.beauty.camera.videocall.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.entity.FilterGroup;
import com.prilaren.pelnovia.viewmodel.event.FilterGroupListUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterGroupEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.binding.GroupItemBinding;
import app.binding.SpecialGroupBinding;
import app.pelnovia.viewmodel.BeautyViewModel;

/**
 * The filter group tabs: first the favourites button (group -2, reached through
 * onFavoriteGroupClicked), then the catalogue's groups. The selected group is underlined.
 */
public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Id the favourites row is compared under against the selected group id; if a catalogue group
     * had this id, both rows would show as selected.
     */
    public static final long FAVORITE_GROUP_ID = -2L;
    private static final int TYPE_SPECIAL = 0;
    private static final int TYPE_GROUP = 1;

    public final Context context;
    public final BeautyViewModel viewModel = BeautyViewModel.getInstance();
    /**
     * Local copy of viewModel.filterGroups, replaced wholesale by the reload observer; adapter
     * positions are offset by one from its indexes.
     */
    public final List<FilterGroup> groups = new ArrayList<>();
    /**
     * The two bus observers, keyed by the same strings they are registered under on LiveEventBus.
     */
    public final Map<String, Observer> observers = new HashMap<>();
    /**
     * Chooses the tab text colour list at bind time: fc when true, fb when false. A change shows
     * only after the rows are rebound.
     */
    public boolean darkStyle;
    public GroupListener listener;

    public interface GroupListener {
        void onFavoriteGroupClicked();

        void onGroupSelected(long groupId);
    }

    public GroupAdapter(Context context) {
        this.context = context;
        // Clears and refills groups from the view model, so a null list leaves only the favourites
        // row.
        Observer<Object> reload = event -> {
            groups.clear();
            List<FilterGroup> loaded = viewModel.filterGroups.getValue();
            if (loaded != null) {
                groups.addAll(loaded);
            }
            notifyDataSetChanged();
        };
        Observer<Object> refresh = event -> notifyDataSetChanged();
        observers.put(FilterGroupListUpdateEvent.class.toString(), reload);
        observers.put(SelectedFilterGroupEvent.class.toString(), refresh);
        // Sticky observation delivers the last event already posted, so a list loaded before this
        // adapter existed still fills it at once. The forever form is not tied to a lifecycle, and
        // the lambdas keep this adapter referenced by the bus.
        LiveEventBus.get(FilterGroupListUpdateEvent.class.toString()).observeStickyForever(reload);
        LiveEventBus.get(SelectedFilterGroupEvent.class.toString()).observeStickyForever(refresh);
    }

    @Override
    public int getItemCount() {
        // One extra row for the favourites button, so an empty catalogue still shows one tab.
        return groups.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < 1 ? TYPE_SPECIAL : TYPE_GROUP;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SPECIAL) {
            View view = View.inflate(context, R.layout.d0, null);
            SpecialGroupBinding binding = new SpecialGroupBinding((ConstraintLayout) view, view.findViewById(R.id.iv_btn));
            return new RecyclerView.ViewHolder(binding.rootView) {
            };
        }
        View view = View.inflate(context, R.layout.d1, null);
        GroupItemBinding binding = new GroupItemBinding((ConstraintLayout) view, view.findViewById(R.id.iv_group_icon),
                view.findViewById(R.id.selected_line), view.findViewById(R.id.tv_group_name));
        return new RecyclerView.ViewHolder(binding.rootView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Long selected = viewModel.selectedFilterGroupId.getValue();
        // Maps the row to its group id: position 0 gives -2, and position 3 gives
        // groups.get(2).id.
        long groupId = position == 0 ? FAVORITE_GROUP_ID : groups.get(position - 1).id;
        // A null selection marks no row; the Long is unboxed, so ids are compared by value.
        boolean isSelected = selected != null && selected == groupId;
        // The root's selected state is set for both row types; only group rows go on to set it on
        // the name and toggle the underline.
        holder.itemView.setSelected(isSelected);
        if (position < 1) {
            ImageView button = holder.itemView.findViewById(R.id.iv_btn);
            button.setImageResource(R.drawable.pp);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onFavoriteGroupClicked();
                }
            });
            // The favourites row has no name or underline to update.
            return;
        }
        FilterGroup group = groups.get(position - 1);
        TextView name = holder.itemView.findViewById(R.id.tv_group_name);
        name.setText(group.getDisplayNameByLanguage());
        name.setTextColor(context.getColorStateList(darkStyle ? R.color.fc : R.color.fb));
        name.setSelected(isSelected);
        holder.itemView.findViewById(R.id.selected_line).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        // The lambda captures this row's group object, so a tap between a reload and the next
        // rebind still reports the id that was shown.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onGroupSelected(group.id);
            }
        });
    }
}
