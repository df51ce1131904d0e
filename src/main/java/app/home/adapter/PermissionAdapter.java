/*
 * Lists permission entries, each bound from a PermissionConfig to a title, a description, an icon
 * and a settings button. Tapping the button goes through PermissionViewHolder.onPermissionClick to
 * the listener, passing the config's permission string.
 */
package app.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.beauty.camera.videocall.R;
import com.prilaren.pelnovia.entity.permisson.PermissionConfig;

import app.binding.PermissionItemBinding;
import app.pelnovia.listeners.PermissionRequestListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PermissionAdapter extends RecyclerView.Adapter {

    /**
     * Receives the permission string of the tapped row.
     */
    public interface PermissionListener {
        void onPermissionClick(String permission);
    }

    public Context context;
    public List<PermissionConfig> permissions;
    /**
     * Clicks do nothing while this is null; otherwise it must be a PermissionRequestListener for
     * the cast in onPermissionClick.
     */
    public PermissionListener listener;

    public PermissionAdapter(Context context, List<PermissionConfig> permissions, PermissionListener listener) {
        this.permissions = permissions;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return permissions == null ? 0 : permissions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        PermissionViewHolder viewHolder = (PermissionViewHolder) holder;
        PermissionConfig config = permissions.get(position);
        // titleId and desId are string resources and icon is a drawable resource, all resolved at
        // bind time.
        viewHolder.binding.titleView.setText(context.getString(config.titleId));
        viewHolder.binding.descView.setText(context.getString(config.desId));
        viewHolder.binding.iconView.setImageResource(config.icon);
        // Set again on each bind, so a recycled row reports the config it now shows rather than an
        // earlier one.
        viewHolder.binding.settingsButton.setOnClickListener(v->{
            viewHolder.onPermissionClick(config, v);
        });
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cq, parent, false);
        // id follows each lookup so the exception names the first missing view; all five views
        // must exist.
        int id = R.id.btn_settings;
        RelativeLayout settingsButton = view.findViewById(id);
        if (settingsButton != null) {
            id = R.id.iv_icon;
            ImageView iconView = view.findViewById(id);
            if (iconView != null) {
                id = R.id.ll1;
                LinearLayout infoLayout = view.findViewById(id);
                if (infoLayout != null) {
                    id = R.id.tv_des;
                    TextView descView = view.findViewById(id);
                    if (descView != null) {
                        id = com.gzy.baseopengl.R.id.tv_title;
                        TextView titleView = view.findViewById(id);
                        if (titleView != null) {
                            PermissionItemBinding binding = new PermissionItemBinding((RelativeLayout) view, settingsButton, iconView, infoLayout, descView, titleView);
                            return new PermissionViewHolder(binding);
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public class PermissionViewHolder extends RecyclerView.ViewHolder {
        public PermissionItemBinding binding;

        public PermissionViewHolder(@NonNull @NotNull PermissionItemBinding binding) {
            super(binding.root);
            this.binding = binding;
        }

        public void onPermissionClick(PermissionConfig config, View view) {
            // Any other PermissionListener implementation fails the cast with ClassCastException
            // here.
            if (listener != null) {
                ((PermissionRequestListener) listener).onPermissionClick(config.permission);
            }
        }
    }

}
