/*
 * Adapts a Consumer callback to BeautyCameraHelper, casting the accepted object to File and
 * passing it to finishRecordingAsync.
 */
package app.camera;

import androidx.core.util.Consumer;

import java.io.File;

public final class FileCallbackAdapter implements Consumer {
    public final BeautyCameraHelper helper;

    public FileCallbackAdapter(BeautyCameraHelper beautyCameraHelper) {
        this.helper = beautyCameraHelper;
    }

    @Override
    public final void accept(Object file) {
        this.helper.finishRecordingAsync((File) file);
    }
}
