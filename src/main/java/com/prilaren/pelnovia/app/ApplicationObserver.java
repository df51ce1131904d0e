package com.prilaren.pelnovia.app;

import android.app.Application;

import app.behavior.FileUtils;
import app.camera.PermissionRefusalStore;
import app.shader.base.storage.SettingsStore;

/**
 * The Application: start-up work that the rest of the app reads at class initialisation.
 */
public class ApplicationObserver extends Application {
    /** Set when the user comes back from the overlay-permission screen. */
    public static boolean pendingCheck;
    public static final String KEY_ENTER_APP = "KEY_ENTER_APP_FROM_VERSION2";

    @Override
    public void onCreate() {
        super.onCreate();
        FileUtils.context = this;
        countAppEntry();
    }

    /** Each start of the app counts as one entry; the home screen's prompts read the count. */
    private static void countAppEntry() {
        SettingsStore store = PermissionRefusalStore.getInstance().getUserStatusStore();
        if (store.isAvailable()) {
            store.kv.encode(KEY_ENTER_APP, store.getInt(KEY_ENTER_APP, 0) + 1);
        }
    }
}
