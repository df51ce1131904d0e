/*
 * Shows text and hides it after SHOW_MS through one reusable hide runnable.
 */
package com.prilaren.pelnovia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * An in-screen toast: show() shows the text for two seconds, again on each call; a tap hides it.
 */
public class RepeatToastView extends TextView {
    public static final long SHOW_MS = 2000;
    private final Runnable hide = () -> setVisibility(View.GONE);

    public RepeatToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void show(String text) {
        setText(text);
        setVisibility(View.VISIBLE);
        // Cancelling first restarts the timer: calls at 0 and 1500 ms hide the view at 3500 ms,
        // not at 2000.
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MS);
    }

    public void setClickCallback(Runnable callback) {
        setOnClickListener(v -> callback.run());
    }

    public void handleClick() {
        removeCallbacks(hide);
        // Hides the view now and cancels the pending hide, so none stays queued.
        hide.run();
    }
}
