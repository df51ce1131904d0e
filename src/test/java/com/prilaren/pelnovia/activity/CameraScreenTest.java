/*
 * Drives BeautyCameraActivity as a user would: clicks and taps on its panels, values pushed into
 * the shared AppConfig and BeautyViewModel singletons, and the main looper idled so that posted
 * work runs. Those models and the last accepted tap time in StringUtils outlive a single screen.
 * For that reason openCamera clears the segments and the flash, and allowNextTap resets the tap
 * time before every further tap in a test. Work that finishes off the main thread is waited for
 * with await, and showPreview plays the surface callbacks so that the camera controller is ready
 * before any test that needs the lens or the viewport.
 */
package com.prilaren.pelnovia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.content.ContentValues;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.prilaren.pelnovia.entity.VideoSegment;
import com.prilaren.pelnovia.panel.view.BeautyCameraSeekbarView;
import com.accarunit.beauty.camera.videocall.R;
import com.prilaren.pelnovia.viewmodel.event.BeautyIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.CameraModeChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.FlashModeChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedBeautyEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterEvent;
import com.prilaren.pelnovia.viewmodel.event.ShapeIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.SwitchCameraEvent;
import com.prilaren.pelnovia.viewmodel.event.CameraRecordStateChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedTabChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.TotalVideoDurationChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.MediaTakenEvent;

