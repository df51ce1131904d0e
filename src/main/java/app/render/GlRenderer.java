/*
 * Runs a preview pipeline on a GL render thread, where frames arriving in a SurfaceTexture call
 * requestRender, which queues one render message. Each pass through prepare does the following in
 * order. It draws the external texture into an input-size target and scales that to the output
 * size. It runs face detection and then the beauty, filter, shape and style stages, draws the
 * result to the window and swaps buffers. Setters change stage parameters directly, but setFilter
 * decodes images on the caller's thread and posts the texture upload to the render thread.
 * createSurface, setViewport and setInputSize must all run before a pass draws anything.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES30;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.annimon.stream.Optional;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.entity.ShapeItem;
import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.viewmodel.event.RenderPerformanceEvent;
import com.prilaren.utils.EncryptShaderUtil;

import app.shader.base.utils.ThreadUtils;
import app.camera.DebugSettings;
import app.camera.DeviceLevelClassifier;
import app.camera.FilterResourceHelper;
import app.camera.ShapeRegistry;
import app.beauty.render.OesDrawer;
import app.beauty.render.QuadRenderer;
import app.render.drawer.base.BufferRenderer;
import app.render.frame.RenderTarget;
import app.render.stage.BeautyRenderer;
import app.beauty.render2.EffectPipeline;
import app.beauty.render2.FaceTracker;
import app.render.stage.FilterRenderer;
import app.render.stage.ShapeRenderer;
import app.util.GlUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Map;

/**
 * Serves as the render thread's lifecycle and surface handler and as the frame listener; the stage
 * and drawer fields are public and RecordingRenderer reuses them directly.
 */
public class GlRenderer implements GlRenderThread.Lifecycle, GlRenderThread.SurfaceHandler, SurfaceTexture.OnFrameAvailableListener, Flushable {

    /**
     * Render thread whose handler receives render messages and posted tasks; while it or its
     * handler is null, requestRender and postToThread do nothing.
     */
    public GlRenderThread thread;

    /**
     * 预览回调
     */
    public RenderCallback callback;

    /**
     * 一级人脸检测
     */
    public FaceTracker detectStage;

    /**
     * 二级磨皮
     */
    public BeautyRenderer beautyStage;
    /**
     * 三级滤镜
     */
    public FilterRenderer filterStage;

    /**
     * 四级美型
     */
    public ShapeRenderer shapeStage;

    /**
     * 五级风格
     */
    public EffectPipeline styleStage;

    /**
     * OES转换纹理器
     */
    public OesDrawer oesDrawer;

    /**
     * 相机回调
     */
    public SurfaceTexture surfaceTexture;

    /**
     * Producer-side Surface wrapping surfaceTexture, created in createSurface and released in
     * releaseResources.
     */
    public Surface surface;

    /**
     * 绘制器
     */
    public QuadRenderer drawer;

    /**
     * 三角矩形缓冲
     */
    public FloatBuffer vertexBuffer;

    /**
     * 相机回调纹理
     */
    public int textureId = 0;

    /**
     * 相机回调坐标
     */
    public final float[] texMatrix = new float[16];

    /**
     * Own copy of the texture coordinates, used when scaling the input-size target to the output
     * size and when scaling a bitmap in RecordingRenderer.renderBitmap.
     */
    public final float[] defaultMatrix = ParamTable.texCoords.clone();

    /**
     * 视口配置
     */
    public final ViewPort viewport = new ViewPort();
    /**
     * 最后一帧缓存
     */
    public RenderTarget lastFrame;

    /**
     * 是否缓存最后一帧
     */
    public boolean cacheFrame = false;

    /**
     * 输入与输出尺寸
     */
    public int inputWidth, inputHeight, outputWidth, outputHeight;

    /**
     * 解析监听
     */
    public FaceTracker.FaceDetectListener detectListener;

    /**
     * Cleared after the first completed pass, so onFirstFrame is scheduled once per renderer
     * instance.
     */
    public boolean firstFrame = true;

    /**
     * The four effect stages are built here so setters can reach their parameters before the first
     * render; detection and the drawers are built lazily in prepare. The style pipeline gets
     * requestRender so it can ask for another pass itself.
     */
    public GlRenderer(RenderCallback callback) {
        this.callback = callback;

        beautyStage = new BeautyRenderer();
        filterStage = new FilterRenderer();
        shapeStage = new ShapeRenderer();
        styleStage = new EffectPipeline(this::requestRender, null);

    }

