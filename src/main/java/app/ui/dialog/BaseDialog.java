/*
 * Gives subclasses inflatePrompt, which fills the shared prompt layout from four string resources
 * and wires its two buttons. Each subclass returns that view from onCreateView, so the prompt
 * dialogs differ only in their texts and actions.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.accarunit.beauty.camera.videocall.R;

/**
 * Base of the app's dialogs. The prompt dialogs share layout dialog_prompt: a title, a text and
 * two buttons, each of which dismisses before its action runs.
 */
public class BaseDialog extends DialogFragment {

    protected View inflatePrompt(int titleRes, int contentRes, int okRes, int cancelRes, Runnable onOk, Runnable onCancel) {
        // A null parent with attachToRoot false returns the layout unattached, for the fragment to
        // place.
        View view = getLayoutInflater().inflate(R.layout.dialog_prompt, null, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(titleRes);
        ((TextView) view.findViewById(R.id.tv_content)).setText(contentRes);
        TextView ok = view.findViewById(R.id.btn_ok);
        ok.setText(okRes);
        ok.setOnClickListener(v -> {
            // Both actions run unconditionally after dismiss, so they must not be null. A caller
            // with nothing to do passes an empty lambda, as WhatsappUpgradeDialog does.
            dismiss();
            onOk.run();
        });
        TextView cancel = view.findViewById(R.id.btn_cancel);
        cancel.setText(cancelRes);
        cancel.setOnClickListener(v -> {
            dismiss();
            onCancel.run();
        });
        return view;
    }
}
