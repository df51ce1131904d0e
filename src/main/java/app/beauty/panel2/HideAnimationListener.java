/*
 * Completes a hide slide of AdjustPanelView. When the animation ends, it makes the panel root
 * invisible and publishes a HideAdjustPanelViewAnimFinishEvent through the store, stamped with the
 * current time in milliseconds.
 */
package app.beauty.panel2;

import android.view.View;
import android.view.animation.Animation;

import com.prilaren.pelnovia.viewmodel.event.HideAdjustPanelViewAnimFinishEvent;

public class HideAnimationListener implements Animation.AnimationListener {

    public final AdjustPanelView owner;

    public HideAnimationListener(AdjustPanelView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the root's layout space. It also makes refreshVisibility treat the panel
        // as hidden, so a later show request runs the show slide.
        owner.binding.root.setVisibility(View.INVISIBLE);
        owner.store.hideAnimFinishEvent.setValue(
                System.currentTimeMillis(), new HideAdjustPanelViewAnimFinishEvent(),
                HideAdjustPanelViewAnimFinishEvent.class
        );
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
