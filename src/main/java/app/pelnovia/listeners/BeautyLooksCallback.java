/*
 * A render callback for the looks screen. It adds itself to CallbackRegistry on the first frame
 * and removes itself when the surface is released. It tells the activity its preview is ready once
 * the surface is created.
 */
package app.pelnovia.listeners;

import com.prilaren.pelnovia.activity.BeautyLooksActivity;

import app.render.CallbackRegistry;
import app.render.GlRenderer;

public final class BeautyLooksCallback implements GlRenderer.RenderCallback {
    public final BeautyLooksActivity activity;

    public BeautyLooksCallback(BeautyLooksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFirstFrame() {
        CallbackRegistry.addCallback(this);
    }

    @Override
    public void onSurfaceCreated() {
        activity.onPreviewReady();
    }

    @Override
    public void onSurfaceReleased() {
        CallbackRegistry.removeCallback(this);
    }
}
