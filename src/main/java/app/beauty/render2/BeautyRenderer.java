/*
 * Drives a per-frame pipeline. The face tracker reads the input, then a parameter-adjustment
 * stage, a filter-blend stage, a shape-warp stage and an effect stage each turn the previous
 * render target into the next. The last target is drawn to the default framebuffer. render and
 * every setter except setFilter dereference stage fields that stay null until initRenderers
 * creates them. The setters turn UI values, mostly on a 0-100 scale, into the state objects the
 * stages read: params, layers, shapeState and effectState.
 */
package app.beauty.render2;

import android.graphics.Bitmap;
import android.opengl.EGLContext;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.entity.ShapeItem;
import com.prilaren.pelnovia.entity.effect.Effect;

import app.render.ParamTable;
import app.beauty.render.QuadRenderer;
import app.render.frame.RenderTarget;
import app.camera.ShapeRegistry;
import app.util.GlUtils;
import app.render.stage.FilterRenderer;
import app.render.stage.ShapeRenderer;

import java.util.Map;

public class BeautyRenderer {
    // Shared EGL context
    public EGLContext eglContext;

    // Sub-renderers
    public FaceTracker faceTracker;
    public app.render.stage.BeautyRenderer effectRenderer;  // Stage 1: parameter adjustments
    public FilterRenderer layerTextures;   // Stage 2: filter texture blending
    public ShapeRenderer warpRenderer;    // Stage 3: face shape warp
    public EffectPipeline filterRenderer;  // Stage 4: effects
    public QuadRenderer drawer;  // Final drawing

    // Default texture coordinates
    public final float[] defaultValues = ParamTable.texCoords.clone();

    /**
     * Only stores the context; the stages are created later by initRenderers, where the effect
     * stage receives it.
     */
    public BeautyRenderer(EGLContext context) {
        this.eglContext = context;
    }

    /**
     * Runs the source through all stages and draws the result to the screen.
     */
    public void render(RenderTarget src, int dstViewWidth, int dstViewHeight, int displayOrientation) {
        // 1. Face detection on input texture
        faceTracker.detect(src);

        // 2. Stage 1: Parameter adjustments
        RenderTarget effected = effectRenderer.renderFrame(src);

        // 3. Stage 2: Filter texture blending
        RenderTarget blended = layerTextures.renderFrame(effected);

        // 4. Stage 3: Face shape warping
        RenderTarget shaped = warpRenderer.renderFrame(blended);

        // 5. Stage 4: Effects
        RenderTarget filtered = filterRenderer.renderFrame(shaped);

        // 6. Final draw to screen
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        // Clears the default framebuffer to transparent black, then sizes the viewport to the
        // destination view.
        GLES30.glClearColor(0, 0, 0, 0);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        GLES30.glViewport(0, 0, dstViewWidth, dstViewHeight);

        // Uses a full-screen quad with the stored texture coordinates; orientation is applied
        // through the matrix instead.
        drawer.setVertexCoords(ParamTable.vertexCoords);
        drawer.setTexCoords(defaultValues);

        // Builds the identity, mirrors y only for 270, then rotates by displayOrientation degrees
        // about z. Both calls post-multiply, so vertices are rotated first and flipped after; for
        // 90 only the rotation applies.
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        if (displayOrientation == 270) {
            Matrix.scaleM(matrix, 0, 1, -1, 1);
        }
        Matrix.rotateM(matrix, 0, displayOrientation, 0, 0, 1);

        // Draws the effect stage's texture with that matrix, then releases that target, so each
        // frame's output is handed back once shown.
        drawer.drawTexture(filtered.textureId, matrix, null, false, false);

        filtered.release();
    }

    /**
     * Creates only the stages that are still null, so a second call keeps the existing ones. The
     * face tracker starts with detecting on, while its detector loads in the background.
     */
    public void initRenderers() {
        if (faceTracker == null) {
            faceTracker = new FaceTracker();
            faceTracker.detecting = true;
            System.currentTimeMillis();
        }
        if (effectRenderer == null) {
            effectRenderer = new app.render.stage.BeautyRenderer();
        }
        if (layerTextures == null) {
            layerTextures = new FilterRenderer();
        }
        if (warpRenderer == null) {
            warpRenderer = new ShapeRenderer();
        }
        if (filterRenderer == null) {
            // The effect stage gets the shared EGL context, with null as its first argument.
            filterRenderer = new EffectPipeline(null, eglContext);
        }
        if (drawer == null) {
            drawer = new QuadRenderer();
        }
    }

