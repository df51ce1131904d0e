// Stand-in for the GL library's face-mask drawer (see ContourRenderer): the mask keeps the source,
// and a face pass leaves the scale it was given.
package app.beauty.camera.render.engine.renderer.impl;

import android.opengl.GLES20;

import com.prilaren.pelnovia.entity.effect.EffectMotion;

public class FaceMaskRenderer {
    public float maskRadius;

    public void drawMask(int sourceTextureId, int firstHeadTextureId, int secondHeadTextureId, int width, int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTextureId);
    }

    public void renderFace(Object pass, int width, int height, EffectMotion motion, float scale, float[] outScale) {
    }

    public void destroy() {
    }
}
