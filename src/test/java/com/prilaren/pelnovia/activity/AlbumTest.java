/*
 * Checks that AlbumActivity lists items from the media store's image and video tables for the
 * app's camera folder as content URIs built from their ids. It also checks that opening an item
 * starts an intent that wraps a VIEW intent carrying the item's mime type. A provider registered
 * under the media store's authority answers the activity's queries, returning one row per table
 * and only when the folder path is among the selection arguments.
 */
package com.prilaren.pelnovia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /** The phone's media store holding one photo and one video in the app's folder. */
    public static class MediaStoreWithTwoItems extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the columns that were asked for, so the row's two values fill the
            // first two requested columns in order: an id, then a mime type.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any query that does not name the folder path gets an empty cursor.
            if (Arrays.asList(args).contains("DCIM/WA Filter Cam/")) {
                boolean video = uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                // The image table answers with id 7 and a JPEG type; the video table answers with
                // id 8 and an MP4 type.
                cursor.addRow(new Object[]{video ? 8L : 7L, video ? "video/mp4" : "image/jpeg"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theAlbumListsTheSavedPhotosAndVideosAndOpensThemInTheViewer() {
        // The provider is registered before the activity is built, because the list is already
        // filled once setup returns.
        Robolectric.setupContentProvider(MediaStoreWithTwoItems.class, MediaStore.AUTHORITY);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();

        // The photo comes first and the video second, each URI carrying the id from its table.
        assertEquals(Arrays.asList(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7),
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 8)), album.media);
        // Index 1 is the video, so the viewer must get the MP4 type.
        album.open(1);
        // The started intent carries the viewer intent under EXTRA_INTENT, and it is unwrapped
        // from there.
        Intent viewer = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("video/mp4", viewer.getType());
    }
}
