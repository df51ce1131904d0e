/*
 * The static presenter doubles as the shown flag. show builds a floating MainPanelPresenter and
 * adds its panel to the WindowManager. hide removes the panel, releases the presenter and clears
 * the field so the next show can run.
 */
package app.beauty.panel;

import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.camera.SettingsFlags;
import app.common.util.ScreenUtils;

/**
 * The adjust panel over the call: the panel of a floating MainPanelPresenter in an overlay
 * window, 275 dp tall at the bottom as on the looks screen. It shows while the floating-window
 * switch is on and the overlay is allowed, and goes when one of the app's own screens comes back.
 */
public class FloatingPanelWindow {
    public static MainPanelPresenter presenter;

    public static void show(Context context) {
        // Already shown, switch off or no overlay permission means nothing happens, so repeated
        // calls never add a second window.
        if (presenter != null || !SettingsFlags.getInstance().isBeautyFwEnabled() || !Settings.canDrawOverlays(context)) {
            return;
        }
        presenter = new MainPanelPresenter(context, true);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(275f, context), WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(presenter.getPanel(), params);
    }

    public static void hide() {
        if (presenter == null) {
            return;
        }
        View panel = presenter.getPanel();
        ((WindowManager) panel.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(panel);
        presenter.release();
        presenter = null;
    }
}
