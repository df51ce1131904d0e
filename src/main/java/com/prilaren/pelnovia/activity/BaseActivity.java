/*
 * Gives every screen static helpers that set window and system-bar flags, plus a permission flow
 * that holds one pair of callbacks between a request and its answer. Subclasses set fullScreen
 * before calling super.onCreate, and call setupStatusBar or setupEdgeToEdge after it.
 * useImmersiveMode is re-applied on every resume, because the flags may have been reset while the
 * screen was away. onResume also hides the floating panel each time a screen of the app comes to
 * the front.
 */
package com.prilaren.pelnovia.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.beauty.panel.FloatingPanelWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: window set-up (edge to edge, status bar, immersive) and the runtime
 * permission flow. A permission request runs granted when every permission is granted, else denied.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * onRequestPermissionsResult below handles only answers that carry this code; other answers go
     * only to super.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 4096;

    /** Re-applied in onResume when set. */
    protected boolean useImmersiveMode;
    /** Set before super.onCreate: the screen hides the status bar. */
    protected boolean fullScreen;

    /**
     * The callbacks of the one request in flight. A second checkPermissions before the answer
     * replaces them, and they are cleared once the answer runs one of them.
     */
    private Runnable pendingGranted;
    private Runnable pendingDenied;

    /** Draws the content behind a transparent status bar. */
    public static void setupEdgeToEdge(Activity activity) {
        final Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        refreshLayout(activity);
    }

    /** Applies the edge-to-edge flags again, e.g. after a dialog or another screen changed them. */
    public static void refreshLayout(Activity activity) {
        // Replaces the whole visibility mask, so flags set earlier, such as the light status bar
        // or immersive ones, are dropped.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /** Edge to edge with dark status-bar icons; the screen pads its root by the status-bar height. */
    public static void setupStatusBar(Activity activity) {
        setupEdgeToEdge(activity);
        final View decor = activity.getWindow().getDecorView();
        // ORed onto the current mask instead of set alone, so the layout flags from
        // setupEdgeToEdge stay while the icons turn dark for a light background.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Full screen: status and navigation bars hidden until swiped in. */
    public static void applyImmersiveMode(Activity activity) {
        final Window window = activity.getWindow();
        // Also keeps the screen on while this window shows.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (fullScreen) {
            // Added before super.onCreate so the flag is already in place while the window is
            // being set up.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The app's own screen is back: the panel that floated over the call goes.
        FloatingPanelWindow.hide();
        if (useImmersiveMode) {
            applyImmersiveMode(this);
        }
    }

    /**
     * Runs granted at once when every permission is already granted; else asks for the missing
     * ones and runs granted or denied with the answer.
     */
    public void checkPermissions(Runnable granted, Runnable denied, String... permissions) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only missing permissions are requested. For example, asking for camera and
            // microphone when camera is already granted requests the microphone alone.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing, granted runs synchronously, no pending state is kept and denied
        // never runs.
        if (missing.isEmpty()) {
            granted.run();
            return;
        }
        pendingGranted = granted;
        pendingDenied = denied;
        requestPermissions(missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
    }

    public void runWithPermissions(Runnable granted, Runnable denied, String... permissions) {
        checkPermissions(granted, denied, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }
        // Starts false for an empty result, which the system gives when the request is
        // interrupted, so that case runs denied.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // The pending fields are cleared before the callback runs, so a callback that starts a new
        // request keeps its own pair.
        final Runnable next = allGranted ? pendingGranted : pendingDenied;
        pendingGranted = null;
        pendingDenied = null;
        if (next != null) {
            next.run();
        }
    }
}
