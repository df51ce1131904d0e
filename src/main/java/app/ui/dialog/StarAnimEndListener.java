/*
 * Listens for the end of RateDialog's star animation and leaves the handling to
 * AnimatorListenerAdapter's default behavior.
 */
package app.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class StarAnimEndListener extends AnimatorListenerAdapter {
    public StarAnimEndListener(RateDialog rateDialog) {
        super();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
