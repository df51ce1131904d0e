/*
 * A Consumer that forwards each value it accepts, unchanged, to the beauty camera activity's
 * hideCurtain method.
 */
package app.pelnovia.listeners;

import androidx.core.util.Consumer;

import com.prilaren.pelnovia.activity.BeautyCameraActivity;

public final class BeautyCameraConsumer implements Consumer {
    public final BeautyCameraActivity activity;

    public BeautyCameraConsumer(BeautyCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object obj) {
        activity.hideCurtain(obj);
    }
}
