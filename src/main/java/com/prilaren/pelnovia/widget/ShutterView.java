/*
 * Draws the button from its public fields on each redraw: a white ring first, then, in every mode
 * but 0, a red progress arc, the highlight arc and the white segment marks, and last a filled
 * centre. The setters and onHighlightAnimUpdate store a value and invalidate; fields assigned
 * directly need invalidate() before they show.
 */
package com.prilaren.pelnovia.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The shutter button. Modes: 0 photo (white), 1 video ready (red), 2 recording (red square),
 * 3 paused (red). In video modes a ring shows the recorded share of the limit, with a mark at the
 * end of each segment and highlightRange blinking at the animator's alpha.
 */
public class ShutterView extends View {

    public int mode;

    /**
     * Share of the ring to fill, from 0 to 1; 0.25 sweeps 90 degrees.
     */
    public float progress;

    public final List<Float> segmentMarks = new ArrayList<>();

    /**
     * Start and end shares: {0.5, 0.75} starts at the bottom and sweeps 90 degrees.
     */
    public float[] highlightRange;

    public ValueAnimator highlightAnimator;

    private float highlightAlpha = 1f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF oval = new RectF();

    public ShutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void onHighlightAnimUpdate(ValueAnimator animation) {
        highlightAlpha = (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // For a 140 px square the stroke is 10, and the oval is inset 5 px so the whole stroke
        // stays inside the view.
        float stroke = size / 14f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - size / 2 + stroke / 2, cy - size / 2 + stroke / 2, cx + size / 2 - stroke / 2, cy + size / 2 - stroke / 2);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        canvas.drawOval(oval, paint);
        if (mode != 0) {
            paint.setColor(Color.RED);
            // Starts at -90 degrees, the top, and runs clockwise.
            canvas.drawArc(oval, -90, 360 * progress, false, paint);
            if (highlightRange != null) {
                paint.setColor(Color.argb(Math.round(255 * highlightAlpha), 255, 235, 59));
                canvas.drawArc(oval, -90 + 360 * highlightRange[0], 360 * (highlightRange[1] - highlightRange[0]), false, paint);
            }
            paint.setColor(Color.WHITE);
            for (float mark : segmentMarks) {
                // Each mark is a 2-degree arc centred on its share.
                canvas.drawArc(oval, -90 + 360 * mark - 1, 2, false, paint);
            }
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mode == 0 ? Color.WHITE : Color.RED);
        // For 140 px the radius is 70 - 20 = 50, leaving a gap inside the ring; in mode 2 the
        // square has a half side of 25 and a corner radius of 6.25.
        float inner = size / 2 - stroke * 2;
        if (mode == 2) {
            float half = inner / 2;
            canvas.drawRoundRect(cx - half, cy - half, cx + half, cy + half, half / 4, half / 4, paint);
        } else {
            canvas.drawCircle(cx, cy, inner, paint);
        }
    }
}
