/*
 * Holds the authorise dialog's views: a RelativeLayout root, the authorize and cancel buttons and
 * the content text, all passed to the constructor and stored as is. getRoot returns the
 * RelativeLayout as a plain View.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AuthorizeDialogBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView authorizeButton;

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final TextView content;

    public AuthorizeDialogBinding(@NonNull RelativeLayout root, @NonNull TextView authorizeButton, @NonNull TextView cancelButton, @NonNull TextView content) {
        this.root = root;
        this.authorizeButton = authorizeButton;
        this.cancelButton = cancelButton;
        this.content = content;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
