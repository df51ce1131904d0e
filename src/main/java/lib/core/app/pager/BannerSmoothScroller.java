/*
 * A LinearSmoothScroller whose deceleration phase takes a fixed time from the shared controller.
 */
package lib.core.app.pager;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Scrolls the banner to its target page in the controller's duration.
 */
public class BannerSmoothScroller extends LinearSmoothScroller {
    public final BannerPagerController controller;

    public BannerSmoothScroller(BannerPagerController controller, Context context, Context displayContext) {
        super(context);
        this.controller = controller;
    }

    @Override
    protected int calculateTimeForDeceleration(int dx) {
        return controller.duration;
    }
}
