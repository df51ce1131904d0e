/*
 * Reads debug switches from the "debug_state" settings store. The CPU level and style sticker
 * limit default to 0, and the performance-view flag defaults to false. Each getter fetches the
 * store anew rather than keeping it in a field.
 */
package app.camera;

import app.shader.base.storage.SettingsStore;

/**
 * 调试选项
 */
public class DebugSettings {

    public static DebugSettings instance;
    public static DebugSettings getInstance() {
        if (instance == null) {
            instance = new DebugSettings();
        }
        return instance;
    }




    public int getCpuLevel() {
        return getDebugStore().getInt("cpu_level", 0);
    }

    public int getStyleStickerLimit() {
        return getDebugStore().getInt("style_sticker_limit", 0);
    }

    public boolean isPerformanceViewShown() {
        return getDebugStore().getBoolean("show_performace_view", false);
    }



    public final SettingsStore getDebugStore() {
        return SettingsStore.getStore("debug_state");
    }

}
