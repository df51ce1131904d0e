/*
 * Binds one effect list item: a rounded image, a name label, and icons for favorite, selected,
 * downloaded and downloading, plus a downloading frame. The static bind method finds each child by
 * resource ID under a given root. It returns a binding only when all seven children are found;
 * otherwise it throws with the missing ID's resource name.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.accarunit.beauty.camera.videocall.R;
import com.prilaren.pelnovia.widget.RoundedCornerImageView;

public final class EffectItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final FrameLayout flDownloading;

    @NonNull
    public final ImageView ivDownloaded;

    @NonNull
    public final ImageView ivDownloading;

    @NonNull
    public final ImageView ivFavorite;

    @NonNull
    public final RoundedCornerImageView ivImage;

    @NonNull
    public final ImageView ivSelected;

    @NonNull
    public final TextView tvName;

    public EffectItemBinding(@NonNull ConstraintLayout root, @NonNull FrameLayout flDownloading,
                              @NonNull ImageView ivDownloaded, @NonNull ImageView ivDownloading,
                              @NonNull ImageView ivFavorite, @NonNull RoundedCornerImageView ivImage,
                              @NonNull ImageView ivSelected, @NonNull TextView tvName) {
        this.root = root;
        this.flDownloading = flDownloading;
        this.ivDownloaded = ivDownloaded;
        this.ivDownloading = ivDownloading;
        this.ivFavorite = ivFavorite;
        this.ivImage = ivImage;
        this.ivSelected = ivSelected;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * Looks the children up in a fixed order and stops at the first one that is absent. The root
     * itself is not searched for; it is cast to ConstraintLayout.
     */
    @NonNull
    public static EffectItemBinding bind(@NonNull View rootView) {

        // Always holds the ID of the lookup being tried, so the error after the block can name the
        // exact view that failed.
        int id;
        // Any break jumps past the return straight to the throw below. Reaching the throw
        // therefore means exactly one lookup returned null, and its ID is in id.
        missingId:
        {
            // Setting id before each findViewById keeps the error message correct. For example, if
            // iv_favorite is missing, id is R.id.iv_favorite when the break runs, and views found
            // before it are discarded.
            id = R.id.fl_downloading;
            FrameLayout flDownloading = rootView.findViewById(R.id.fl_downloading);
            if (flDownloading == null) {
                break missingId;
            }

            id = R.id.iv_downloaded;
            ImageView ivDownloaded = rootView.findViewById(R.id.iv_downloaded);
            if (ivDownloaded == null) {
                break missingId;
            }

            id = R.id.iv_downloading;
            ImageView ivDownloading = rootView.findViewById(R.id.iv_downloading);
            if (ivDownloading == null) {
                break missingId;
            }

            id = R.id.iv_favorite;
            ImageView ivFavorite = rootView.findViewById(R.id.iv_favorite);
            if (ivFavorite == null) {
                break missingId;
            }

            id = R.id.iv_image;
            RoundedCornerImageView ivImage = rootView.findViewById(R.id.iv_image);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.iv_selected;
            ImageView ivSelected = rootView.findViewById(R.id.iv_selected);
            if (ivSelected == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = rootView.findViewById(R.id.tv_name);
            if (tvName == null) {
                break missingId;
            }

            // The cast requires the item layout's root to be a ConstraintLayout. Any other root
            // type fails with ClassCastException, not the missing-view error.
            return new EffectItemBinding((ConstraintLayout) rootView, flDownloading, ivDownloaded,
                    ivDownloading, ivFavorite, ivImage, ivSelected, tvName);
        }
        // getResourceName turns the numeric ID into its "package:type/entry" form for a readable
        // message. It would throw Resources.NotFoundException if the ID were not a known resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}
