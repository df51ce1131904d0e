/*
 * Links an Animator to a callback: attached to a curtain animation, it passes its
 * CameraCurtainView to onEnd when the animator ends.
 */
package app.core.beauty.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.core.util.Consumer;

import com.prilaren.pelnovia.widget.CameraCurtainView;

/** Hands the curtain to onEnd once its animation has run to the end. */
public class CurtainAnimatorListener extends AnimatorListenerAdapter {
    public final CameraCurtainView curtainView;

    public final Consumer onEnd;

    public CurtainAnimatorListener(CameraCurtainView curtainView, Consumer onEnd) {
        this.curtainView = curtainView;
        this.onEnd = onEnd;
    }

    /**
     * Animator also calls onAnimationEnd after a cancel, so onEnd runs for cancelled animations as
     * well.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        onEnd.accept(curtainView);
    }
}
