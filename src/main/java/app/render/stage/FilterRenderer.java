/*
 * The filter stage. It is skipped while layers.enabled is set, while no base texture is chosen, or
 * while the strength is zero. release() also drops both filter textures.
 */
package app.render.stage;

import app.beauty.effect.LayerTextures;

/**
 * The filter stage: the LUT (base texture) and overlay (blend texture) of the chosen filter at
 * layers.strength. layers.enabled is set while the user holds compare.
 */
public class FilterRenderer extends StageRenderer {
    public final LayerTextures layers = new LayerTextures();

    @Override
    protected boolean isSkipped() {
        // For example, with a base texture and a strength of 0.6 the filter runs, while the same
        // filter at strength 0 is skipped.
        return layers.enabled || layers.baseTexture == null || layers.strength == 0f;
    }

    @Override
    public void release() {
        super.release();
        // The textures are cleared after the superclass release, so the stage stays skipped until
        // a base texture is set again.
        layers.setBaseTexture(null);
        layers.setBlendTexture(null);
    }
}
