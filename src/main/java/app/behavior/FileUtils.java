/*
 * The static helpers share one Context field that the Application sets. scanMedia and ToastTask
 * use it and throw a NullPointerException while it is still null. Text files are read and written
 * whole as UTF-8, with failures reported as null or false rather than exceptions. The favourite
 * methods only send analytics events.
 */
package app.behavior;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.analytics.AnalyticsTracker;
import app.network.ResultListener;

/**
 * App-wide file helpers and the application context, set once by the Application at start-up.
 */
public class FileUtils {
    public static Context context;

    /** The file's text, or null when it can't be read. */
    public static String readText(String path) {
        try {
            // A missing file also raises an IOException here, so it yields null too.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes text to path, creating its folder; false when it can't be written. */
    public static boolean writeText(String text, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            // Files.write with no options creates the file or truncates an existing one.
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        // A null path returns false without touching the disk.
        return path != null && new File(path).delete();
    }

    /** Tells the media scanner about a saved file so that galleries list it. */
    public static void scanMedia(File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /** Resource statistics: which style groups, styles, filter groups and filters are starred. */
    public static void saveFavoriteGroup(String groupName) {
        trackFavorite("style_favorite_group_", groupName);
    }

    public static void saveFavoriteEffect(String effectName) {
        trackFavorite("style_favorite_", effectName);
    }

    public static void saveFavoriteFilterGroup(String groupName) {
        trackFavorite("filter_favorite_group_", groupName);
    }

    public static void saveFavoriteFilter(String filterName) {
        trackFavorite("filter_favorite_", filterName);
    }

    private static void trackFavorite(String prefix, String name) {
        // The event name is the prefix plus the name; for example, style_favorite_ and Retro give
        // style_favorite_Retro. The user id is always empty.
        AnalyticsTracker.track("", "资源统计_GP_WAFilter", prefix + name, "resource_wafilter", "gp_1.4.0");
    }

    public static void notifyFailure(String url, IOException exception, ResultListener listener) {
        // Writes a warning with the url and the exception's stack trace under the FileUtils tag.
        Log.w("FileUtils", "request failed: " + url, exception);
    }
}
