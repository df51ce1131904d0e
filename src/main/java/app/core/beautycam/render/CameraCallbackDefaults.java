/*
 * The method ignores both its arguments and returns at once, so delegating to it changes nothing.
 */
package app.core.beautycam.render;

import app.render.CameraController;

/**
 * What a camera callback does by default: a change of the face-found state needs no answer.
 */
public final class CameraCallbackDefaults {
    public static void onFaceDetectChanged(CameraController.CameraCallback callback, boolean hasFace) {
    }
}
