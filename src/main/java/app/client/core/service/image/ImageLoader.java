/*
 * An eagerly created singleton that wraps one Glide request: load the path, apply options if any,
 * attach the listener, then load into the view.
 */
package app.client.core.service.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into views through Glide: local paths, asset and web URLs.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void display(Context context, String path, ImageView view, RequestOptions options,
                        RequestListener<Drawable> listener) {
        // Glide.with ties the request to the lifecycle of the given context, so a load started
        // from an Activity is cleared when that Activity is destroyed.
        RequestBuilder<Drawable> request = Glide.with(context).load(path);
        if (options != null) {
            request = request.apply(options);
        }
        // A null listener is accepted; displayUrl passes null for both options and listener.
        request.listener(listener).into(view);
    }

    public void displayUrl(Context context, String url, ImageView view) {
        display(context, url, view, null, null);
    }
}
