/*
 * Adds no behaviour to ImageView; the two-argument constructor lets layout inflation create it.
 */
package com.prilaren.pelnovia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The round mark over the preview that shows the beauty is on while the panel is hidden.
 */
public class CameraCircleFloatingView extends ImageView {
    public CameraCircleFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
