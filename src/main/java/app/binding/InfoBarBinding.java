/*
 * Holds a relative-layout bar's root plus its label and value text views. getRoot returns the root
 * for display.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class InfoBarBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView label;

    @NonNull
    public final TextView value;

    /**
     * Assigns the root, label and value fields once. Label and value are both TextView, so passing
     * them in the wrong order compiles but swaps what each field refers to.
     */
    public InfoBarBinding(@NonNull RelativeLayout root, @NonNull TextView label, @NonNull TextView value,
                           @NonNull ImageView extraLine, @NonNull TextView extraTitle, @NonNull TextView extraValue) {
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
