/*
 * Sorts devices into LOW, MEDIUM or HIGH and caches the level in deviceLevel. The first
 * isDeviceLevel call runs initDeviceLevelOnce, which configures DeviceLevelSdk with classifyDevice
 * as its classifier and stores the result of detectLevel.
 */
package app.camera;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;

import com.prilaren.pelnovia.enums.DeviceLevel;

import app.behavior.FileUtils;
import app.shader.device.DeviceInfo;
import app.shader.device.DeviceLevelSdk;

/**
 * 设备性能等级分类
 */
public class DeviceLevelClassifier {

    /**
     * -1 means the level has not been detected yet.
     */
    public static int deviceLevel = -1;


    /**
     * Example: type 1 with ram 3 gives LOW and with ram 4 gives HIGH; an unlisted type with ram 7
     * gives MEDIUM and with ram 8 gives HIGH.
     */
    public static int classifyDevice(@NonNull DeviceInfo info) {
        final int type = info.type;
        if (type == 1) {
            if (info.ram < 4) {
                return DeviceLevel.LOW;
            }
            return DeviceLevel.HIGH;
        } else if (type == 2) {
            if (info.ram < 4) {
                return DeviceLevel.LOW;
            }
            return DeviceLevel.MEDIUM;
        } else if (type == 0 || type == 3 || type == 4) {
            return info.ram >= 6? DeviceLevel.MEDIUM : DeviceLevel.LOW;
        }
        if (info.ram < 6) {
            return DeviceLevel.LOW;
        } else if (info.ram < 8) {
            return DeviceLevel.MEDIUM;
        }
        return DeviceLevel.HIGH;
    }

    /**
     * Needs FileUtils.context to be set, because it is handed to the SDK.
     */
    public static void initPerformanceLibrary() {
        final Context context = FileUtils.context;
        final Function<DeviceInfo, Integer> classifier = DeviceLevelClassifier::classifyDevice;
        DeviceLevelSdk.context = context;
        DeviceLevelSdk.enabled = true;
        DeviceLevelSdk.listener = null;
        DeviceLevelSdk.logger = null;
        DeviceLevelSdk.reporter = null;
        DeviceLevelSdk.classifier = classifier;
    }

    public static boolean isDeviceLevel(int type) {
        if (deviceLevel == -1) {
            initDeviceLevelOnce();
        }
        return deviceLevel == type;
    }

    public static boolean isLevelOne() {
        return isDeviceLevel(DeviceLevel.LOW);
    }

    /**
     * Synchronized with a recheck so that concurrent first calls run detection only once.
     */
    public static synchronized void initDeviceLevelOnce() {
        if (deviceLevel != -1) return;

        initPerformanceLibrary();


        deviceLevel = DeviceLevelSdk.detectLevel();

    }


}
