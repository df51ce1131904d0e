/*
 * Runnable that calls BeautyCameraHelper.takePhoto with the float value captured at construction.
 */
package app.camera;

public final class ScaleApplier implements Runnable {
    public final BeautyCameraHelper helper;
    public final float value;

    public ScaleApplier(BeautyCameraHelper helper, float value) {
        this.helper = helper;
        this.value = value;
    }

    @Override
    public final void run() {
        this.helper.takePhoto(this.value);
    }
}
