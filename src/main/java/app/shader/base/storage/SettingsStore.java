/*
 * Wraps one named SharedPreferences file. getStore opens it through the application context held
 * in FileUtils.context, and when that is not set yet the store has a null kv. The getters then
 * return their defaults, so callers must check isAvailable before writing through kv.
 */
package app.shader.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.behavior.FileUtils;

/**
 * A named key-value store kept in SharedPreferences. Values are written at once through kv and
 * read back under the same name after the store is opened again.
 */
public class SettingsStore {
    public final Kv kv;

    private SettingsStore(SharedPreferences preferences) {
        this.kv = preferences == null ? null : new Kv(preferences);
    }

    public static SettingsStore getStore(String name) {
        Context context = FileUtils.context;
        // MODE_PRIVATE keeps the file to this app. Android hands back the same SharedPreferences
        // object for the same name, so separate stores with one name see the same values.
        return new SettingsStore(context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /** False until the application context is set; reads then give their defaults. */
    public boolean isAvailable() {
        return kv != null;
    }

    public int getInt(String key, int defValue) {
        return isAvailable() ? kv.preferences.getInt(key, defValue) : defValue;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return isAvailable() ? kv.preferences.getBoolean(key, defValue) : defValue;
    }

    public static final class Kv {
        private final SharedPreferences preferences;

        Kv(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public void encode(String key, int value) {
            // commit writes to disk on the calling thread and blocks until the write is done. Its
            // success flag is not used here.
            preferences.edit().putInt(key, value).commit();
        }

        public void encode(String key, boolean value) {
            preferences.edit().putBoolean(key, value).commit();
        }

        public boolean decodeBool(String key) {
            // A key that was never written reads as false.
            return preferences.getBoolean(key, false);
        }
    }
}