    /**
     * Wraps run in MainThreadConsumer, which posts it through the thread's handler; when the
     * handler is null the task is dropped without error.
     */
    public static void postToThread(Runnable run, GlRenderThread thread) {
        Optional.ofNullable(thread.handler).ifPresent(new MainThreadConsumer(run));
    }

    /**
     * Copies the viewport and derives the offscreen output size, scaling both sides by one factor
     * so the long side is at most 720 on level-one devices and 1920 otherwise; the int casts
     * truncate. Example: 1080x2340 on a level-one device gives factor 3.25 and output 332x720,
     * elsewhere factor 1.21875 gives 886x1920. A null viewport, or one whose larger side is not
     * positive, is ignored.
     */
    public void setViewport(ViewPort viewport) {
        if (viewport != null && Math.max(viewport.width, viewport.height) > 0) {
            this.viewport.set(viewport.x, viewport.y, viewport.width, viewport.height);
            this.outputWidth = viewport.width;
            this.outputHeight = viewport.height;
            int maxRes = Math.max(outputWidth, outputHeight);
            if (maxRes > 720 && DeviceLevelClassifier.isLevelOne()) {
                float minRatio = Math.max(outputWidth, outputHeight) / (720f);
                outputWidth = (int) (outputWidth * 1f / minRatio);
                outputHeight = (int) (outputHeight * 1f / minRatio);
            } else if (maxRes > 1920) {
                float minRatio = Math.max(outputWidth, outputHeight) / 1920f;
                outputWidth = (int) (outputWidth * 1f / minRatio);
                outputHeight = (int) (outputHeight * 1f / minRatio);
            }
        }
    }

    /**
     * Removing any queued render message before sending a new one collapses a burst of frame
     * arrivals or toggles into a single pending render pass.
     */
    public void requestRender() {
        if (this.thread != null && this.thread.handler != null) {
            this.thread.handler.removeMessages(GlRenderThread.MSG_RENDER);
        }
        if (this.thread != null && this.thread.handler != null) {
            Handler handler = thread.handler;
            handler.sendMessage(handler.obtainMessage(GlRenderThread.MSG_RENDER));
        }
    }


    @Override
    public void releaseResources() {
        Optional.ofNullable(this.detectStage).ifPresent(FaceTracker::release);
        Optional.ofNullable(this.beautyStage).ifPresent(BeautyRenderer::release);
        Optional.ofNullable(this.filterStage).ifPresent(FilterRenderer::release);
        Optional.ofNullable(this.shapeStage).ifPresent(ShapeRenderer::release);
        Optional.ofNullable(this.styleStage).ifPresent(EffectPipeline::release);
        Optional.ofNullable(this.oesDrawer).ifPresent(BufferRenderer::release);
        Optional.ofNullable(this.drawer).ifPresent(BufferRenderer::release);
        Optional.ofNullable(this.surfaceTexture).ifPresent(SurfaceTexture::release);
        Optional.ofNullable(this.surface).ifPresent(Surface::release);
        if (this.textureId != -1) {
            GlUtils.deleteTexture(textureId);
        }

        for (RenderTarget target : GlManager.sharedTargets.values()) {
            GlManager.getInstance().recycleTarget(target);
        }
        GlManager.sharedTargets.clear();

        for (ProgramCache cache : GlManager.programs.values()) {
            cache.release();
        }
    }

