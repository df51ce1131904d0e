/*
 * Shows the effect group tabs: two fixed buttons at positions 0 and 1 (recent and favorite),
 * followed by one tab per EffectGroup. The group list arrives through a sticky LiveEventBus event
 * and is copied into groups, and a selected-group event triggers a payload refresh of every
 * position. Tabs work out whether they are selected by comparing the view model's
 * selectedEffectGroup string with their group name or index, so adapter positions and group
 * indices differ by 2 throughout. Taps go to the listener, which is cast to
 * AdjustEffectGroupForwarder.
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
import com.prilaren.pelnovia.entity.BaseGroup;
import com.prilaren.pelnovia.entity.effect.EffectGroup;
import com.prilaren.pelnovia.viewmodel.event.EffectGroupListUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectGroupEvent;

import app.shader.StringUtils;
import app.binding.SpecialGroupBinding;
import app.binding.GroupItemBinding;
import app.beauty.panel2.AdjustEffectGroupForwarder;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class EffectGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Singleton view model whose selectedEffectGroup string drives every selection check.
     */
    public final BeautyViewModel viewModel;
    /**
     * Groups only: adapter position p shows groups.get(p - 2).
     */
    public final List<EffectGroup> groups = new ArrayList<>();
    /**
     * Chooses the text colour list in updateTextColor. After changing it, notifying with
     * REFRESH_TEXTCOLOR recolours the tabs without a full rebind.
     */
    public boolean darkMode;
    public Map<String, Observer> observers = new HashMap<>();
    public Context context;

    public GroupCallback listener;

    /**
     * The list observer is sticky, so a group list that was already posted fills the adapter at
     * once. The selection observer is not sticky and reacts only to later changes.
     */
    public EffectGroupAdapter(Context context) {
        this.context = context;
        this.viewModel = BeautyViewModel.getInstance();
        Observer groupListObserver = this::onGroupListUpdate;
        observers.put(EffectGroupListUpdateEvent.class.toString(), groupListObserver);
        LiveEventBus.get(EffectGroupListUpdateEvent.class.toString())
                .observeStickyForever(groupListObserver);
        Observer selectedGroupObserver = this::onSelectedGroupChanged;
        observers.put(SelectedEffectGroupEvent.class.toString(), selectedGroupObserver);
        LiveEventBus.get(SelectedEffectGroupEvent.class.toString())
                .observeForever(selectedGroupObserver);
    }

    /**
     * Replaces the list from the event (null clears it) and rebinds everything, including the two
     * fixed buttons.
     */
    public void onGroupListUpdate(Object o) {
        List<EffectGroup> list = ((EffectGroupListUpdateEvent) o).list;
        groups.clear();
        if (list != null) {
            groups.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Every position gets REFRESH_SELECTION. Group tabs update only their selection, while the
     * fixed buttons, which ignore payloads, get a full bind.
     */
    public void onSelectedGroupChanged(Object o) {
        notifyItemRangeChanged(0, getItemCount(), REFRESH_SELECTION);
    }

    // Positions 0 and 1 hold the recent and favorite buttons; groups start at 2
    @Override
    public int getItemCount() {
        // Never less than 2, so an empty group list still shows both buttons; for example, 3
        // groups give 5 rows.
        return groups.size() + 2;
    }


    /**
     * The holder's position field is set first so that its click handler knows which button it
     * serves.
     */
    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof SpecialGroupHolder) {
            SpecialGroupHolder specialHolder = (SpecialGroupHolder) holder;
            specialHolder.position = pos;
            boolean selected;
            if (pos == 0) {
                // The recent button is hidden and shrunk to 0 x 0 so it takes no space. Its layout
                // params can be null because the view was inflated without a parent.
                specialHolder.binding.ivBtn.setImageResource(R.drawable.pq);
                specialHolder.itemView.setVisibility(View.GONE);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) specialHolder.itemView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                }
                layoutParams.width = 0;
                layoutParams.height = 0;
                specialHolder.itemView.setLayoutParams(layoutParams);
            } else if (pos == 1) {
                specialHolder.binding.ivBtn.setImageResource(R.drawable.pp);
            }
            String selectedGroupName = viewModel.selectedEffectGroup.getValue();
            // Selection compares the name string with "Recent" for position 0 and "Favorite" for
            // position 1; a null selection selects neither.
            if (specialHolder.position == 0) {
                selected = "Recent".equals(selectedGroupName);
            } else if (specialHolder.position == 1) {
                selected = "Favorite".equals(selectedGroupName);
            } else {
                selected = false;
            }
            specialHolder.binding.rootView.setSelected(selected);
        } else if (holder instanceof GroupHolder) {
            GroupHolder.bindGroup((GroupHolder) holder);
        }
    }


    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // View types 0 and 1 share the button layout, and type 2 uses the group tab layout. Views
        // are looked up by id and each binding is built by hand.
        if (viewType == 0 || viewType == 1) {
            View view = View.inflate(parent.getContext(), R.layout.d0, null);
            ImageView ivBtn = view.findViewById(R.id.iv_btn);
            if (ivBtn == null) {
                String resourceName = view.getResources().getResourceName(R.id.iv_btn);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            SpecialGroupBinding binding = new SpecialGroupBinding((ConstraintLayout) view, ivBtn);
            return new SpecialGroupHolder(binding);
        } else {
            View view = View.inflate(parent.getContext(), R.layout.d1, null);
            // missingId is moved forward before each lookup, so a failure names the first view
            // that is missing; for example, a layout without selected_line reports selected_line.
            int missingId = R.id.iv_group_icon;
            ImageView ivGroupIcon = view.findViewById(R.id.iv_group_icon);
            if (ivGroupIcon != null) {
                missingId = R.id.selected_line;
                View selectedLine = view.findViewById(R.id.selected_line);
                if (selectedLine != null) {
                    missingId = R.id.tv_group_name;
                    TextView tvGroupName = view.findViewById(R.id.tv_group_name);
                    if (tvGroupName != null) {
                        GroupItemBinding binding = new GroupItemBinding((ConstraintLayout) view, ivGroupIcon, selectedLine, tvGroupName);
                        return new GroupHolder(binding);
                    }
                }
            }
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    public static final int REFRESH_SELECTION = 0X1;
    public static final int REFRESH_TEXTCOLOR = 0X2;

    /**
     * Empty payloads mean a full bind. Group tabs apply each code in turn, and the fixed buttons
     * always get a full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position, @NonNull @NotNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof GroupHolder) {
                GroupHolder groupHolder = (GroupHolder) holder;
                for (Object payload : payloads) {
                    switch ((Integer) payload) {
                        case REFRESH_SELECTION:
                            GroupHolder.refreshSelection(groupHolder);
                            break;
                        case REFRESH_TEXTCOLOR:
                            GroupHolder.refreshTextColor(groupHolder);
                            break;
                        default:
                            GroupHolder.bindGroup(groupHolder);
                    }
                }
            } else {
                onBindViewHolder(holder, position);
            }
        }
    }

    /**
     * 0 and 1 are the fixed buttons and every other position is a group tab (type 2), matching the
     * branches in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return 2;
        }
    }

    public class SpecialGroupHolder extends RecyclerView.ViewHolder {
        public final SpecialGroupBinding binding;
        /**
         * Mirrors the last bound position so the click handler knows which button it serves.
         * Position 0 does nothing on tap; position 1 calls onFavoriteGroupClicked.
         */
        public int position = 0;

        public SpecialGroupHolder(SpecialGroupBinding binding) {
            super(binding.rootView);
            this.binding = binding;
            binding.ivBtn.setOnClickListener(v -> {
                if (position == 0) {
                } else if (position == 1) {
                    if (listener != null) ((AdjustEffectGroupForwarder) listener).onFavoriteGroupClicked();
                }
            });
        }
    }

    public class GroupHolder extends RecyclerView.ViewHolder {
        public final GroupItemBinding binding;

        public GroupHolder(GroupItemBinding binding) {
            super(binding.rootView);
            this.binding = binding;
            // The listener is cast to AdjustEffectGroupForwarder. The second argument is the group
            // index, not the adapter position. A tap while the position is unknown (the list being
            // refreshed) finds no group and is ignored.
            binding.rootView.setOnClickListener(v -> {
                if (listener == null) return;
                EffectGroup effectGroup = StringUtils.getItemAt(getOuter().groups, getAdapterPosition() - 2);
                if (effectGroup == null) return;
                ((AdjustEffectGroupForwarder) listener).onGroupSelected(effectGroup, getAdapterPosition() - 2);
            });
        }

        /**
         * Sets the name only when a group exists at this position, then always refreshes the
         * selection and the text colour.
         */
        public static void bindGroup(GroupHolder holder) {
            int position = holder.getAdapterPosition();
            EffectGroup group = StringUtils.getItemAt(holder.getOuter().groups, position - 2);
            if (group != null) {
                holder.binding.tvGroupName.setText(group.getDisplayNameByLanguage());
            }
            holder.updateSelection();
            holder.updateTextColor();
        }

        public static void refreshSelection(GroupHolder holder) {
            holder.updateSelection();
        }

        public static void refreshTextColor(GroupHolder holder) {
            holder.updateTextColor();
        }

        /**
         * A tab is selected when the selection value passes isRecentValue and matchesGroupName for
         * this group, or passes isDefaultValue and this is the first group (index 0). The
         * underline becomes INVISIBLE rather than GONE, so it keeps its space and the tab does not
         * change size.
         */
        public final void updateSelection() {
            String selectedValue = getOuter().viewModel.selectedEffectGroup.getValue();
            BaseGroup item = StringUtils.getItemAt(groups, getAdapterPosition() - 2);
            boolean selected = false;
            if ((StringUtils.isRecentValue(selectedValue) && StringUtils.matchesGroupName(item.name, selectedValue)) ||
                    (StringUtils.isDefaultValue(selectedValue) && getAdapterPosition() - 2 == 0)) {
                selected = true;
            }
            binding.rootView.setSelected(selected);
            binding.selectedLine.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            // The underline spans half of the group name's width
            binding.selectedLine.post(() -> {
                // Posted so it runs after layout, when tvGroupName.getWidth() is no longer 0; for
                // example, a 120 px name gets a 60 px line. Missing params default to 3 dp high.
                ViewGroup.LayoutParams layoutParams = binding.selectedLine.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(binding.tvGroupName.getWidth() / 2, ScreenUtils.dpToPx(3));
                }
                layoutParams.width = binding.tvGroupName.getWidth() / 2;
                binding.selectedLine.setLayoutParams(layoutParams);
            });

            String selectedGroupName = getOuter().viewModel.selectedEffectGroup.getValue();
            EffectGroup group = StringUtils.getItemAt(groups, getAdapterPosition() - 2);
            // Only a group named "Background" shows ivGroupIcon, and its selected state follows
            // the same rule as the tab; every other group hides the icon.
            if (group != null && "Background".equals(group.name)) {
                binding.ivGroupIcon.setVisibility(View.VISIBLE);
                selected = (StringUtils.isRecentValue(selectedGroupName) && StringUtils.matchesGroupName(group.name, selectedGroupName))
                        || (StringUtils.isDefaultValue(selectedGroupName) && getAdapterPosition() - 2 == 0);
                binding.ivGroupIcon.setSelected(selected);
            } else {
                binding.ivGroupIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Colour state lists, so the text colour can follow the selected state that setSelected on
         * rootView passes down to its children.
         */
        public final void updateTextColor() {
            if (getOuter().darkMode) {
                binding.tvGroupName.setTextColor(context.getResources().getColorStateList(R.color.fc));
            } else {
                binding.tvGroupName.setTextColor(context.getResources().getColorStateList(R.color.fb));
            }
        }

        private EffectGroupAdapter getOuter() {
            return EffectGroupAdapter.this;
        }
    }


    /**
     * pos is the group index, i.e. the adapter position minus 2.
     */
    public interface GroupCallback {
        void onGroupSelected(EffectGroup group, int pos);

        void onFavoriteGroupClicked();
    }

}
