/*
 * Shows each RenderPerformanceEvent's frame time and message while attached, subscribing on attach
 * and unsubscribing on detach.
 */
package com.prilaren.pelnovia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.viewmodel.event.RenderPerformanceEvent;

/**
 * The render timing overlay (debug setting): the stage times of the latest frame.
 */
public class RenderPerformanceView extends TextView {
    /**
     * Typed Object to match the bus; anything posted on this key must be a RenderPerformanceEvent,
     * or the cast throws.
     */
    private final Observer<Object> observer = event -> {
        RenderPerformanceEvent performance = (RenderPerformanceEvent) event;
        setText("Frame: " + performance.getFrameTimeMs() + "\n" + performance.getMessage());
    };

    public RenderPerformanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keyed by the event class's toString(), the same key ObservableData posts under, so this
        // view hears those posts.
        LiveEventBus.get(RenderPerformanceEvent.class.toString()).observeForever(observer);
    }

    @Override
    protected void onDetachedFromWindow() {
        LiveEventBus.get(RenderPerformanceEvent.class.toString()).removeObserver(observer);
        super.onDetachedFromWindow();
    }
}
