/*
 * Holds the two render targets a filter blends, plus its blend mode, strength and enable flag;
 * each setter releases the target it replaces.
 */
package app.beauty.effect;

import app.render.frame.RenderTarget;

public class LayerTextures {
    public RenderTarget baseTexture;
    public RenderTarget blendTexture;
    public int blendMode;
    public float strength;
    public float strengthCopy;
    public boolean enabled;

    public void setBlendTexture(RenderTarget blendTexture) {
        if (this.blendTexture != null) {
            this.blendTexture.release();
        }
        this.blendTexture = blendTexture;
    }

    public void setBaseTexture(RenderTarget baseTexture) {
        if (this.baseTexture != null) {
            this.baseTexture.release();
        }
        this.baseTexture = baseTexture;
    }
}
