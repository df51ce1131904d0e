/*
 * A lazily created singleton that decides whether to show the rate dialog. The in-memory shown
 * flag limits it to once per process, and a stored boolean in the "KEY_RATE_US_MMKV" store stops
 * it for good.
 */
package app.camera;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.accarunit.beauty.camera.videocall.R;

import app.shader.base.storage.SettingsStore;
import app.ui.dialog.RateDialog;

/**
 * The rate prompt: shown at most once per run, and never again once the user gave five stars.
 * launched is set when the user comes back from the looks screen.
 */
public class RateUsManager {
    public static RateUsManager instance;

    /**
     * Only stored here; nothing in this class reads it.
     */
    public boolean launched;
    private boolean shown;

    public static synchronized RateUsManager getInstance() {
        if (instance == null) {
            instance = new RateUsManager();
        }
        return instance;
    }

    /** True when the prompt was shown now. */
    public boolean showIfNeeded(Activity activity) {
        if (shown || SettingsStore.getStore("KEY_RATE_US_MMKV").getBoolean("RateDialog.HAS_RATE", false)) {
            return false;
        }
        shown = true;
        RateDialog dialog = new RateDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);
        // The cast requires a FragmentActivity, because DialogFragment is shown through the
        // support fragment manager.
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "RateDialog");
        return true;
    }
}
