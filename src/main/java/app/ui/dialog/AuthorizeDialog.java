/*
 * Shows a non-cancelable authorization prompt with an authorize button, a cancel button and an
 * optional message, and reports which button was pressed through AuthorizeListener. Callers create
 * it with newInstance, may set listener and message, and then show it. onCreateView inflates the
 * layout, binds the three views by id into an AuthorizeDialogBinding, wires the buttons and
 * returns the binding's root. Each button dismisses the dialog before calling the listener; with a
 * null listener, a press only dismisses.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.accarunit.beauty.camera.videocall.R;

import app.binding.AuthorizeDialogBinding;

public class AuthorizeDialog extends BaseDialog {

    public AuthorizeDialogBinding binding;
    public AuthorizeListener listener;
    /**
     * Read once, inside onCreateView, so setting it after the view exists does not change the
     * text. When it is null, the content view keeps whatever text the layout gives it.
     */
    public String message = null;

    public static AuthorizeDialog newInstance() {
        AuthorizeDialog dialog = new AuthorizeDialog();
        // Back presses and taps outside do not cancel it, so the user closes it through the two
        // buttons.
        dialog.setCancelable(false);
        dialog.setStyle(STYLE_NO_TITLE, R.style.fq);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // FLAG_NOT_FOCUSABLE keeps this window from taking input focus. getDialog() must be
        // non-null here, which holds while the fragment is shown as a dialog.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        View view = getLayoutInflater().inflate(R.layout.bg, null, false);
        // Bind the views by hand; the id of the first missing one is reported
        int missingId = R.id.btn_authorize;
        TextView authorizeButton = view.findViewById(R.id.btn_authorize);
        if (authorizeButton != null) {
            missingId = R.id.btn_cancel;
            TextView cancelButton = view.findViewById(R.id.btn_cancel);
            if (cancelButton != null) {
                missingId = com.gzy.baseopengl.R.id.tv_content;
                TextView content = view.findViewById(com.gzy.baseopengl.R.id.tv_content);
                if (content != null) {
                    // The binding is built only after all three lookups succeed. A null from any
                    // lookup skips to the throw at the end with missingId naming it.
                    binding = new AuthorizeDialogBinding((RelativeLayout) view, authorizeButton, cancelButton, content);

                    // The cancel and authorize handlers share one order: dismiss first, then the
                    // callback. Only the callback they reach differs.
                    binding.cancelButton.setOnClickListener(v -> {
                        dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    });
                    binding.authorizeButton.setOnClickListener(v -> {
                        dismiss();
                        if (listener != null) {
                            listener.onAuthorize();
                        }
                    });
                    if (message != null) {
                        binding.content.setText(message);
                    }
                    return binding.root;
                }
            }
        }
        // getResourceName turns the failed id into a readable name for the exception message. It
        // can only run after the inflate above, since it reads resources from the inflated view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public interface AuthorizeListener {
        void onAuthorize();

        void onCancel();
    }
}
