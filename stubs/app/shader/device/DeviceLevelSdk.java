// Stand-in for the maker's device-performance library (not to be had): it reads the phone's memory
// and lets the app's classifier turn it into a level (1 low, 2 middle, 3 high).
package app.shader.device;

import android.app.ActivityManager;
import android.content.Context;

import androidx.arch.core.util.Function;

public final class DeviceLevelSdk {
    public static Context context;
    public static boolean enabled;
    public static Object listener;
    public static Object logger;
    public static Object reporter;
    public static Function<DeviceInfo, Integer> classifier;

    public static int detectLevel() {
        DeviceInfo info = new DeviceInfo();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        info.ram = (int) Math.round(memory.totalMem / (1024.0 * 1024 * 1024));
        return classifier.apply(info);
    }
}
