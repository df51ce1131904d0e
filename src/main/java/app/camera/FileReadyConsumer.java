/*
 * Adapts BeautyCameraHelper.discardRecording to the androidx Consumer interface, so code that
 * reports a stopped segment's file can trigger the discard.
 */
package app.camera;

import androidx.core.util.Consumer;

import java.io.File;

/**
 * Takes the file of the segment that was just stopped (null when nothing was recording) when the
 * user leaves or switches mode without saving: the recording is discarded (every segment's file
 * deleted, record state 0), then afterCapture runs on the main thread.
 */
public final class FileReadyConsumer implements Consumer {
    public final BeautyCameraHelper helper;

    public final Runnable afterCapture;

    public FileReadyConsumer(BeautyCameraHelper helper, Runnable afterCapture) {
        this.helper = helper;
        this.afterCapture = afterCapture;
    }

    @Override
    public void accept(Object file) {
        // The raw Consumer passes an Object, so anything other than a File or null throws
        // ClassCastException here; null casts without error.
        helper.discardRecording(afterCapture, (File) file);
    }
}
