/*
 * A factor of 1.0 gives the curve 1 - (1 - t)^2, fast at first and easing to a stop.
 */
package lib.core.app.pager;

import android.view.animation.DecelerateInterpolator;

/**
 * The banner scroll's easing: a gentler deceleration than the scroller's default.
 */
public class SlowDecelerateInterpolator extends DecelerateInterpolator {
    public SlowDecelerateInterpolator() {
        super(1.0f);
    }
}
