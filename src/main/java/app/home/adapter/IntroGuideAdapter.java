/*
 * Supplies a fixed six-page intro guide to a RecyclerView. The constructor builds the pages in
 * order. Each bind sets the page's title and description string resources and loads its image from
 * the app's assets under image/guide.
 */
package app.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.beauty.camera.videocall.R;

import app.binding.IntroPageBinding;
import app.client.core.service.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class IntroGuideAdapter extends RecyclerView.Adapter {

    public class IntroViewHolder extends RecyclerView.ViewHolder {
        public IntroPageBinding binding;

        public IntroViewHolder(IntroPageBinding binding) {
            super(binding.root);
            this.binding = binding;
        }
    }

    /**
     * Filled only by the constructor; getItemCount and onBindViewHolder read it by position.
     */
    public final List<IntroPage> intros = new ArrayList<>();
    public final Context context;

    /**
     * One page: two string resource IDs and an asset file name.
     */
    public class IntroPage {
        public int titleResId;
        public int descResId;
        public String imageFile;

        public IntroPage(int titleResId, int descResId, String imageFile) {
            this.titleResId = titleResId;
            this.descResId = descResId;
            this.imageFile = imageFile;
        }
    }

    public IntroGuideAdapter(Context context) {
        this.context = context;
        intros.add(new IntroPage(R.string.k5, R.string.jx, "introduction_img_1.png"));
        intros.add(new IntroPage(R.string.k6, R.string.jy, "introduction_img_2.png"));
        intros.add(new IntroPage(R.string.k7, R.string.jz, "introduction_img_3.png"));
        intros.add(new IntroPage(R.string.k8, R.string.k0, "introduction_img_4.png"));
        intros.add(new IntroPage(R.string.k9, R.string.k1, "introduction_img_5.png"));
        intros.add(new IntroPage(R.string.k_, R.string.k2, "introduction_img_6.png"));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return intros.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        IntroViewHolder viewHolder = (IntroViewHolder) holder;
        // position indexes intros directly, with no wrap-around as in BannerAdapter.
        IntroPage intro = intros.get(position);
        viewHolder.binding.titleView.setText(intro.titleResId);
        viewHolder.binding.descView.setText(intro.descResId);

        // The file URI points into the app's assets; only the file name varies per page.
        ImageLoader.getInstance().display(context, "file:///android_asset/image/guide/" + intro.imageFile, viewHolder.binding.imageView, null, null);
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, while binding loads images with the stored context.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ch, parent, false);
        // id follows each lookup so the exception names the first missing view; the binding takes
        // the image, content and title views in that order.
        int id = R.id.iv_image;
        ImageView imageView = view.findViewById(id);
        if (imageView != null) {
            id = com.gzy.baseopengl.R.id.tv_content;
            TextView contentView = view.findViewById(id);
            if (contentView != null) {
                id = com.gzy.baseopengl.R.id.tv_title;
                TextView titleView = view.findViewById(id);
                if (titleView != null) {
                    IntroPageBinding binding = new IntroPageBinding((ConstraintLayout) view, imageView, contentView, titleView);
                    return new IntroViewHolder(binding);
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
