/*
 * Makes timestamp names for saved media and unique .mp4 paths in the cache for the recording's
 * working files.
 */
package app.camera;

import app.behavior.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Names for saved media and paths for the recording's working files. */
public class FileNameUtil {

    /** The current time to the millisecond, e.g. 20261215_053400123; the caller adds the extension. */
    public static String createFileName() {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe, and
        // Locale.US keeps the digits ASCII. Two calls in the same millisecond return the same
        // name.
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
    }

    /** A new .mp4 path in the app's cache, for recorded segments and their merge before saving. */
    public static String createTempVideoPath() {
        File dir = new File(FileUtils.context.getCacheDir(), "video");
        dir.mkdirs();
        // System.nanoTime keeps the paths apart across calls within one run; it is not a date.
        return new File(dir, "temp_" + System.nanoTime() + ".mp4").getPath();
    }
}
