/*
 * Builds its view with BaseDialog's inflatePrompt from the direct-off title and text and the
 * shared confirm and cancel labels; the caller assigns listener before the user presses confirm.
 */
package app.core.beauty.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.accarunit.beauty.camera.videocall.R;

import app.ui.dialog.BaseDialog;

/**
 * Asks the user to confirm a settings switch; only OK runs the listener.
 */
public class TurnOffDirectWaDialog extends BaseDialog {
    /**
     * Read when confirm is pressed, not when the view is made, so it can be set or replaced after
     * showing; a null value makes confirm do nothing here.
     */
    public Runnable listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflatePrompt(R.string.direct_off_title, R.string.direct_off_text, R.string.prompt_confirm, R.string.prompt_cancel,
                () -> {
                    if (listener != null) listener.run();
                },
                () -> {
                });
    }
}
