/*
 * Holds a frame-layout root and two text views, label and value, set once in the constructor.
 * getRoot exposes the root as the view to display.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FrameTextBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final TextView label;

    @NonNull
    public final TextView value;

    /**
     * Sets only the root, label and value fields. Each argument must be non-null per the
     * annotations, and no validation is done here.
     */
    public FrameTextBinding(@NonNull FrameLayout root, @NonNull TextView label, @NonNull TextView value,
                             @NonNull TextView extraReject, @NonNull TextView extraAccept) {
        this.root = root;
        this.label = label;
        this.value = value;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }


}