    // Effect parameter setters
    public void setParamValue(int index, double value) {
        // Selects the parameter type, then passes value/100, so 50 becomes 0.5.
        effectRenderer.params.beautyType = index;
        effectRenderer.params.setIntensity((float) (value / 100.0));
    }

    public void setParamValues(Map<Integer, Double> values) {
        // Resets all parameters first, then applies each entry in the map's iteration order, the
        // same way setParamValue does.
        effectRenderer.params.reset();
        for (Map.Entry<Integer, Double> entry : values.entrySet()) {
            effectRenderer.params.beautyType = entry.getKey();
            effectRenderer.params.setIntensity((float) (entry.getValue() / 100.0));
        }
    }

    public void setParamFlag(Boolean enabled) {
        effectRenderer.params.disabled = enabled;
    }

    public void setEnabled(Boolean enabled) {
        layerTextures.layers.enabled = enabled;
    }

    public void setShapeDirty(Boolean dirty) {
        warpRenderer.shapeState.changed = dirty;
    }

    public void setFilterEnabled(Boolean enabled) {
        filterRenderer.effectState.enabled = enabled;
    }

    // Filter setters
    public void setStrength(float strength) {
        // Both strength fields get the same fraction; for example, 80 gives 0.8.
        layerTextures.layers.strength = strength / 100.0f;
        layerTextures.layers.strengthCopy = strength / 100.0f;
    }

    public void setFilter(Filter filter, Bitmap source, Bitmap xMap) {
        // Unlike the other setters, this one returns quietly if called before initRenderers.
        if (layerTextures == null) {
            return;
        }
        // Each bitmap is uploaded as a new GL texture and wrapped at its own size. A null bitmap
        // stores null, and the setter releases the previous target either way.
        layerTextures.layers.setBaseTexture(source == null ? null : RenderTarget.wrap(GlUtils.loadBitmapTexture(source), source.getWidth(), source.getHeight()));
        layerTextures.layers.setBlendTexture(xMap == null ? null : RenderTarget.wrap(GlUtils.loadBitmapTexture(xMap), xMap.getWidth(), xMap.getHeight()));
        // A null filter keeps the previous blendMode.
        if (filter != null) {
            layerTextures.layers.blendMode = filter.blendMode;
        }
    }

    public void setEffect(Effect effect) {
        filterRenderer.effectState.setEffect(effect);
    }

    // Shape/Warp setters
    public void setShapeIndex(int index) {
        warpRenderer.shapeState.activeIndex = index;
    }

    public void setShapeValue(int id, double value) {
        // Ids unknown to ShapeRegistry are ignored.
        ShapeItem shape = ShapeRegistry.findById(id);
        if (shape != null) {
            warpRenderer.shapeState.index = id;
            // Bidirectional shapes map -100..100 onto 0..1 around 0.5, so -50 gives 0.25. Others
            // map 0..100 onto 0..1, so 30 gives 0.3.
            warpRenderer.shapeState.setValue(id, (float) (shape.getBidirection() ? (0.5 + (value / 200.0)) : (value / 100.0)));
        }
    }

    public void setShapeValues(Map<Integer, Double> values) {
        // Resets every shape first, so ids missing from the map fall back to defaults; index ends
        // up as the last key applied.
        warpRenderer.shapeState.reset();
        for (Map.Entry<Integer, Double> entry : values.entrySet()) {
            ShapeItem shape = ShapeRegistry.findById(entry.getKey());
            if (shape != null) {
                warpRenderer.shapeState.index = entry.getKey();
                warpRenderer.shapeState.setValue(entry.getKey(), (float) (shape.getBidirection() ? (0.5 + (entry.getValue() / 200.0)) : (entry.getValue() / 100.0)));
            }
        }
    }

    // Effect state
    public void setFilterIntensity(float intensity) {
        // Divides by 100, so 100 becomes 1.0.
        filterRenderer.effectState.intensity = intensity / 100.0f;
    }
}
