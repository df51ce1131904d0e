/*
 * One fixed list of three rows, each pairing a title string, a description string and an icon with
 * a key.
 */
package app.camera

import android.Manifest
import com.accarunit.beauty.camera.videocall.R
import com.prilaren.pelnovia.entity.permisson.PermissionConfig

/**
 * The rows of the essentials screen: what the call needs beyond runtime permissions. The key of
 * each row is what PermissionRequestListener opens for it.
 */
object PermissionList {
    /**
     * JvmField exposes the list as a plain static field, so Java reads PermissionList.permissions
     * directly instead of through INSTANCE and a getter.
     */
    @JvmField
    val permissions: List<PermissionConfig> = listOf(
        PermissionConfig(R.string.permission_notification_title, R.string.permission_notification_desc,
            R.drawable.permission_notification, Manifest.permission.ACCESS_NOTIFICATION_POLICY),
        PermissionConfig(R.string.permission_battery_title, R.string.permission_battery_desc,
            R.drawable.permission_battery, Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS),
        PermissionConfig(R.string.permission_autostart_title, R.string.permission_autostart_desc,
            R.drawable.permission_autostart, "Autostart"),
    )
}
