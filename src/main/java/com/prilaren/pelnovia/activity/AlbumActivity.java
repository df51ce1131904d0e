/*
 * Collects the saved photos and videos into two parallel lists, then shows them in a three-column
 * grid built in code, without a layout file. loadMedia runs once in onCreate before the adapter
 * exists, so the grid sees the full list at its first layout. Nothing reloads the lists while the
 * screen stays open. A tap passes the uri and mime type found at the same index of both lists to a
 * chooser.
 */
package com.prilaren.pelnovia.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import app.client.core.service.image.ImageLoader;
import app.common.util.MediaSaver;
import app.common.util.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos and videos the camera saved in DCIM/WA Filter Cam, three to a row. A tap opens one
 * in the phone's own viewer.
 */
public class AlbumActivity extends BaseActivity {

    /**
     * Kept in step with mimeTypes: index i of both lists describes the same file.
     */
    public final List<Uri> media = new ArrayList<>();

    public final List<String> mimeTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadMedia();
        RecyclerView list = new RecyclerView(this);
        list.setBackgroundColor(Color.BLACK);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView view = new ImageView(parent.getContext());
                // Before the first layout the parent may still be 0 wide, so the screen width is
                // used instead. For example, a 1080-pixel-wide list gives 360-pixel square cells.
                int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : ScreenUtils.getScreenWidth() / 3;
                view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                view.setPadding(2, 2, 2, 2);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageView view = (ImageView) holder.itemView;
                ImageLoader.getInstance().display(AlbumActivity.this, media.get(position).toString(), view,
                        new RequestOptions().centerCrop(), null);
                // The position is read at click time, not captured at bind, because a recycled
                // holder may by then show another item. It is -1 when the item is gone, and open
                // ignores that.
                view.setOnClickListener(v -> open(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return media.size();
            }
        });
        setContentView(list);
    }

    public void open(int position) {
        if (position < 0 || position >= media.size()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(media.get(position), mimeTypes.get(position));
        // The receiving app gets read access to this content or file uri only through this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, null));
    }

    public void loadMedia() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE};
            // Matches only files whose relative path is exactly the DCIM subfolder. The trailing
            // slash is part of the stored RELATIVE_PATH, and files in deeper folders do not match.
            String selection = MediaStore.MediaColumns.RELATIVE_PATH + " = ?";
            String[] args = {Environment.DIRECTORY_DCIM + "/" + MediaSaver.FOLDER + "/"};
            // Images are queried first and videos second, each newest first. The grid therefore
            // shows all photos before any video, not one merged timeline.
            for (Uri collection : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI}) {
                try (Cursor cursor = getContentResolver().query(collection, projection, selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                    // A null cursor yields nothing for that collection. try-with-resources closes
                    // a non-null cursor however the loop ends.
                    while (cursor != null && cursor.moveToNext()) {
                        media.add(ContentUris.withAppendedId(collection, cursor.getLong(0)));
                        mimeTypes.add(cursor.getString(1));
                    }
                }
            }
        } else {
            // Below Android 10 the folder is listed directly. listFiles gives null when the folder
            // is missing or unreadable, and that leaves the grid empty.
            File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), MediaSaver.FOLDER).listFiles();
            for (File file : files == null ? new File[0] : files) {
                media.add(Uri.fromFile(file));
                // Only the .mp4 extension marks a video. Every other file is offered as a JPEG,
                // whatever its real type.
                mimeTypes.add(file.getName().endsWith(".mp4") ? "video/mp4" : "image/jpeg");
            }
        }
    }
}
