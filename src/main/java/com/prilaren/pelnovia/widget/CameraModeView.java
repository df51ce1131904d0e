/*
 * Builds two text labels, photo as mode 1 and video as mode 2, white when selected and grey
 * otherwise. Taps go through onModeClick, where the listener can veto them, while setMode only
 * recolours and reports to no one.
 */
package com.prilaren.pelnovia.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.accarunit.beauty.camera.videocall.R;

/**
 * The camera's mode names, 1 photo and 2 video. A tap on the other mode asks the listener first;
 * only a confirmed switch selects it and is reported.
 */
public class CameraModeView extends LinearLayout {

    public interface ModeSwitchListener {
        boolean confirmSwitch(int mode);

        void onModeChanged(int mode);
    }

    public ModeSwitchListener listener;

    public int mode;

    public final TextView photoText;

    public final TextView videoText;

    public CameraModeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        photoText = addMode(R.string.photo, 1);
        videoText = addMode(R.string.video, 2);
        // Starts in photo mode; the listener is not set yet, so nothing is reported.
        setMode(1);
    }

    private TextView addMode(int text, int mode) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(15);
        view.setPadding(40, 24, 40, 24);
        view.setOnClickListener(v -> onModeClick(mode));
        addView(view);
        return view;
    }

    public void onModeClick(int mode) {
        // In mode 1 a tap on video asks confirmSwitch(2): false keeps mode 1, while true selects 2
        // and then calls onModeChanged(2). A tap on the current mode does nothing.
        if (mode == this.mode || (listener != null && !listener.confirmSwitch(mode))) {
            return;
        }
        setMode(mode);
        if (listener != null) {
            listener.onModeChanged(mode);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        photoText.setTextColor(mode == 1 ? Color.WHITE : Color.GRAY);
        videoText.setTextColor(mode == 2 ? Color.WHITE : Color.GRAY);
    }
}
