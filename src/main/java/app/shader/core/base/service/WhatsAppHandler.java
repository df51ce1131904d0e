/*
 * Pairs a pause request with a matching resume request, each sent through the given Context.
 */
package app.shader.core.base.service;

import android.content.Context;

/**
 * Tells the calling app to pause or resume its camera.
 */
public interface WhatsAppHandler {
    void sendPauseBroadcast(Context context);

    void sendResumeBroadcast(Context context);
}
