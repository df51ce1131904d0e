/*
 * Shows a fixed row of reshape group tabs, whose order and labels come from the parallel arrays
 * GROUPS and NAMES: position i shows NAMES[i] for group GROUPS[i]. The adapter owns the selection.
 * A tap stores the group in selectedGroup, redraws all tabs so the underline moves, and then calls
 * listener with the group id.
 */
package app.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.beauty.camera.videocall.R;

import app.binding.GroupItemBinding;

/**
 * The reshape group tabs (shape, face, nose, lips, eyes, eyebrows, head); a tap reports the
 * group.
 */
public class ShapeLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Tab order and the shape group each tab stands for. */
    public static final int[] GROUPS = {1, 2, 3, 4, 5, 6, 0};
    /**
     * Must keep the same length and order as GROUPS, since one position indexes both.
     */
    private static final int[] NAMES = {R.string.shape_group_shape, R.string.shape_group_face,
            R.string.shape_group_nose, R.string.shape_group_lips, R.string.shape_group_eyes,
            R.string.shape_group_eyebrows, R.string.shape_group_head};

    public final Context context;
    /**
     * Holds a group id from GROUPS, not a position: the default 1 marks the first tab, while group
     * 0 is the last tab.
     */
    public int selectedGroup = 1;
    /** The panels start in dark style, as the other adjust views do. */
    public boolean darkStyle = true;
    public ShapeLevelListener listener;

    public interface ShapeLevelListener {
        void onShapeLevelChanged(int level);
    }

    public ShapeLevelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return GROUPS.length;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.d1, null);
        GroupItemBinding binding = new GroupItemBinding((ConstraintLayout) view, view.findViewById(R.id.iv_group_icon),
                view.findViewById(R.id.selected_line), view.findViewById(R.id.tv_group_name));
        return new RecyclerView.ViewHolder(binding.rootView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int group = GROUPS[position];
        // For example, with selectedGroup set to 0 only position 6, the head tab, is underlined.
        boolean selected = group == selectedGroup;
        TextView name = holder.itemView.findViewById(R.id.tv_group_name);
        name.setText(NAMES[position]);
        name.setTextColor(context.getColorStateList(darkStyle ? R.color.fc : R.color.fb));
        name.setSelected(selected);
        holder.itemView.findViewById(R.id.selected_line).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // Updated before the listener runs, so a listener reading selectedGroup already sees
            // the new group.
            selectedGroup = group;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onShapeLevelChanged(group);
            }
        });
    }
}
