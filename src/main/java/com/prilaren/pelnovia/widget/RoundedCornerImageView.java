/*
 * Clips the image to a rounded-rectangle outline whose radius setRadius changes.
 */
package com.prilaren.pelnovia.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An image clipped to rounded corners.
 */
public class RoundedCornerImageView extends ImageView {
    private int radius;

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Reads the current size and radius each time the outline is built; radius 0 gives
                // square corners.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Asks the outline provider again so the new radius takes effect.
        invalidateOutline();
    }
}