    @Override
    public void prepare() {

        if (surfaceTexture == null) return;

        // Created lazily, so it takes whatever detectListener holds at this point; a listener
        // assigned later is not passed to it.
        if (detectStage == null) {
            detectStage = new FaceTracker();
            detectStage.listener = detectListener;
            detectStage.detecting = true;
        }

        if (beautyStage == null) beautyStage = new BeautyRenderer();
        if (filterStage == null) filterStage = new FilterRenderer();
        if (shapeStage == null) shapeStage = new ShapeRenderer();
        if (styleStage == null) styleStage = new EffectPipeline(this::requestRender, null);

        if (vertexBuffer == null) {
            // 32 bytes hold exactly eight floats, four x,y pairs, so ParamTable.texCoords must fit
            // that size or the put overflows.
            vertexBuffer = GlUtils.asFloatBuffer(ByteBuffer.allocateDirect(32));
            vertexBuffer.put(ParamTable.texCoords).position(0);
        }

        if (oesDrawer == null) oesDrawer = new OesDrawer();
        if (drawer == null) drawer = new QuadRenderer();

        // With no viewport size nothing is drawn, and returning before updateTexImage leaves the
        // queued frame unlatched for a later pass.
        if (viewport.width <= 0 || viewport.height <= 0) return;

        // Latches the newest frame into textureId and reads its transform, which the OES draw
        // below applies when copying the frame into the input target.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(this.texMatrix);
        GlManager.getInstance().targetPool.clear();

        // In caching mode the previous pass's final target is still held in lastFrame; it is
        // recycled here before this pass replaces it, unless its refCount is already zero.
        if (cacheFrame && lastFrame != null && lastFrame.refCount > 0) {
            GlManager.getInstance().recycleTarget(lastFrame);
            lastFrame = null;
        }

        // SurfaceTexture -> 输入
        RenderTarget frameBuffer = GlManager.getInstance().obtainTarget(inputWidth, inputHeight);
        // The external texture is drawn into a target sized by setInputSize, using the
        // SurfaceTexture transform.
        GlManager.getInstance().bindTarget(frameBuffer);
        oesDrawer.draw(textureId, GlUtils.identityMatrix.clone(), texMatrix);
        GlManager.getInstance().unbind();

        // 输入 -> 输出
        RenderTarget target = GlManager.getInstance().obtainTarget(outputWidth, outputHeight);
        // Second draw scales the input-size target into the output size derived in setViewport;
        // the input target is released right after because nothing later reads it.
        GlManager.getInstance().bindTarget(target);
        drawer.setVertexCoords(ParamTable.vertexCoords);
        drawer.setTexCoords(defaultMatrix);
        drawer.drawTexture(frameBuffer.textureId, null, null, false, false);
        GlManager.getInstance().unbind();
        frameBuffer.release();

        // 分析并美化
        if (DebugSettings.getInstance().isPerformanceViewShown()) {
            // Timed path. glFinish after each stage blocks until the GPU has finished that stage,
            // so each logged span covers GPU work and not only command submission. The spans and
            // the total frame time are posted as a RenderPerformanceEvent on LiveEventBus, keyed
            // by the event class's toString.
            RenderPerformanceEvent performance = new RenderPerformanceEvent(1);
            long frameStart = System.currentTimeMillis();

            long timeStart = frameStart;
            // detect does not replace target, while every later stage returns the target the next
            // one must consume, so target is reassigned at each step.
            detectStage.detect(target);
            GLES30.glFinish();
            performance.putMessage("Detect: " + (System.currentTimeMillis() - timeStart));

            timeStart = System.currentTimeMillis();
            target = beautyStage.renderFrame(target);
            GLES30.glFinish();
            performance.putMessage("Beauty: " + (System.currentTimeMillis() - timeStart));

            timeStart = System.currentTimeMillis();
            target = filterStage.renderFrame(target);
            GLES30.glFinish();
            performance.putMessage("Filter: " + (System.currentTimeMillis() - timeStart));

            timeStart = System.currentTimeMillis();
            target = shapeStage.renderFrame(target);
            GLES30.glFinish();
            performance.putMessage("Shape: " + (System.currentTimeMillis() - timeStart));

            timeStart = System.currentTimeMillis();
            target = styleStage.renderFrame(target);
            GLES30.glFinish();
            performance.putMessage("Style: " + (System.currentTimeMillis() - timeStart));

            performance.setFrameTimeMs(System.currentTimeMillis() - frameStart);

            LiveEventBus.get(RenderPerformanceEvent.class.toString()).post(performance);
        } else {
            // Same stage order as the timed path, without the per-stage glFinish stalls.
            detectStage.detect(target);
            target = beautyStage.renderFrame(target);
            target = filterStage.renderFrame(target);
            target = shapeStage.renderFrame(target);
            target = styleStage.renderFrame(target);
        }

        // 输出 -> 屏幕
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        // Framebuffer 0 is the window surface; the whole buffer is cleared to a fixed dark color
        // so any area outside the viewport rectangle holds no stale pixels.
        GLES30.glClearColor(0x21 / 255f, 0x2E / 255f, 0x36 / 255f, 1);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);

        // The final target is drawn into the viewport rectangle with the standard coordinates
        // rather than defaultMatrix.
        GLES30.glViewport(viewport.x, viewport.y, viewport.width, viewport.height);
        drawer.setVertexCoords(ParamTable.vertexCoords);
        drawer.setTexCoords(ParamTable.texCoords);
        drawer.drawTexture(target.textureId, null, null, false, false);

