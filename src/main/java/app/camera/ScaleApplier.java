package app.camera;

public final /* synthetic */ class ScaleApplier implements Runnable {
    public final /* synthetic */ BeautyCameraHelper helper;
    public final /* synthetic */ float value;

    public ScaleApplier(BeautyCameraHelper beautyCameraHelper, float f) {
        this.helper = beautyCameraHelper;
        this.value = f;
    }

    /**
     * Passes the stored float to helper.takePhoto so the call can be posted as a Runnable.
     */
    @Override
    public final void run() {
        this.helper.takePhoto(this.value);
    }
}
