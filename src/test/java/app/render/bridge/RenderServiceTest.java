/*
 * Tests the RenderService that the BlackBoxCore engine uses as camera service for a package it
 * runs, here a stub of the called app. resumeCall installs the package in Robolectric's package
 * manager and in the engine, resumes it, and waits until the service's CameraRenderer has an
 * output surface. The tests check that looks saved in user_camera_setting.json, DisableRenderEvent
 * codes, picks in the shared BeautyViewModel and the floating adjust panel all reach that
 * renderer's stages. Saved settings are restored asynchronously after start, so tests that post
 * events delete the file first.
 */
package app.render.bridge;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.WindowManager;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.activity.SettingsActivity;
import com.prilaren.pelnovia.viewmodel.event.DisableRenderEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedBeautyEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.beauty.panel.FloatingPanelWindow;
import app.beauty.panel.MainPanelPresenter;
import app.behavior.FileUtils;
import app.camera.ConfigVersionStore;
import app.camera.SettingsFlags;
import app.camera.ShapeRegistry;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.shader.net.NetworkReporter;
import app.render.camera.CameraRenderer;
import localserver.LocalResourceServer;
import top.niunaijun.blackbox.BlackBoxCore;

@RunWith(RobolectricTestRunner.class)
public class RenderServiceTest {

    /**
     * Polls up to 500 rounds of 20 ms, idling the main looper between checks, then asserts the
     * condition held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The package must be known both to Robolectric's package manager and to the engine as user 0
     * before it can be resumed; the method may be called more than once in a test and each call
     * waits again for a renderer with a surface.
     */
    private static CameraRenderer resumeCall() throws InterruptedException {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        BlackBoxCore engine = BlackBoxCore.get();
        engine.installPackageAsUser("com.whatsapp", 0);
        engine.resumeApk("com.whatsapp", 0);
        // The engine's cameraService is cast to RenderService; the cast fails if the engine holds
        // another type.
        RenderService service = (RenderService) engine.cameraService;
        await(() -> service.renderer != null && service.renderer.surface != null);
        return service.renderer;
    }

    @Test
    public void theCalledAppsCameraGetsTheSavedLooks() throws Exception {
        // Beauty 70 should reach the stage as 0.7 and shape 40 for id 107 also as 0.7; this fits
        // 50 becoming 0.75 in GlRendererTest, as both follow 0.5 + v / 200 (0.5 + 40 / 200 = 0.7).
        FileUtils.writeText("{\"effectId\":-1,\"filterId\":-1,\"beautyId\":0,\"beautyIntensity\":{\"0\":70.0},"
                        + "\"shapeIntensity\":{\"107\":40.0},\"selectedShapeId\":{\"1\":1}}",
                new File(ConfigVersionStore.filesDir, "user_camera_setting.json").getPath());
        CameraRenderer renderer = resumeCall();

        await(() -> Float.valueOf(0.7f).equals(renderer.beautyStage.params.intensities.get(0)));
        await(() -> renderer.shapeStage.shapeState.values[ShapeRegistry.indexOf(107)] == 0.7f);
        // The saved shape selection makes index 1 the active shape.
        await(() -> renderer.shapeStage.shapeState.activeIndex == 1);

        // The called app's frames run through the stages to its output.
        int[] frames = {0};
        renderer.renderCallback = () -> frames[0]++;
        // With callbackMode 1 the callback counts frames reaching the called app's output.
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
        // Each code acts on one stage, each waited on through that stage's own flag: 1 style, 2
        // beauty, 3 shape, 4 filter.
        LiveEventBus.get(DisableRenderEvent.class.toString()).post(new DisableRenderEvent(1, true));
        await(() -> renderer.styleStage.effectState.enabled);
        LiveEventBus.get(DisableRenderEvent.class.toString()).post(new DisableRenderEvent(2, true));
        await(() -> renderer.beautyStage.params.disabled);
        LiveEventBus.get(DisableRenderEvent.class.toString()).post(new DisableRenderEvent(3, true));
        await(() -> renderer.shapeStage.shapeState.changed);
        LiveEventBus.get(DisableRenderEvent.class.toString()).post(new DisableRenderEvent(4, true));
        await(() -> renderer.filterStage.layers.enabled);
    }

