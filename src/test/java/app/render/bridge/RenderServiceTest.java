package app.render.bridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.viewmodel.event.DisableRenderEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.behavior.FileUtils;
import app.camera.ConfigVersionStore;
import app.camera.ShapeRegistry;
import app.render.camera.CameraRenderer;
import top.niunaijun.blackbox.BlackBoxCore;

@RunWith(RobolectricTestRunner.class)
public class RenderServiceTest {

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static CameraRenderer resumeCall() throws InterruptedException {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        BlackBoxCore engine = BlackBoxCore.get();
        engine.installPackageAsUser("com.whatsapp", 0);
        engine.resumeApk("com.whatsapp", 0);
        RenderService service = (RenderService) engine.cameraService;
        await(() -> service.renderer != null && service.renderer.surface != null);
        return service.renderer;
    }

    @Test
    public void theCalledAppsCameraGetsTheSavedLooks() throws Exception {
        FileUtils.writeText("{\"effectId\":-1,\"filterId\":-1,\"beautyId\":0,\"beautyIntensity\":{\"0\":70.0},"
                        + "\"shapeIntensity\":{\"107\":40.0},\"selectedShapeId\":{\"1\":1}}",
                new File(ConfigVersionStore.filesDir, "user_camera_setting.json").getPath());
        CameraRenderer renderer = resumeCall();

        await(() -> Float.valueOf(0.7f).equals(renderer.beautyStage.params.intensities.get(0)));
        await(() -> renderer.shapeStage.shapeState.values[ShapeRegistry.indexOf(107)] == 0.7f);
        await(() -> renderer.shapeStage.shapeState.activeIndex == 1);

        // The called app's frames run through the stages to its output.
        int[] frames = {0};
        renderer.renderCallback = () -> frames[0]++;
        renderer.callbackMode = 1;
        renderer.onFrameAvailable(renderer.surfaceTexture);
        await(() -> frames[0] > 0);
        assertTrue(renderer.beautyStage.drawnFrames > 0);
    }

    @Test
    public void compareCodesTurnOffTheSameStagesAsInTheApp() throws Exception {
        // Saved looks left by another test would be restored after these posts and reset the shape state.
        new File(ConfigVersionStore.filesDir, "user_camera_setting.json").delete();
        CameraRenderer renderer = resumeCall();
        LiveEventBus.get(DisableRenderEvent.class.toString()).post(new DisableRenderEvent(1, true));
        await(() -> renderer.styleStage.effectState.enabled);
        LiveEventBus.get(DisableRenderEvent.class.toString()).post(new DisableRenderEvent(2, true));
        await(() -> renderer.beautyStage.params.disabled);
        LiveEventBus.get(DisableRenderEvent.class.toString()).post(new DisableRenderEvent(3, true));
        await(() -> renderer.shapeStage.shapeState.changed);
        LiveEventBus.get(DisableRenderEvent.class.toString()).post(new DisableRenderEvent(4, true));
        await(() -> renderer.filterStage.layers.enabled);
    }
}
