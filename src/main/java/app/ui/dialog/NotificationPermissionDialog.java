/*
 * Passes the two prompt buttons to the listener: the turn-on button calls onConfirm and the later
 * button calls onDismiss, each after the dialog is dismissed.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.accarunit.beauty.camera.videocall.R;

/**
 * Asks the user to turn notifications on; confirm and dismiss go to the listener.
 */
public class NotificationPermissionDialog extends BaseDialog {
    /**
     * A plain field, not saved in the fragment's state, so a fragment the system recreates has it
     * null and its buttons then only dismiss. Set it before showing.
     */
    public PromptDialogListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflatePrompt(R.string.notification_prompt_title, R.string.notification_prompt_text,
                R.string.prompt_turn_on, R.string.prompt_later,
                () -> {
                    if (listener != null) listener.onConfirm();
                },
                () -> {
                    if (listener != null) listener.onDismiss();
                });
    }

    public interface PromptDialogListener {
        void onConfirm();

        void onDismiss();
    }
}
