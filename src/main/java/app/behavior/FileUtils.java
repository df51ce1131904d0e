package app.behavior;

import android.content.Context;

/**
 * App-wide file helpers and the application context, set once by the Application at start-up.
 */
public class FileUtils {
    public static Context context;
}
