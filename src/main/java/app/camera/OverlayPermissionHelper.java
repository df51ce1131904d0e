/*
 * An eagerly created singleton that checks the draw-over-other-apps permission.
 */
package app.camera;

import android.app.Activity;
import android.provider.Settings;

/**
 * Tells whether the video call may draw its floating beauty panel. The request itself is made by
 * PermissionRequester in the call flow, so one tap asks the user once.
 */
public class OverlayPermissionHelper {
    private static final OverlayPermissionHelper instance = new OverlayPermissionHelper();

    public static OverlayPermissionHelper getInstance() {
        return instance;
    }

    public boolean requestIfNeeded(Activity activity) {
        // Only reads Settings.canDrawOverlays and opens nothing; on false, asking the user is left
        // to the caller.
        return Settings.canDrawOverlays(activity);
    }
}
