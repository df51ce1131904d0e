package app.camera;

import com.prilaren.pelnovia.entity.VersionConfig;

import app.shader.base.storage.SettingsStore;
import app.behavior.FileUtils;

import java.io.File;

/**
 * 配置版本存取
 */
public class ConfigVersionStore {

    /**
     * Evaluated at class initialization, so FileUtils.context must already be set when this
     * class is first touched.
     */
    public static final File filesDir = FileUtils.context.getFilesDir();
    public static final File configDir = new File(filesDir, "config");

    public static VersionConfig cachedConfig;
    /** The server's latest config versions, as the version request answered them. */
    public static VersionConfig versionConfig;
    public static VersionConfig sDefaultConfig;


    public static final String CAM_FILTER_VERSION = "camFilterVersion";
    public static final String CAM_STYLE_VERSION = "camStyleVersion";
    public static final String HOME_BANNER_VERSION = "homeBannerVersion";



    public static int getConfigVersion(String key, int defVal) {
        return SettingsStore.getStore("config_version").getInt(key, defVal);
    }

    /**
     * The second argument is the value stored. The write is skipped silently when the store is
     * unavailable.
     */
    public static void setConfigVersion(String key, int defVal) {
        final SettingsStore store = SettingsStore.getStore("config_version");
        if (store.isAvailable()) {
            store.kv.encode(key, defVal);
        }
    }



}
