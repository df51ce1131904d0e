package com.prilaren.pelnovia.app;

import android.app.Application;

import app.behavior.FileUtils;

/**
 * The Application: start-up work that the rest of the app reads at class initialisation.
 */
public class ApplicationObserver extends Application {
    /** Set when the user comes back from the overlay-permission screen. */
    public static boolean pendingCheck;

    @Override
    public void onCreate() {
        super.onCreate();
        FileUtils.context = this;
    }
}
