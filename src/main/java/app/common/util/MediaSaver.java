/*
 * Writes one photo or video into the shared DCIM subfolder by one of two routes, chosen by API
 * level. From Android 10 it inserts a MediaStore entry and streams into it; earlier versions write
 * the file directly and then run a media scan. Both routes pass the content through a Writer that
 * reports whether anything was written.
 */
package app.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import app.behavior.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Saves photos and videos under the given name into DCIM/WA Filter Cam, the folder the camera
 * screen reports. Returns false when nothing could be written.
 */
public class MediaSaver {

    public static final String FOLDER = "WA Filter Cam";

    public static boolean saveBitmap(Bitmap bitmap, String name) {
        // Encodes as JPEG at quality 95; compress returns false when encoding fails, and save then
        // reports failure.
        return save(name, "image/jpeg", 0, out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out));
    }

    public static boolean saveVideo(File video, String name, long durationMs) {
        // Files.copy returns the byte count, so an empty source file counts as a failure.
        return save(name, "video/mp4", durationMs, out -> Files.copy(video.toPath(), out) > 0);
    }

    private interface Writer {
        boolean write(OutputStream out) throws IOException;
    }

    private static boolean save(String name, String mimeType, long durationMs, Writer writer) {
        // The MIME type alone decides the collection and whether a duration is stored.
        boolean video = mimeType.startsWith("video");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = FileUtils.context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + FOLDER);
            if (video) {
                values.put(MediaStore.Video.VideoColumns.DURATION, durationMs);
            }
            Uri uri = resolver.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out != null && writer.write(out)) {
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached on a null stream, a false write or an IOException: the inserted entry is
            // deleted so no empty item is left in the gallery.
            resolver.delete(uri, null, null);
            return false;
        }
        // Before Android 10 the name is used as the file name unchanged, so saving twice under the
        // same name overwrites the earlier file.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), FOLDER + "/" + name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            if (writer.write(out)) {
                FileUtils.scanMedia(file);
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
