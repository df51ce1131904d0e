/*
 * Holds the floating bar's views: the comparison, hide, reset and settings buttons plus the
 * AdjustSeekBar, all passed in by the caller. Unlike the other bindings, its root field is named
 * content, and getRoot returns it.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prilaren.pelnovia.widget.AdjustSeekBar;

/**
 * The floating bar above the adjust panel; content is the whole bar.
 */
public final class AdjustTopBtnPanelBinding implements ViewBinding {
    @NonNull
    public final View content;
    @NonNull
    public final ImageView comparisonButton;
    @NonNull
    public final ImageView hideButton;
    @NonNull
    public final ImageView resetButton;
    @NonNull
    public final ImageView settingsButton;
    @NonNull
    public final AdjustSeekBar seekBar;

    /**
     * Stores each argument as given, without lookups; all must be non-null and come from the same
     * inflated bar.
     */
    public AdjustTopBtnPanelBinding(@NonNull View content, @NonNull ImageView comparisonButton, @NonNull ImageView hideButton,
                                    @NonNull ImageView resetButton, @NonNull ImageView settingsButton,
                                    @NonNull AdjustSeekBar seekBar) {
        this.content = content;
        this.comparisonButton = comparisonButton;
        this.hideButton = hideButton;
        this.resetButton = resetButton;
        this.settingsButton = settingsButton;
        this.seekBar = seekBar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return content;
    }
}