import app.beauty.panel2.CameraModePanel;
import app.beauty.panel2.CameraTopPanel;
import app.beauty.render2.FaceTracker;
import app.pelnovia.viewmodel.AppConfig;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.render.CameraController;
import app.render.PreviewView;
import app.render.ViewPort;
import app.shader.StringUtils;
import app.ui.dialog.ConfirmDialog;
import camera.device.CameraDevice;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    private BeautyCameraActivity activity;

    @Before
    public void openCamera() throws Exception {
        // Without this reset, the first tap could fall inside the interval left by an earlier test
        // and be ignored.
        allowNextTap();
        // Permissions are granted before the activity is built, so its setup finds them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(BeautyCameraActivity.class).setup().get();
        // The camera's state outlives a screen, as in the app; each test starts with no segments
        // and the flash off.
        AppConfig.getInstance().segments.getValue().clear();
        AppConfig.getInstance().flashMode.setValue(0, new FlashModeChangeEvent(0));
    }

    @Test
    public void aPhotoIsSavedToTheCameraFolder() throws Exception {
        String[] saved = {null};
        // Records the path of the next taken photo or video; observeForever needs no lifecycle
        // owner.
        AppConfig.getInstance().mediaTaken.observeForever(event -> saved[0] = ((MediaTakenEvent) event).path);
        showPreview();

        activity.viewBinding.shutterView.performClick();
        // The photo is saved off the main thread, so the path is awaited rather than read straight
        // away.
        await(() -> saved[0] != null);

        assertTrue(saved[0].startsWith("/storage/emulated/0/DCIM/WA Filter Cam/") && saved[0].endsWith(".jpg"));
        // The first insert into the content resolver holds the media-store row. Its relative path
        // has no trailing slash, while the file path above has one.
        ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("DCIM/WA Filter Cam", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void deleteMarksTheLastSegmentThenRemovesIt() throws Exception {
        AppConfig model = AppConfig.getInstance();
        // Two segments of 2.0 s and 1.5 s, given in microseconds.
        for (long duration : new long[]{2_000_000L, 1_500_000L}) {
            VideoSegment segment = new VideoSegment();
            segment.duration = duration;
            model.addSegment(segment);
        }
        // State 4 is set directly, without recording anything.
        model.recordState.setValue(4, new CameraRecordStateChangeEvent(4));
        // A panel opened and closed before leaves the mode panel's buttons clear of the shutter.
        openTab(1);
        openTab(0);
        CameraModePanel modePanel = (CameraModePanel) activity.viewBinding.bottomContainer.getChildAt(0);
        // The delete button is the first child of the mode panel's actions, so this depends on the
        // order of the children.
        View delete = ((ViewGroup) modePanel.actions).getChildAt(0);

        // The first tap only highlights the last segment; both segments remain.
        tapCentre(delete);
        assertTrue(model.highlightLastSegment.getValue());
        assertEquals(2, model.segments.getValue().size());

        // The second tap must be let through, or it falls inside the tap interval and is ignored.
        allowNextTap();
        tapCentre(delete);
        assertEquals(1, model.segments.getValue().size());
        // Total duration counts whole seconds: 3.5 s minus the removed 1.5 s segment leaves 2.
        assertEquals(2, (int) model.totalDuration.getValue());
    }

    @Test
    public void leavingWithoutSavingDeletesTheSegments() throws Exception {
        AppConfig model = AppConfig.getInstance();
        model.cameraMode.setValue(2, new CameraModeChangeEvent());
        File clip = new File(activity.getCacheDir(), "left.mp4");
        // The file must exist so that its deletion can be seen through exists().
        clip.createNewFile();
        VideoSegment segment = new VideoSegment();
        segment.path = clip.getPath();
        segment.duration = 2_000_000L;
        model.addSegment(segment);
        model.recordState.setValue(4, new CameraRecordStateChangeEvent(4));

        activity.onBackPressed();
        // Idling commits the dialog fragment's transaction, so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog dialog = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("QuitWithoutSavingDial");
        dialog.binding.okButton.performClick();
        // The segment files are deleted asynchronously, so the test waits for the file to be gone.
        await(() -> !clip.exists());

        assertTrue(model.segments.getValue().isEmpty());
        assertEquals(0, (int) model.recordState.getValue());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetOnTheBeautyFilterAndReshapePanelsRestoresTheirDefaultsByATap() throws Exception {
        BeautyViewModel looks = BeautyViewModel.getInstance();
        // getValue gives the live map. The assertion below holds only if reset writes the defaults
        // into this same map.
        Map<Integer, Double> beauty = looks.beautyIntensities.getValue();
        beauty.put(0, 7.0);
        looks.beautyIntensities.setValue(beauty, new BeautyIntensityUpdateEvent(0, beauty));
        // openTab returns the panel now shown, and the reset control is looked up inside that
        // panel; here it is an image view, while tabs 4 and 3 use a text view.
        tapCentre(openTab(2).findViewById(R.id.iv_reset));
        assertEquals(BeautyViewModel.defaultBeautyIntensities, beauty);

        // Selecting filter 1001 means a filter is set before reset.
        looks.selectedFilterId.setValue(1001L, new SelectedFilterEvent(null));
        allowNextTap();
        tapCentre(openTab(4).findViewById(R.id.tv_reset));
        assertTrue(looks.isFilterNone());

        Map<Integer, Double> shapes = looks.shapeIntensities.getValue();
        shapes.put(1, 70.0);
        looks.shapeIntensities.setValue(shapes, new ShapeIntensityUpdateEvent(1, shapes));
        allowNextTap();
        tapCentre(openTab(3).findViewById(R.id.tv_reset));
        assertEquals(BeautyViewModel.defaultShapeIntensities, shapes);
    }

    @Test
    public void rearFlashOnAndAutoReachTheCamera() throws Exception {
        AppConfig.getInstance().cameraMode.setValue(1, new CameraModeChangeEvent());
        AppConfig.getInstance().frontCamera.setValue(false, new SwitchCameraEvent());
        showPreview();
        CameraTopPanel top = (CameraTopPanel) activity.viewBinding.topContainer.getChildAt(0);
        CameraController camera = activity.getCaptureController().cameraController;

        top.binding.btnFlashlight.performClick();
        await(() -> camera.device.flashMode == CameraDevice.FLASH_ON);
        // Two more presses, each let through by its own reset, must end in auto flash with the
        // torch off.
        for (int i = 0; i < 2; i++) {
            allowNextTap();
            top.binding.btnFlashlight.performClick();
        }
        await(() -> camera.device.flashMode == CameraDevice.FLASH_AUTO && !camera.device.torch);
    }

    /** Opens a tab as its button does and lets the panels' slide finish; gives the panel shown. */
    private View openTab(int tab) throws InterruptedException {
        // Tab changes go through the shared model, as the tab buttons do.
        AppConfig.getInstance().selectedTab.setValue(tab, new SelectedTabChangeEvent(tab, 1));
        // 400 ms of looper time lets the panels' slide animation finish before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ViewGroup panels = activity.viewBinding.bottomContainer;
        for (int i = 0; i < panels.getChildCount(); i++) {
            // The first visible child is taken as the panel; if none is visible, null is returned
            // and the caller fails on it.
            if (panels.getChildAt(i).getVisibility() == View.VISIBLE) return panels.getChildAt(i);
        }
        return null;
    }

    /** A finger's tap at the middle of view, given to the window as the system gives it. */
    static void tapCentre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the view's centre, so the tap hits it wherever it sits in the
        // layout.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        // Dispatching from the root view sends the events through every parent's touch handling,
        // as a real tap would. Down at 0 ms and up at 10 ms at the same point make a click.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs click handlers that were posted instead of run at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void showPreview() throws InterruptedException {
        // Work posted during setup runs first, before the surface callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        PreviewView preview = activity.getCaptureController().previewView;
        // The system's part: the preview's surface appears.
        preview.surfaceCreated(preview.getHolder());
        // The surface reports 720×1280 at format 1.
        preview.surfaceChanged(preview.getHolder(), 1, 720, 1280);
        // As on a phone, the controls are used once the preview shows: lens open, viewport set.
        await(() -> activity.getCaptureController().cameraController.ready
                && activity.getCaptureController().renderer.viewport.width > 0);
    }

    @Test
    public void tallRatiosTakeTheTallCameraInputAndSwitchingOpensTheOtherLens() throws Exception {
        showPreview();
        CameraTopPanel top = (CameraTopPanel) activity.viewBinding.topContainer.getChildAt(0);
        CameraController camera = activity.getCaptureController().cameraController;
        AppConfig model = AppConfig.getInstance();

        top.binding.ivRatio916.performClick();
        // A 9:16 ratio switches the camera to a picture 2560 high, and a 3:4 ratio to one 1920
        // high.
        await(() -> camera.device.takePicture().getHeight() == 2560);
        ViewPort viewPort = model.viewPort.getValue();
        // The viewport height follows from the width with integer division: a width of 720 gives
        // 720*16/9 = 1280.
        assertEquals(viewPort.width * 16 / 9, viewPort.height);
        allowNextTap();
        top.binding.ivRatio34.performClick();
        await(() -> camera.device.takePicture().getHeight() == 1920);
        assertEquals(model.viewPort.getValue().width * 4 / 3, model.viewPort.getValue().height);

        // The current lens is saved so that the switch can be detected by its change.
        boolean front = camera.device.front;
        allowNextTap();
        top.binding.btnSwitchCamera.performClick();
        await(() -> camera.device.front != front);
    }

    @Test
    public void aSegmentPausesOnlyAfterASecondAndNoneStartsAtTheFiveMinuteCap() throws Exception {
        AppConfig model = AppConfig.getInstance();
        model.cameraMode.setValue(2, new CameraModeChangeEvent());
        VideoSegment segment = new VideoSegment();
        // 900_000 µs is 0.9 s, short of a second.
        segment.duration = 900_000L;
        model.addSegment(segment);
        model.recordState.setValue(3, new CameraRecordStateChangeEvent(3));
        shadowOf(Looper.getMainLooper()).idle();

        activity.viewBinding.shutterView.performClick();
        // Under a second, the shutter press logs no pause event.
        assertFalse(logged("pelnovia_video_pause"));
        // At exactly 1_000_000 µs the pause goes through, so one full second is enough.
        segment.duration = 1_000_000L;
        allowNextTap();
        activity.viewBinding.shutterView.performClick();
        assertTrue(logged("pelnovia_video_pause"));

        // 300 whole seconds is the five-minute cap.
        model.totalDuration.setValue(300, new TotalVideoDurationChangeEvent());
        model.recordState.setValue(4, new CameraRecordStateChangeEvent(4));
        shadowOf(Looper.getMainLooper()).idle();
        allowNextTap();
        activity.viewBinding.shutterView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // At the cap the shutter shows this toast and logs no shoot event.
        assertEquals(activity.getString(R.string.cz), ShadowToast.getTextOfLatestToast());
        assertFalse(logged("pelnovia_video_shoot"));
    }

    @Test
    public void twoSegmentsAreMergedIntoOneSavedVideoAndOneThatFailsIsKept() throws Exception {
        showPreview();
        AppConfig model = AppConfig.getInstance();
        String[] saved = {null};
        model.mediaTaken.observeForever(event -> saved[0] = ((MediaTakenEvent) event).path);
        File dir = new File(activity.getCacheDir(), "video");
        // 30 and 45 frames at 1/30 s each make clips of 1 s and 1.5 s.
        for (int frames : new int[]{30, 45}) {
            VideoSegment segment = new VideoSegment();
            segment.path = writeClip(new File(activity.getCacheDir(), "segment" + frames + ".mp4"), frames);
            segment.width = 720;
            segment.height = 1280;
            // Multiplying before dividing keeps the duration exact: 45 * 1_000_000 / 30 =
            // 1_500_000 µs.
            segment.duration = frames * 1_000_000L / 30;
            model.addSegment(segment);
        }
        model.cameraMode.setValue(2, new CameraModeChangeEvent());
        model.recordState.setValue(4, new CameraRecordStateChangeEvent(4));
        shadowOf(Looper.getMainLooper()).idle();
        CameraModePanel modePanel = (CameraModePanel) activity.viewBinding.bottomContainer.getChildAt(0);

        ((ViewGroup) modePanel.actions).getChildAt(1).performClick();
        await(() -> saved[0] != null);

        assertTrue(saved[0].endsWith(".mp4"));
        assertTrue(model.segments.getValue().isEmpty());
        // The merged file is written into the cache's video folder with a temp_ prefix, and only
        // the first match is inspected.
        File[] merged = dir.listFiles((folder, name) -> name.startsWith("temp_"));
        Track video = MovieCreator.build(merged[0].getPath()).getTracks().get(0);
        assertEquals("vide", video.getHandler());
        // The merged file has one video track holding all 30 + 45 = 75 samples.
        assertEquals(75, video.getSamples().size());

        // A segment that can't be merged is kept, paused, to save again.
        File broken = new File(activity.getCacheDir(), "broken.mp4");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Three bytes are not an MP4, so merging this segment must fail.
            out.write(new byte[]{1, 2, 3});
        }
        VideoSegment segment = new VideoSegment();
        segment.path = broken.getPath();
        model.addSegment(segment);
        model.recordState.setValue(4, new CameraRecordStateChangeEvent(4));
        shadowOf(Looper.getMainLooper()).idle();
        allowNextTap();
        ((ViewGroup) modePanel.actions).getChildAt(1).performClick();
        // A failed save shows this toast and sets the record state back to 4, so the user can save
        // again.
        await(() -> activity.getString(R.string.cr).equals(ShadowToast.getTextOfLatestToast())
                && model.recordState.getValue() == 4);
        assertTrue(broken.exists());
        assertEquals(1, model.segments.getValue().size());
    }

    /** An MP4 holding one video track of the given number of 1/30 s frames. */
    private static String writeClip(File file, int frames) throws Exception {
        List<Sample> samples = new ArrayList<>();
        for (int i = 0; i < frames; i++) {
            // Each sample holds four fixed bytes followed by the frame index as one byte, so the
            // samples' contents differ.
            samples.add(new SampleImpl(ByteBuffer.wrap(new byte[]{0, 0, 0, 1, (byte) i})));
        }
        long[] durations = new long[frames];
        // Every sample lasts one unit of the timescale of 30 set below, which is 1/30 s.
        Arrays.fill(durations, 1);
        TrackMetaData meta = new TrackMetaData();
        meta.setTimescale(30);
        meta.setWidth(720);
        meta.setHeight(1280);
        SampleDescriptionBox description = new SampleDescriptionBox();
        // A sample description with one visual entry of type avc1 is enough for the builder and
        // for MovieCreator to read the track back.
        description.addBox(new VisualSampleEntry("avc1"));
        Movie movie = new Movie();
        // The anonymous track supplies just what DefaultMp4Builder reads: description, durations,
        // metadata, handler and samples.
        movie.addTrack(new AbstractTrack("clip") {
            public SampleDescriptionBox getSampleDescriptionBox() { return description; }
            public long[] getSampleDurations() { return durations; }
            public TrackMetaData getTrackMetaData() { return meta; }
            public String getHandler() { return "vide"; }
            public List<Sample> getSamples() { return samples; }
            public void close() { }
        });
        try (FileOutputStream out = new FileOutputStream(file)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        return file.getPath();
    }

    @Test
    public void theSliderShowsThePickedBeautyAndSetsItsIntensity() {
        BeautyViewModel looks = BeautyViewModel.getInstance();
        // The intensity is put into the live map without setValue; selecting beauty 0 next makes
        // the slider read it.
        looks.beautyIntensities.getValue().put(0, 30.0);
        looks.selectedBeautyId.setValue(0, new SelectedBeautyEvent(0));
        AppConfig.getInstance().selectedTab.setValue(2, new SelectedTabChangeEvent(2, 1));
        BeautyCameraSeekbarView slider = activity.findViewById(R.id.camera_seekbar);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(30, slider.binding.seekbar.getProgress());

        // The listener is called directly with fromUser set to true, as a drag would call it;
        // progress 80 is stored as 80.0.
        slider.binding.seekbar.onProgressChanged(slider.binding.seekbar, 80, true);
        assertEquals(80.0, looks.beautyIntensities.getValue().get(0), 0);
        AppConfig.getInstance().selectedTab.setValue(0, new SelectedTabChangeEvent(0, 1));
        // Leaving tab 2 hides the slider as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, slider.getVisibility());
    }

    @Test
    public void theNoFaceHintShowsOnTheReshapeTabUntilTheDetectorFindsAFace() throws Exception {
        showPreview();
        AppConfig model = AppConfig.getInstance();
        model.recordState.setValue(0, new CameraRecordStateChangeEvent(0));
        // The renderer's listener is called directly in place of the detector's callbacks.
        FaceTracker.FaceDetectListener detector = activity.getCaptureController().renderer.detectListener;
        detector.onFaceDetected(false);
        model.selectedTab.setValue(3, new SelectedTabChangeEvent(3, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.viewBinding.noFaceView.getVisibility());

        detector.onFaceDetected(true);
        // Hiding the hint may be posted, so the test waits instead of asserting at once.
        await(() -> activity.viewBinding.noFaceView.getVisibility() == View.GONE);

        // The first recording of the screen hides it too.
        detector.onFaceDetected(false);
        await(() -> activity.viewBinding.noFaceView.getVisibility() == View.VISIBLE);
        model.cameraMode.setValue(2, new CameraModeChangeEvent());
        model.recordState.setValue(3, new CameraRecordStateChangeEvent(3));
        shadowOf(Looper.getMainLooper()).idle();
        // Entering video mode with record state 3 hides the hint even though no face is found.
        assertEquals(View.GONE, activity.viewBinding.noFaceView.getVisibility());
        // The record state goes back to 0 so the shared model carries no recording into later
        // tests.
        model.recordState.setValue(0, new CameraRecordStateChangeEvent(0));
    }

    private static boolean logged(String event) {
        // Matches any log under the Analytics tag whose message ends with a colon, a space and the
        // event name.
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.endsWith(": " + event));
    }

    static void allowNextTap() throws Exception {
        // The last accepted tap is kept across tests, while the clock starts again in each.
        Field lastClick = StringUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // The field is static, so the target object is null; 0 places the last tap far enough back
        // that the next one is accepted.
        lastClick.setLong(null, 0);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s of real time and of looper time, because some work
        // runs on other threads and some is posted to the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // After a timeout the condition is checked one last time, so a wait that never succeeds
        // fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void videoModeTurnsTheShutterIntoARecordButton() {
        CameraModePanel modePanel = (CameraModePanel) activity.viewBinding.bottomContainer.getChildAt(0);
        modePanel.modeView.videoText.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, (int) AppConfig.getInstance().cameraMode.getValue());
        // Video mode is 2 in the model and puts the shutter in its mode 1.
        assertEquals(1, activity.viewBinding.shutterView.mode);
    }

    @Test
    public void aRatioOptionSetsTheRatioAndClosesTheCurtainOntoIt() {
        CameraTopPanel top = (CameraTopPanel) activity.viewBinding.topContainer.getChildAt(0);
        top.binding.ivRatio11.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The 1:1 option stores ratio 3 and gives a ratio value of 1.0.
        assertEquals(3, (int) AppConfig.getInstance().ratio.getValue());
        assertEquals(1f, AppConfig.getInstance().getRatio(), 0f);
        Rect end = activity.viewBinding.curtainView.endRect;
        // The curtain closes onto a square, so its end rectangle has equal sides.
        assertEquals(end.width(), end.height());
    }
}
