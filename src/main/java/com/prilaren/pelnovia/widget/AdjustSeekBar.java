/*
 * Wraps SeekBar so callers work in signed values: the raw range is 0..100, or 0..200 when
 * bidirectional, and in that case setProgress and the forwarded progress both shift by 100. The
 * bar is its own platform listener and relays start, change and stop to the single
 * AdjustSeekBarListener, if one is set.
 */
package com.prilaren.pelnovia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The intensity slider: 0 to 100, or -100 to 100 when bidirectional (centred at 0).
 */
public class AdjustSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private boolean bidirectional;
    private AdjustSeekBarListener listener;

    public interface AdjustSeekBarListener {
        void onStartTracking(AdjustSeekBar seekBar);

        void onProgressChanged(AdjustSeekBar seekBar, int progress, boolean fromUser);

        void onStopTracking(AdjustSeekBar seekBar);
    }

    public AdjustSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        // The bar listens to itself; outside code attaches through setSeekBarListener to receive
        // the mapped values.
        super.setOnSeekBarChangeListener(this);
    }

    public void setSeekBarListener(AdjustSeekBarListener listener) {
        this.listener = listener;
    }

    public void setBidirectional(boolean bidirectional) {
        this.bidirectional = bidirectional;
        // Call this before setProgress, because the flag decides the shift there.
        setMax(bidirectional ? 200 : 100);
    }

    /** The value shown: -100..100 when bidirectional, else 0..100. */
    public void setProgress(int value) {
        // With bidirectional on, -30 becomes raw 70; unidirectional values pass through, and
        // SeekBar clamps values out of range.
        super.setProgress(bidirectional ? value + 100 : value);
    }

    public void setSeekBarElevation(float elevation) {
        setElevation(elevation);
    }

    public void setTrackDrawable(int resId) {
        setProgressDrawable(getContext().getDrawable(resId));
    }

    public void setThumbDrawable(int resId) {
        setThumb(getContext().getDrawable(resId));
    }

    /** The mark of the centre of a bidirectional slider. */
    public void setCenterPointDrawable(int resId) {
        setTickMark(getContext().getDrawable(resId));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            // Raw 70 is reported as -30 when bidirectional; progress set from code arrives here
            // too, with fromUser false.
            listener.onProgressChanged(this, bidirectional ? progress - 100 : progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) listener.onStartTracking(this);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) listener.onStopTracking(this);
    }
}
