/*
 * Runs GlRenderer on its own GlRenderThread and checks which stages draw a camera frame and how
 * settings reach them. startRenderer builds the renderer, starts the thread, attaches an output
 * surface, waits for the input SurfaceTexture, then sets a 720x1280 input and a 1080x1920
 * viewport. Settings go to the GL thread through postToThread or through BeautyEventRouter and
 * LiveEventBus, so tests wait on stage fields rather than reading them at once.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import com.prilaren.pelnovia.viewmodel.event.BeautyIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.DisableRenderEvent;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.beauty.resource.BeautyEventRouter;
import app.camera.ShapeRegistry;
import app.pelnovia.viewmodel.BeautyViewModel;

@RunWith(RobolectricTestRunner.class)
public class GlRendererTest {
    /**
     * Counts onSurfaceCreated calls; it belongs to this test instance, so each test sees only its
     * own renderer's calls.
     */
    private int surfaces;

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private GlRenderer startRenderer() throws InterruptedException {
        GlRenderer renderer = new GlRenderer(new GlRenderer.RenderCallback() {
            @Override
            public void onSurfaceCreated() {
                surfaces++;
            }

            @Override
            public void onFirstFrame() {
            }

            @Override
            public void onSurfaceReleased() {
            }
        });
        GlRenderThread thread = new GlRenderThread(renderer);
        // The thread is started and waited on before a surface is attached to it.
        thread.startAndWait();
        thread.attach(new Surface(new SurfaceTexture(false)));
        // surfaceTexture is created on the render thread after attach; frames can't be fed until
        // it exists.
        await(() -> renderer.surfaceTexture != null);
        renderer.setInputSize(new Size(720, 1280));
        ViewPort viewPort = new ViewPort();
        viewPort.set(0, 0, 1080, 1920);
        renderer.setViewport(viewPort);
        return renderer;
    }

    @Test
    public void eachCameraFrameRunsThroughTheStagesThatAreOn() throws Exception {
        GlRenderer renderer = startRenderer();
        // One attach gives exactly one surface-created call.
        assertEquals(1, surfaces);
        // The output keeps the aspect ratio within 1920 (or 720 on a low-end phone).
        assertTrue(Math.max(renderer.outputWidth, renderer.outputHeight) <= 1920);

        renderer.onFrameAvailable(renderer.surfaceTexture);
        // firstFrame turns false once the first frame has been handled on the render thread.
        await(() -> !renderer.firstFrame);
        // Nothing is set: every stage lets the frame through.
        assertEquals(0, renderer.beautyStage.drawnFrames);
        assertEquals(0, renderer.filterStage.drawnFrames);

        Map<Integer, Double> beauty = new HashMap<>();
        beauty.put(0, 60.0);
        // setBeautyLevels is posted to the render thread, while setShapeValue is called from the
        // test thread.
        GlRenderer.postToThread(() -> renderer.setBeautyLevels(beauty), renderer.thread);
        renderer.setShapeValue(107, 50);
        renderer.requestRender();
        await(() -> renderer.beautyStage.drawnFrames == 1);
        // A level of 60 on the 0 to 100 scale becomes 0.6 on the stage.
        assertEquals(0.6f, renderer.beautyStage.params.intensities.get(0), 1e-6f);
        // Bidirectional 50 becomes 0.75 of the warp value.
        assertEquals(0.75f, renderer.shapeStage.shapeState.values[ShapeRegistry.indexOf(107)], 1e-6f);
        assertTrue(renderer.shapeStage.drawnFrames >= 1);

        // Holding compare turns the stage off.
        GlRenderer.postToThread(() -> renderer.setBeautyEnabled(true), renderer.thread);
        await(() -> renderer.beautyStage.params.disabled);
        int drawn = renderer.beautyStage.drawnFrames;
        renderer.requestRender();
        Thread.sleep(100);
        // Once disabled the stage draws nothing: its count is unchanged after a render request and
        // 100 ms.
        assertEquals(drawn, renderer.beautyStage.drawnFrames);
    }

    @Test
    public void aPanelSettingReachesTheStageThroughTheRouter() throws Exception {
        GlRenderer renderer = startRenderer();
        // Cleared so no view model left by an earlier test is reused by the router.
        BeautyViewModel.instance = null;
        BeautyEventRouter router = new BeautyEventRouter(RuntimeEnvironment.getApplication(), renderer);
        assertNotNull(router);

        Map<Integer, Double> beauty = new HashMap<>();
        beauty.put(17, 40.0);
        // Events are keyed by the event class's toString; the router turns 40 for id 17 into 0.4
        // on the beauty stage.
        LiveEventBus.get(BeautyIntensityUpdateEvent.class.toString()).post(new BeautyIntensityUpdateEvent(17, beauty));
        await(() -> Float.valueOf(0.4f).equals(renderer.beautyStage.params.intensities.get(17)));

        // Code 4 acts on the filter stage, seen through its layers' enabled flag.
        LiveEventBus.get(DisableRenderEvent.class.toString()).post(new DisableRenderEvent(4, true));
        await(() -> renderer.filterStage.layers.enabled);
    }
}
