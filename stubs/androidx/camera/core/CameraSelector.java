// Stand-in for androidx.camera.core.CameraSelector (camera-core is not served on Maven Central):
// the front/back choice that the app hands to its camera controller.
package androidx.camera.core;

public final class CameraSelector {
    /**
     * Carries no lens facing, unlike CameraX's, so only object identity tells the two apart.
     */
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector();
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();
}
