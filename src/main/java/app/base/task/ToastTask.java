/*
 * Wraps a toast in a Runnable so it can be posted to a thread with a Looper; it uses the Context
 * held in FileUtils, which must already be set.
 */
package app.base.task;

import android.widget.Toast;

import app.behavior.FileUtils;

/**
 * Shows a toast when run; duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1).
 */
public class ToastTask implements Runnable {
    public final int duration;
    public final String text;

    public ToastTask(int duration, String text) {
        this.duration = duration;
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(FileUtils.context, text, duration).show();
    }
}
