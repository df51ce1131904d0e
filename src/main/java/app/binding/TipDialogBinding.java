/*
 * Holds the tip dialog's views: a title, content text, and OK and cancel buttons that are
 * TextViews, all under a RelativeLayout root that getRoot returns.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TipDialogBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final TextView okButton;

    @NonNull
    public final TextView content;

    @NonNull
    public final TextView title;

    /**
     * Four arguments are TextViews in the order cancel, ok, content, title; swapping any of them
     * compiles but wires text or clicks to the wrong view.
     */
    public TipDialogBinding(@NonNull RelativeLayout root, @NonNull TextView cancelButton, @NonNull TextView okButton, @NonNull TextView content, @NonNull TextView title) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.content = content;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