    @Test
    public void theCallRendersTheStyleAndFilterPickedOnTheLooksScreen() throws Exception {
        // Started here because only this test downloads; the finally block stops it even when a
        // wait fails.
        LocalResourceServer server = new LocalResourceServer(new File("stubs/localserver/files"), 0);
        NetworkReporter.getInstance().baseUrl = server.baseUrl();
        try {
            // Picked on the looks screen, which leaves the ids in the app's view model.
            BeautyViewModel looks = BeautyViewModel.getInstance();
            looks.selectedEffectId.setValue(101L, new SelectedEffectEvent(null));
            looks.selectedFilterId.setValue(1001L, new SelectedFilterEvent(null));
            // The same ids are also written to the saved settings file that is read when the call
            // starts.
            FileUtils.writeText("{\"effectId\":101,\"effectIntensity\":80.0,\"filterId\":1001,\"filterIntensity\":60.0,"
                            + "\"beautyIntensity\":{\"0\":50.0},\"shapeIntensity\":{},\"selectedShapeId\":{\"1\":1}}",
                    new File(ConfigVersionStore.filesDir, "user_camera_setting.json").getPath());
            CameraRenderer renderer = resumeCall();

            await(() -> renderer.styleStage.effectState.effect != null && renderer.styleStage.effectState.effect.id == 101);
            // A base texture on the filter layers shows filter 1001's materials were loaded.
            await(() -> renderer.filterStage.layers.baseTexture != null);
        } finally {
            server.stop();
        }
    }

    @Test
    public void theAdjustPanelFloatsOverTheCallOnlyWhenSwitchedOnAndItsPicksReachTheCall() throws Exception {
        // Overlay permission is granted so only the setting decides whether the panel appears.
        ShadowSettings.setCanDrawOverlays(true);
        new File(ConfigVersionStore.filesDir, "user_camera_setting.json").delete();
        SettingsFlags.getInstance().setBeautyFwEnabled(false);
        resumeCall();
        shadowOf(Looper.getMainLooper()).idle();
        // With the setting off no panel presenter is created.
        assertNull(FloatingPanelWindow.presenter);

        SettingsFlags.getInstance().setBeautyFwEnabled(true);
        // Resumed again after switching the setting on; the panel is created on this resume.
        CameraRenderer renderer = resumeCall();
        await(() -> FloatingPanelWindow.presenter != null);
        MainPanelPresenter panel = FloatingPanelWindow.presenter;
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The panel's view must be added to the application's WindowManager, read through the
        // Robolectric shadow.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(panel.getPanel()));

        // Opening the beauty tab, picking item 0 and moving the seek bar to 30 should set the
        // renderer's intensity for 0 to 0.3.
        panel.sideToolPresenter.bottomTabPanel.binding.llBeauty.performClick();
        BeautyViewModel.getInstance().selectedBeautyId.setValue(0, new SelectedBeautyEvent(0));
        panel.floatingPresenter.floatingPanel.binding.seekBar.onProgressChanged(null, 30, true);
        await(() -> Float.valueOf(0.3f).equals(renderer.beautyStage.params.intensities.get(0)));

        // Settings opened from the panel: the app's own screen takes the panel away.
        panel.floatingPresenter.floatingPanel.binding.settingsButton.performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(settings.getBooleanExtra("openFromWhatsapp", false));
        // Setting up SettingsActivity with the intent the panel started removes the presenter.
        Robolectric.buildActivity(SettingsActivity.class, settings).setup();
        assertNull(FloatingPanelWindow.presenter);
        // Switched back off so later tests don't start with the panel setting on.
        SettingsFlags.getInstance().setBeautyFwEnabled(false);
    }
}
