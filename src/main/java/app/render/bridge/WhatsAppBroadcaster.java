/*
 * Sends an implicit broadcast through the given Context: one fixed action string for pause,
 * another for resume. No extras or target package are set on the Intent.
 */
package app.render.bridge;

import android.content.Context;
import android.content.Intent;

import app.shader.core.base.service.WhatsAppHandler;

import io.github.prototypez.appjoint.core.ServiceProvider;

@ServiceProvider
public class WhatsAppBroadcaster implements WhatsAppHandler {

    @Override
    public void sendPauseBroadcast(Context context) {
        Intent intent = new Intent("com.bc.wapausereceiver");
        context.sendBroadcast(intent);
    }

    @Override
    public void sendResumeBroadcast(Context context) {
        Intent intent = new Intent("com.bc.waresumereceiver");
        context.sendBroadcast(intent);
    }
}