        // 保存帧以备用
        if (cacheFrame) {
            // Kept for RecordingRenderer's encoder draw and recycled at the start of the next pass
            // or by recycleLastFrame; without caching it is released at once.
            lastFrame = target;
        } else {
            target.release();
        }

        GlManager.getInstance().flush();

        // Swaps only when the render thread has a window surface; a failed swap is logged and the
        // pass still completes.
        EglWindowSurface windowSurface = this.thread.eglSurface;
        if (windowSurface != null) {
            EglCore core = windowSurface.core;
            EGLSurface eglSurface = windowSurface.surface;
            if (!EGL14.eglSwapBuffers(core.eglDisplay, eglSurface)) {
                Log.d("GLSurface", "WARNING: swapBuffers() failed");
            }
        }

        // onFirstFrame is scheduled through ThreadUtils.runDelayed with zero delay instead of
        // being called inline, and callback is checked when the task runs.
        if (firstFrame) {
            firstFrame = false;
            ThreadUtils.runDelayed(() -> {
                if (this.callback != null) {
                    this.callback.onFirstFrame();
                }
            }, 0);
        }
    }

    /**
     * The type is set before its intensity, and the intensity is scaled to 0–1, so 80 becomes 0.8.
     * No render is requested.
     */
    public void setBeautyLevel(int layerValue, double intensity) {
        // 强度范围 0 - 100
        beautyStage.params.beautyType = layerValue;
        beautyStage.params.setIntensity((float) (intensity / 100.0f));
    }

    /**
     * Resets the beauty parameters, then applies each entry the way setBeautyLevel does, type
     * first and then intensity; an empty map only resets.
     */
    public void setBeautyLevels(Map<Integer, Double> allLevels) {
        beautyStage.params.reset();
        for (Map.Entry<Integer, Double> entry : allLevels.entrySet()) {
            beautyStage.params.beautyType = entry.getKey();
            beautyStage.params.setIntensity((float) (entry.getValue() / 100.0f));
        }
    }

    /**
     * Each enable toggle requests a render so the change appears without waiting for a new frame;
     * the level, value and intensity setters do not.
     */
    public void setBeautyEnabled(Boolean enabled) {
        this.beautyStage.params.setEnabled(enabled);
        requestRender();
    }

    public void setFilterEnabled(Boolean enabled) {
        this.filterStage.layers.enabled = enabled;
        requestRender();
    }

    public void setShapeEnabled(Boolean enabled) {
        this.shapeStage.shapeState.changed = enabled;
        requestRender();
    }

    public void setStyleEnabled(Boolean enabled) {
        this.styleStage.effectState.enabled = enabled;
        requestRender();
    }

    public void setFilterIntensity(float value) {
        // 0 -> 0f
        // 60 -> 0.6f
        // 100 -> 1f
        filterStage.layers.strength = filterStage.layers.strengthCopy = (value / 100f);
    }

    /**
     * Uploads the decoded images as textures and hands them to the filter stage. A null image
     * clears that texture slot, and blendMode changes only when a filter is given. setFilter posts
     * this to the render thread, where the texture uploads are made.
     */
    public void applyFilterBitmaps(Bitmap lut, Bitmap overlay, Filter filter) {
        if (this.filterStage == null) {
            return;
        }

        RenderTarget lutTarget = null;
        if (lut != null) {
            lutTarget = RenderTarget.wrap(GlUtils.loadBitmapTexture(lut), lut.getWidth(), lut.getHeight());
        }
        this.filterStage.layers.setBaseTexture(lutTarget);

        RenderTarget overlayTarget = null;
        if (overlay != null) {
            overlayTarget = RenderTarget.wrap(GlUtils.loadBitmapTexture(overlay), overlay.getWidth(), overlay.getHeight());
        }
        this.filterStage.layers.setBlendTexture(overlayTarget);

        if (filter != null) {
            this.filterStage.layers.blendMode = filter.blendMode;
        }
    }

    /**
     * Decodes the LUT and optional overlay on the caller's thread, then posts applyFilterBitmaps
     * to the render thread. A null filter posts null images, which clears both textures, and an
     * empty overlayName skips the overlay. When thread is null the decoded images are never
     * applied.
     */
    public void setFilter(Filter filter) {
        Bitmap bitmapLut = filter == null ? null : EncryptShaderUtil.instance.getImageFromFullPath(FilterResourceHelper.getLutFile(filter).getPath());
        Bitmap bitmapOverlay = filter == null ? null : (TextUtils.isEmpty(filter.overlayName) ? null : EncryptShaderUtil.instance.getImageFromFullPath(FilterResourceHelper.getOverlayFile(filter).getPath()));
        Runnable run = () -> applyFilterBitmaps(bitmapLut, bitmapOverlay, filter);
        Optional.ofNullable(this.thread).ifPresent(thread -> postToThread(run, thread));
    }

    public void setStyleEffect(Effect effect) {
        styleStage.effectState.setEffect(effect);
    }

    public void setShapeType(int shapeType) {
        shapeStage.shapeState.activeIndex = shapeType;
    }

    /**
     * Maps the value to 0–1. Bidirectional items use strength/200+0.5, so −100, 0 and 100 give 0,
     * 0.5 and 1, and other items use strength/100, so 60 gives 0.6. Unknown ids are ignored.
     */
    public void setShapeValue(int shapeType, double strength) {
        ShapeItem item = ShapeRegistry.findById(shapeType);
        if (item == null) return;
        shapeStage.shapeState.index = shapeType;
        shapeStage.shapeState.setValue(shapeType, (float) (item.getBidirection() ? (strength / 200f) + 0.5f : strength / 100f));
    }

    /**
     * Resets the shape state, then applies each entry with the same mapping as setShapeValue,
     * skipping unknown ids; index ends at the last applied key in map iteration order.
     */
    public void setShapeValues(Map<Integer, Double> shapeConfigs) {
        shapeStage.shapeState.reset();
        for (Map.Entry<Integer, Double> shapeEntry : shapeConfigs.entrySet()) {
            ShapeItem item = ShapeRegistry.findById(shapeEntry.getKey());
            if (item == null) continue;
            shapeStage.shapeState.index = shapeEntry.getKey();
            shapeStage.shapeState.setValue(shapeEntry.getKey(), (float) (item.getBidirection() ? (shapeEntry.getValue() / 200f) + 0.5f : shapeEntry.getValue() / 100f));
        }

    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.requestRender();
    }

    public void setStyleIntensity(float value) {
        // 0–100 becomes 0–1, so 50 gives 0.5.
        styleStage.effectState.intensity = value / 100f;
    }

    public void setOutputSurface(Surface surface) {
        // thread must already be set, or this throws NullPointerException.
        thread.setSurface(surface);
    }

    public void recycleLastFrame() {
        // Returns the cached frame to the pool only while its refCount is positive.
        if (lastFrame != null && lastFrame.refCount > 0) {
            GlManager.getInstance().recycleTarget(lastFrame);
        }
    }

    public void setInputSize(Size videoSize) {
        // Null sizes and sizes whose larger side is not positive are ignored, keeping the previous
        // input size.
        if (videoSize != null && Math.max(videoSize.getWidth(), videoSize.getHeight()) > 0) {
            this.inputWidth = videoSize.getWidth();
            this.inputHeight = videoSize.getHeight();
        }
    }

    public void createSurface() {
        // The SurfaceTexture writes into this texture and reports new frames to onFrameAvailable;
        // the Surface built from it is what a producer renders into, and the callback hears of it
        // only after all three exist.
        this.textureId = GlUtils.createTexture(true);
        this.surfaceTexture = new SurfaceTexture(this.textureId);
        this.surfaceTexture.setDefaultBufferSize(1, 1);
        this.surfaceTexture.setOnFrameAvailableListener(this);

        this.surface = new Surface(this.surfaceTexture);

        if (this.callback != null) {
            this.callback.onSurfaceCreated();
        }
    }

    public void onSurfaceDestroyed() {
        Log.i("GLContextOP", "onSurfaceDestroyed");
        // Releases the thread's EGL window surface if present, then notifies the callback on the
        // UI thread, checking callback when the task runs.
        if (this.thread != null && this.thread.eglSurface != null) {
            this.thread.eglSurface.release();
        }
        ThreadUtils.runOnUiThread(() -> {
            if (this.callback != null) {
                this.callback.onSurfaceReleased();
            }
        }, true);
    }

    public void flushRender() {
        // Both tasks go to the same handler, so recycleLastFrame runs before flushFrame.
        Optional.ofNullable(thread).ifPresent(thread -> postToThread(this::recycleLastFrame, thread));
        if (thread != null) {
            postToThread(thread::flushFrame, thread);
        }
    }

    /**
     * Notifications to the owner: surface created, first pass presented, and surface released.
     */
    public interface RenderCallback {
        void onSurfaceCreated();

        void onFirstFrame();

        void onSurfaceReleased();
    }

}
