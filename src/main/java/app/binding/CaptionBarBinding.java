/*
 * Holds direct references to a relative-layout bar's root and its label and value text views.
 * getRoot hands that root to whatever displays the binding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CaptionBarBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView label;

    @NonNull
    public final TextView value;

    /**
     * Assigns the three final fields once, so the binding always points at the same root, label
     * and value. Callers must pass non-null views, as the annotations declare.
     */
    public CaptionBarBinding(@NonNull RelativeLayout root, @NonNull TextView label, @NonNull TextView value,
                              @NonNull ImageView extraLine, @NonNull TextView extraLabel, @NonNull TextView extraValue) {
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
