/*
 * Reports which device vendor the phone comes from. Each method compares Build.MANUFACTURER with
 * one fixed vendor name, ignoring case, and one shared instance serves all callers.
 */
package app.permission;

import android.os.Build;

/**
 * Which vendor system the phone runs, for the vendor's own autostart screen.
 */
public class RomPermissionChecker {
    private static final RomPermissionChecker instance = new RomPermissionChecker();

    public static RomPermissionChecker getInstance() {
        return instance;
    }

    public boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isColorOs() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
