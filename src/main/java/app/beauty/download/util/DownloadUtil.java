/*
 * Extracts a zip archive entry by entry into a target folder and deletes files, reporting success
 * as a boolean.
 */
package app.beauty.download.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacking of downloaded material archives.
 */
public class DownloadUtil {

    /** Extracts the archive into dir; false when it can't be read. */
    public static boolean unzip(String zip, String dir) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // An archive can list a file without a separate entry for its folder, so the
                // parent folders are made first.
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * False when the file is missing or is a non-empty folder.
     */
    public static boolean delete(File file) {
        return file.delete();
    }
}
