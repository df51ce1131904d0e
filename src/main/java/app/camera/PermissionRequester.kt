/*
 * One check-or-request step: it returns at once when the permission is held, and otherwise hands
 * off to the system settings screen.
 */
package app.camera

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * The overlay permission that the call's floating panel needs.
 */
object PermissionRequester {
    /**
     * True when the app may draw over other apps. Otherwise opens the system's overlay screen for
     * the result requestCode and returns false; the caller goes on in onActivityResult.
     */
    fun ensureOverlayPermission(activity: Activity, requestCode: Int): Boolean {
        if (Settings.canDrawOverlays(activity)) return true
        // The package: URI opens the settings screen on this app's own entry instead of the full
        // list of apps.
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        activity.startActivityForResult(intent, requestCode)
        return false
    }
}
