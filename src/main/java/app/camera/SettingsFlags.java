/*
 * A lazily created singleton that reads and writes two stored booleans. Every call fetches the
 * store again by name, so no value is cached in this class.
 */
package app.camera;

import app.shader.base.storage.SettingsStore;

/**
 * The two switches of the settings screen, kept in the "settings_flags" store: the beauty floating
 * window and the direct call (the video call starts without the looks screen). Both start off.
 */
public class SettingsFlags {
    private static final String KEY_DIRECT_WA = "direct_wa";
    private static final String KEY_BEAUTY_FW = "beauty_fw";
    private static SettingsFlags instance;

    public static synchronized SettingsFlags getInstance() {
        if (instance == null) {
            instance = new SettingsFlags();
        }
        return instance;
    }

    private SettingsStore store() {
        return SettingsStore.getStore("settings_flags");
    }

    /**
     * Writes only when the store reports itself available; otherwise the change is dropped without
     * notice and the flag keeps its old value.
     */
    private void set(String key, boolean enabled) {
        SettingsStore store = store();
        if (store.isAvailable()) {
            store.kv.encode(key, enabled);
        }
    }

    public boolean isDirectWaEnabled() {
        return store().getBoolean(KEY_DIRECT_WA, false);
    }

    public void setDirectWaEnabled(boolean enabled) {
        set(KEY_DIRECT_WA, enabled);
    }

    /**
     * Flips the stored value. When the store is unavailable the write is skipped, so the flag
     * stays as it was.
     */
    public void toggleDirectWa() {
        setDirectWaEnabled(!isDirectWaEnabled());
    }

    public boolean isBeautyFwEnabled() {
        return store().getBoolean(KEY_BEAUTY_FW, false);
    }

    public void setBeautyFwEnabled(boolean enabled) {
        set(KEY_BEAUTY_FW, enabled);
    }

    public void toggleBeautyFw() {
        setBeautyFwEnabled(!isBeautyFwEnabled());
    }
}
