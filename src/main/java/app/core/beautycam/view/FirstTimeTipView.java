/*
 * Builds a full-size dimmed overlay holding one centred line of white text; setCallback supplies
 * the action to run when it is tapped.
 */
package app.core.beautycam.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.accarunit.beauty.camera.videocall.R;

/**
 * The first-visit hint over the looks screen; a tap anywhere dismisses it through the callback.
 */
public class FirstTimeTipView extends FrameLayout {

    public FirstTimeTipView(Context context) {
        super(context);
        // Translucent black with alpha 0x99, so the screen behind stays visible.
        setBackgroundColor(0x99000000);
        TextView text = new TextView(context);
        text.setText(R.string.first_time_tip);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(18);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCallback(Runnable callback) {
        // Setting a click listener also makes the view clickable, so taps stop here instead of
        // reaching views below; a second call replaces the first callback.
        setOnClickListener(v -> callback.run());
    }
}
