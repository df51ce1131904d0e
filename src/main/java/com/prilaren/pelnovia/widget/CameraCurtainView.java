/*
 * Paints black over the whole view except currentRect. onAnimUpdate sets that rectangle by linear
 * interpolation between startRect and endRect, then redraws.
 */
package com.prilaren.pelnovia.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Black curtain over everything outside currentRect, which the animator moves from startRect to
 * endRect while the preview changes its ratio.
 */
public class CameraCurtainView extends View {

    public Rect startRect;

    public Rect endRect;

    /**
     * Empty at first, so the whole view is black until the animator runs.
     */
    public final Rect currentRect = new Rect();

    public long duration;

    public ValueAnimator animator;

    public CameraCurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Expects startRect and endRect to be set and a float animated value t; a left edge going from
     * 0 to 100 gives 25 at t 0.25.
     */
    public void onAnimUpdate(ValueAnimator animation) {
        float t = (float) animation.getAnimatedValue();
        currentRect.set(Math.round(startRect.left + (endRect.left - startRect.left) * t),
                Math.round(startRect.top + (endRect.top - startRect.top) * t),
                Math.round(startRect.right + (endRect.right - startRect.right) * t),
                Math.round(startRect.bottom + (endRect.bottom - startRect.bottom) * t));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (!currentRect.isEmpty()) {
            // clipOutRect keeps the fill outside the rectangle, and the save and restore drop the
            // clip afterwards.
            canvas.clipOutRect(currentRect);
        }
        canvas.drawColor(Color.BLACK);
        canvas.restore();
    }
}
