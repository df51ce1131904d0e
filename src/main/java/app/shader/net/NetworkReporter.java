/*
 * Holds one lazily made reporter whose baseUrl is read once from resources through
 * FileUtils.context. resolveUrl builds file URLs from it, getUserAgent describes the app and
 * device, and reportHttpError only writes a warning to the log. FileUtils.context must be set
 * before the first getInstance.
 */
package app.shader.net;

import android.os.Build;
import android.util.Log;

import com.accarunit.beauty.camera.videocall.R;

import app.behavior.FileUtils;

/**
 * Where the app's online resources are served from, and the report of failed requests. The
 * server's address is the setting R.string.resource_server_url.
 */
public class NetworkReporter {
    private static NetworkReporter instance;

    public String baseUrl;

    public static synchronized NetworkReporter getInstance() {
        if (instance == null) {
            instance = new NetworkReporter();
            instance.baseUrl = FileUtils.context.getString(R.string.resource_server_url);
        }
        return instance;
    }

    /** The URL of a served file; config and resource files come from the same server here. */
    public String resolveUrl(boolean isConfig, String path) {
        // Plain concatenation with no separator added, so baseUrl must end with "/" or path must
        // start with it.
        return baseUrl + path;
    }

    public String getUserAgent() {
        // Gives the package name followed by the Android release and device model in parentheses.
        return FileUtils.context.getPackageName() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public void reportHttpError(Throwable error, int code, String url) {
        // Logs the code, the URL and the throwable's stack trace at warning level. Nothing is sent
        // anywhere.
        Log.w("NetworkReporter", "HTTP " + code + " for " + url, error);
    }
}
