// Stand-in for the analytics backend that the app reports its events to (a remote service that
// can't be had here): each event is written to the log.
package analytics;

import android.util.Log;

public final class AnalyticsService {
    public static void logEvent(String category, String event, String type, String version) {
        Log.i("Analytics", category + "/" + type + "/" + version + ": " + event);
    }
}
