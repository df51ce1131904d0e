/*
 * Two callbacks, one for each answer the user can give on that page.
 */
package app.camera;

/**
 * Answers of the secure-info page shown before the video call starts.
 */
public interface CameraListener {
    void onConfirm();

    void onBack();
}
