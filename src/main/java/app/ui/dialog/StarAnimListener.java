/*
 * Swaps RateDialog's intro star animation for the interactive one once the intro finishes. When
 * the animation ends, it hides animView and shows owner.starAnim in the same place, which lets the
 * touch-driven stars take the intro's spot.
 */
package app.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

public class StarAnimListener extends AnimatorListenerAdapter {
    public final LottieAnimationView animView;
    public final RateDialog owner;

    public StarAnimListener(RateDialog rateDialog, LottieAnimationView animView) {
        super();
        this.owner = rateDialog;
        this.animView = animView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // If starAnim is still null, nothing is swapped and the intro view stays visible.
        if (this.owner.starAnim != null) {
            animView.setVisibility(View.INVISIBLE);
            this.owner.starAnim.setVisibility(View.VISIBLE);
        }
    }
}
