/*
 * Runs once per process at app start: it hands the application context to FileUtils, adds one to a
 * stored start counter and sends the version-config request. The context is stored before any
 * other start-up work. The request is asynchronous, so onCreate returns before any answer arrives.
 * ResponseCallback handles the result with the parser and target class given here.
 */
package com.prilaren.pelnovia.app;

import android.app.Application;

import okhttp3.Request;

import com.prilaren.pelnovia.entity.VersionConfig;

import app.behavior.FileUtils;
import app.camera.ConfigPathResolver;
import app.camera.VersionConfigResponseParser;
import app.network.HttpClientHolder;
import app.network.ResponseCallback;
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
        requestVersionConfig();
    }

    /** Asks the server for its config versions; newer configs are then downloaded. */
    public static void requestVersionConfig() {
        String url = ConfigPathResolver.getInstance().getConfigPath("version_config.json", false);
        Request request = new Request.Builder().url(url).build();
        HttpClientHolder.getInstance().getClient().newCall(request)
                .enqueue(new ResponseCallback(url, new VersionConfigResponseParser(), VersionConfig.class));
    }

    /** Each start of the app counts as one entry; the home screen's prompts read the count. */
    private static void countAppEntry() {
        SettingsStore store = PermissionRefusalStore.getInstance().getUserStatusStore();
        // When the store is unavailable this start is not counted at all, so the count can fall
        // behind the real number of starts.
        if (store.isAvailable()) {
            // Reads, adds one and writes back. For example, a stored 4 becomes 5, and a missing
            // key reads as 0 and becomes 1.
            store.kv.encode(KEY_ENTER_APP, store.getInt(KEY_ENTER_APP, 0) + 1);
        }
    }
}
