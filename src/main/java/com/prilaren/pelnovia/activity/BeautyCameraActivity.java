/*
 * Runs the beauty camera screen: it builds the preview, top bar, bottom panels and shutter from
 * one layout, then reacts to values in the shared AppConfig and EventBusSetup singletons through
 * observers registered in onCreate and removed in onDestroy. The constructor resets some of those
 * shared values, so each new screen starts on tab 0 in photo mode (cameraMode 1). User actions
 * such as shutter taps, ratio picks and tab switches become calls on BeautyCameraHelper, mostly
 * run through its camera thread. Video state is a record state (0 idle, 3 recording, 4 paused, 2
 * while the saving dialog shows), a segment list and a total duration capped at 300 units, which
 * drive the shutter's progress ring, segment marks and blink.
 */
package com.prilaren.pelnovia.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import com.accarunit.beauty.camera.videocall.R;
import com.bumptech.glide.Glide;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.entity.VideoSegment;
import com.prilaren.pelnovia.viewmodel.event.CameraModeChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.CameraRecordStateChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.ClickAlbumBtnEvent;
import com.prilaren.pelnovia.viewmodel.event.ClickCloseBtnEvent;
import com.prilaren.pelnovia.viewmodel.event.ClickRatioSubPanelBtnEvent;
import com.prilaren.pelnovia.viewmodel.event.DetectFaceEvent;
import com.prilaren.pelnovia.viewmodel.event.FlashModeChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.HighlightLastSegmentEvent;
import com.prilaren.pelnovia.viewmodel.event.RatioChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedTabChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.ShowToastEvent;
import com.prilaren.pelnovia.viewmodel.event.SwitchCameraEvent;
import com.prilaren.pelnovia.viewmodel.event.TotalVideoDurationChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.VideoSegmentListChangeEvent;
import com.prilaren.pelnovia.widget.CameraCurtainView;
import com.prilaren.pelnovia.widget.RepeatToastView;
import com.prilaren.pelnovia.widget.ShutterView;

import app.shader.StringUtils;
import app.common.util.ScreenUtils;
import app.core.beauty.databinding.BeautyCameraBinding;
import app.render.PreviewView;
import app.camera.BeautyCameraHelper;
import app.analytics.AnalyticsTracker;
import app.beauty.panel.BeautyPresenter;
import app.beauty.panel.EffectPresenter;
import app.beauty.panel.FilterPresenter;
import app.beauty.panel.HighlightPresenter;
import app.beauty.panel.ReshapePresenter;
import app.beauty.panel.ShapeObserverPresenter;
import app.beauty.panel2.BeautyCameraBeautyView;
import app.beauty.panel2.BeautyCameraFilterView;
import app.beauty.panel2.BeautyCameraShapeView;
import app.beauty.panel2.CameraTopPanel;
import app.beauty.panel2.EffectPanel;
import app.beauty.resource.BeautyEventRouter;
import app.behavior.FileUtils;
import app.pelnovia.listeners.BeautyCameraConsumer;
import app.pelnovia.viewmodel.AppConfig;
import app.pelnovia.viewmodel.EventBusSetup;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.LoadingDialog;
import app.core.beauty.view.CurtainAnimatorListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeautyCameraActivity extends BaseActivity {

    /**
     * Set only in onCreate once every required view is found; most handlers below read it without
     * a null check, so they rely on onCreate having completed.
     */
    public BeautyCameraBinding viewBinding;
    /**
     * Created lazily by getCaptureController; some paths such as onShutterClick, onPause and
     * onResume read the field directly and so depend on an earlier getter call, for example the
     * one posted in onCreate.
     */
    public BeautyCameraHelper captureController;
    public ShapeObserverPresenter topPresenter;
    public HighlightPresenter modePresenter;
    public EffectPresenter effectPresenter;
    public BeautyPresenter beautyPresenter;
    public ReshapePresenter reshapePresenter;
    public FilterPresenter filterPresenter;
    public LoadingDialog savingDialog;
    /**
     * Maps an event class name to the observer registered for it, so onDestroy can look up each
     * channel by that key and remove exactly the observer added here.
     */
    public final Map<String, Observer> observers = new HashMap<>();
    public final AppConfig viewModel;
    public final EventBusSetup faceViewModel;

    /**
     * Resets the shared singleton before any view exists: tab 0, not busy, no segment highlight,
     * photo mode. Because AppConfig is shared, values left by an earlier camera screen would
     * otherwise leak into this one.
     */
    public BeautyCameraActivity() {
        AppConfig config = AppConfig.getInstance();
        config.selectedTab.setValue(0, null);
        config.isBusy.setValue(false, null);
        config.highlightLastSegment.setValue(false, null);
        config.cameraMode.setValue(1, null);
        viewModel = config;
        faceViewModel = EventBusSetup.getInstance();
    }

    /**
     * Shows a toast only for a non-null event with a non-empty string; empty or missing text is
     * ignored.
     */
    public void onShowToast(ShowToastEvent event) {
        if (event != null && StringUtils.isNotEmpty(event.toastStr)) {
            viewBinding.toastView.show(event.toastStr);
        }
    }

    /**
     * Converts totalDuration into the scaled unit (one unit equals 1E06) and clamps it at 3E08,
     * the recording limit. Reaching the limit calls captureImage, the same call the shutter uses
     * to pause, so recording stops at the cap. Example: totalDuration 120 gives 1.2E08 and
     * progress 0.4; totalDuration 400 clamps to 3E08, triggers captureImage and gives progress
     * 1.0.
     */
    public final void onTotalDurationChanged(Object o) {
        long duration = Math.min(300000000L, viewModel.totalDuration.getValue() * 1000000);
        if (duration >= 300000000L) {
            captureController.captureImage();
        }

        // Dividing the clamped value by the limit keeps progress in the range 0 to 1.
        float progress = duration / 3E08F;
        viewBinding.shutterView.setProgress(progress);
    }

    /**
     * Turns the segment list into cumulative end points on the same 0 to 1 scale as the progress
     * ring. Example: segment durations 6E07 and 9E07 give marks 0.2 and 0.5. An empty list leaves
     * no marks.
     */
    public final void onSegmentListChanged(Object o) {
        List<VideoSegment> segments = viewModel.segments.getValue();
        List<Float> segmentPoints = new ArrayList<>();
        long startPoint = 0L;
        for (int i = 0; i < segments.size(); i++) {
            startPoint += segments.get(i).duration;
            segmentPoints.add(startPoint / 3E08F);
        }

        ShutterView shutterView = viewBinding.shutterView;
        // Replaces the marks in place rather than adding to them, then invalidate makes the
        // shutter redraw with the new list.
        shutterView.segmentMarks.clear();
        shutterView.segmentMarks.addAll(segmentPoints);
        shutterView.invalidate();
    }

    /**
     * The "no face" hint is shown only when no face is detected, the selected tab is neither 0 nor
     * 4, and the record state is 0; any one of the other conditions hides it. It is re-evaluated
     * on face, tab and record state changes.
     */
    public final void updateNoFaceView() {
        Integer selectedTab = viewModel.selectedTab.getValue();
        if (faceViewModel.detectFace.getValue() || selectedTab == 0 || selectedTab == 4
                || viewModel.recordState.getValue() != 0) {
            viewBinding.noFaceView.setVisibility(View.GONE);
        } else {
            viewBinding.noFaceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Blinks the span of the newest segment while the highlight flag is set and recording is
     * paused (state 4); in any other combination the highlight range is cleared and its animator
     * stopped.
     */
    public final void updateShutterHighlight() {
        boolean highlightLastSegment = viewModel.highlightLastSegment.getValue();
        int state = viewModel.recordState.getValue();
        if (highlightLastSegment && state == 4) {
            ShutterView shutterView = viewBinding.shutterView;
            List<Float> marks = shutterView.segmentMarks;
            // With no marks there is nothing to highlight, so the view keeps whatever range and
            // animator it already has.
            if (marks != null && marks.size() > 0) {
                // blink the range of the last recorded segment
                float start;
                // The newest segment starts at the previous mark, or at 0 when it is the only one.
                // Example: marks [0.2, 0.5] give range [0.2, 0.5]; marks [0.3] give [0, 0.3].
                if (shutterView.segmentMarks.size() == 1) {
                    start = 0.0F;
                } else {
                    start = shutterView.segmentMarks.get(shutterView.segmentMarks.size() - 2);
                }
                shutterView.highlightRange = new float[]{start,
                        shutterView.segmentMarks.get(shutterView.segmentMarks.size() - 1)};
                // The old animator is cancelled and stripped of listeners before replacement, so
                // only one animator ever updates the view; otherwise two infinite animators would
                // fight over the same range.
                if (shutterView.highlightAnimator != null) {
                    shutterView.highlightAnimator.cancel();
                    shutterView.highlightAnimator.removeAllListeners();
                    shutterView.highlightAnimator.removeAllUpdateListeners();
                    shutterView.highlightAnimator = null;
                }
                // Values run 1, 0, 1, 0, 1 linearly over 2000 ms and repeat forever, so the
                // segment blinks twice every two seconds until the else branch cancels it.
                shutterView.highlightAnimator = ValueAnimator.ofFloat(1.0F, 0.0F, 1.0F, 0.0F, 1.0F);
                shutterView.highlightAnimator.setRepeatCount(ValueAnimator.INFINITE);
                shutterView.highlightAnimator.setDuration(2000L);
                shutterView.highlightAnimator.setInterpolator(new LinearInterpolator());
                shutterView.highlightAnimator.addUpdateListener(animation -> shutterView.onHighlightAnimUpdate(animation));
                shutterView.highlightAnimator.start();
            }
        } else {
            ShutterView shutterView = viewBinding.shutterView;
            shutterView.highlightRange = null;
            if (shutterView.highlightAnimator != null) {
                shutterView.highlightAnimator.cancel();
                shutterView.highlightAnimator.removeAllListeners();
                shutterView.highlightAnimator.removeAllUpdateListeners();
                shutterView.highlightAnimator = null;
            }
        }
    }

    /**
     * Lazily creates the single camera helper; every later call through this getter reuses the
     * same instance.
     */
    public BeautyCameraHelper getCaptureController() {
        if (captureController == null) {
            captureController = new BeautyCameraHelper();
        }

        return captureController;
    }

    /**
     * Builds the saving dialog once, non-cancelable and without a title, so the same instance can
     * be shown and later dismissed by onRecordStateChanged.
     */
    public LoadingDialog getSavingDialog() {
        if (savingDialog == null) {
            LoadingDialog dialog = new LoadingDialog();
            dialog.setCancelable(false);
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fq);
            savingDialog = dialog;
        }

        return savingDialog;
    }

    /**
     * Opens the album screen on top of the camera; the camera screen is not finished.
     */
    public final void onAlbumClicked(Object o) {
        Intent intent = new Intent(this, AlbumActivity.class);
        startActivity(intent);
    }

    /**
     * Routes a shutter tap by camera mode and record state, then logs a shared "pelnovia_shoot"
     * event for every path that does not return early. Taps rejected by StringUtils.canClick are
     * dropped before anything runs.
     */
    public void onShutterClick(View v) {
        if (!StringUtils.canClick()) {
            return;
        }

        int mode = viewModel.cameraMode.getValue();
        if (mode == 1) {
            // photo mode
            captureController.restoreBrightness();
            AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_photo_shoot", "behavior_wafilter", "gp_1.3.0");
        } else if (viewModel.recordState.getValue() == 0
                || viewModel.recordState.getValue() == 4) {
            // idle or paused: start or resume recording
            if (viewModel.totalDuration.getValue() * 1000000 >= 300000000L) {
                StringUtils.showToast(getString(R.string.cz));
            } else {
                // The audio permission is read on the UI thread and passed into the recording
                // call, so a segment is still recorded without audio when the permission is
                // missing.
                boolean hasAudioPermission = ContextCompat.checkSelfPermission(FileUtils.context,
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                BeautyCameraHelper helper = captureController;
                // The helper's postRecordStopped is handed to recordSegment as its callback, and
                // the whole recording start runs on the camera thread.
                Runnable onStarted = helper::postRecordStopped;
                helper.runOnCameraThread(() -> helper.recordSegment(hasAudioPermission, onStarted));
                // The record state is still the value before the camera thread runs, so state 4
                // here means the tap resumes a paused recording and logs a restart.
                if (viewModel.recordState.getValue() == 4) {
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_video_restart", "behavior_wafilter", "gp_1.3.0");
                }
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_video_shoot", "behavior_wafilter", "gp_1.3.0");
            }
        } else if (viewModel.recordState.getValue() == 3) {
            // recording: pause once the current segment is long enough
            List<VideoSegment> segments = viewModel.segments.getValue();
            // Segment durations are in the scaled unit, so 1E06 equals one unit of totalDuration.
            // A pause is refused while the list is empty or the newest segment is shorter than
            // that, and the shared "pelnovia_shoot" event is then skipped too.
            if (segments.isEmpty() || segments.get(segments.size() - 1).duration < 1E06F) {
                return;
            }

            captureController.captureImage();
            AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_video_pause", "behavior_wafilter", "gp_1.3.0");
        }

        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_shoot", "behavior_wafilter", "gp_1.3.0");
    }

    /**
     * Hides the curtain overlay that onRatioSubPanelClick makes visible.
     */
    public void hideCurtain(Object o) {
        viewBinding.curtainView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The back event is logged before any decision, so it is recorded even when back is
        // ignored or a confirm dialog is shown.
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_back", "behavior_wafilter", "gp_1.3.0");

        // Video mode
        if (viewModel.cameraMode.getValue() == 2) {
            Integer recordState = viewModel.recordState.getValue();
            // Back is ignored while a segment is recording (state 3); the user must pause first.
            if (recordState == 3) {
                // recording
                return;
            } else if (recordState != 0) {
                // recorded segments would be lost
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setCancelable(false);
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fq);
                dialog.listener = () -> getCaptureController().runAfterCapture(this::finish);
                dialog.show(this.getSupportFragmentManager(), "QuitWithoutSavingDial");
                return;
            }
        }

        // Photo mode, or video mode in state 0, falls through to the default back behaviour.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Immersive mode is applied before super.onCreate, and again in onResume.
        useImmersiveMode = true;
        BaseActivity.applyImmersiveMode(this);
        super.onCreate(savedInstanceState);

        View root = View.inflate(this, R.layout.a7, null);
        setContentView(root);
        // missingId always holds the id of the view being looked up next, so the exception below
        // names the first missing view.
        int missingId = R.id.camera_container;
        FrameLayout cameraContainer = root.findViewById(R.id.camera_container);
        if (cameraContainer != null) {
            missingId = R.id.curtain_view;
            CameraCurtainView curtainView = root.findViewById(R.id.curtain_view);
            if (curtainView != null) {
                missingId = R.id.fl_bottom_container;
                FrameLayout bottomContainer = root.findViewById(R.id.fl_bottom_container);
                if (bottomContainer != null) {
                    missingId = R.id.fl_top_container;
                    FrameLayout topContainer = root.findViewById(R.id.fl_top_container);
                    if (topContainer != null) {
                        missingId = R.id.shutter_view;
                        ShutterView shutterView = root.findViewById(R.id.shutter_view);
                        if (shutterView != null) {
                            missingId = R.id.toast_view;
                            RepeatToastView toastView = root.findViewById(R.id.toast_view);
                            if (toastView != null) {
                                missingId = R.id.tv_no_face;
                                TextView noFaceView = root.findViewById(R.id.tv_no_face);
                                if (noFaceView != null) {
                                    // Every required view was found, so the binding can be built;
                                    // the wrapped code only runs on this path, and any missing
                                    // view falls through to the exception below.
                                    this.viewBinding = new BeautyCameraBinding((ConstraintLayout) root, cameraContainer, curtainView, bottomContainer, topContainer, shutterView, toastView, noFaceView);
                                    if (this.modePresenter == null) {
                                        this.modePresenter = new HighlightPresenter(this);
                                    }
                                    // The camera mode panel is added first because tab 0 is the
                                    // initial tab; onSelectedTabChanged later re-uses this same
                                    // panel for tab 0 without adding it again.
                                    viewBinding.bottomContainer.addView(this.modePresenter.getCameraModePanel());
                                    // Attaching the camera is posted so it runs after the
                                    // container is laid out and has a size.
                                    viewBinding.cameraContainer.post(() -> getCaptureController().attachToContainer(this, viewBinding.cameraContainer));

                                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) viewBinding.topContainer.getLayoutParams();
                                    // If the layout gave no params, a full-width, 70 dp high
                                    // default is used before the margin is set.
                                    if (lp == null) {
                                        lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(70));
                                    }
                                    // Top margin is the status bar height minus 11 dp, never
                                    // negative. Example: a 24 dp status bar gives a 13 dp margin;
                                    // an 8 dp one gives 0. onRatioSubPanelClick uses the same
                                    // formula for statusHeight, so both must change together.
                                    lp.topMargin = Math.max(0, ScreenUtils.getStatusBarHeight(this) - ScreenUtils.dpToPx(11));
                                    viewBinding.topContainer.setLayoutParams(lp);
                                    if (this.topPresenter == null) {
                                        this.topPresenter = new ShapeObserverPresenter(this);
                                    }
                                    // The top panel is created once per presenter, with the
                                    // presenter as its callback, before being added to the top
                                    // container.
                                    if (topPresenter.topPanel == null) {
                                        topPresenter.topPanel = new CameraTopPanel(topPresenter.context);
                                        topPresenter.topPanel.setCallback(topPresenter);
                                    }
                                    viewBinding.topContainer.addView(topPresenter.topPanel);

                                    viewBinding.shutterView.setOnClickListener(this::onShutterClick);

                                    // Each observeForever result is stored under its event class
                                    // name; the key must be the same string onDestroy passes to
                                    // LiveEventBus.get, or removal would miss the observer.
                                    observers.put(ClickCloseBtnEvent.class.toString(), viewModel.clickCloseBtn.observeForever(this::onCloseClicked));
                                    observers.put(ClickAlbumBtnEvent.class.toString(), viewModel.clickAlbumBtn.observeForever(this::onAlbumClicked));
                                    observers.put(ClickRatioSubPanelBtnEvent.class.toString(), viewModel.clickRatioSubPanelBtn.observeForever(this::onRatioSubPanelClick));
                                    observers.put(SwitchCameraEvent.class.toString(), viewModel.frontCamera.observeForever(this::onSwitchCamera));
                                    observers.put(RatioChangeEvent.class.toString(), viewModel.ratio.observeForever(this::onRatioChanged));
                                    observers.put(FlashModeChangeEvent.class.toString(), viewModel.flashMode.observeForever(this::onFlashModeChanged));
                                    observers.put(SelectedTabChangeEvent.class.toString(), viewModel.selectedTab.observeForever(this::onSelectedTabChanged));
                                    observers.put(CameraModeChangeEvent.class.toString(), viewModel.cameraMode.observeForever(this::onCameraModeChanged));
                                    observers.put(CameraRecordStateChangeEvent.class.toString(), viewModel.recordState.observeForever(this::onRecordStateChanged));
                                    observers.put(VideoSegmentListChangeEvent.class.toString(), viewModel.segments.observeForever(this::onSegmentListChanged));
                                    observers.put(TotalVideoDurationChangeEvent.class.toString(), viewModel.totalDuration.observeForever(this::onTotalDurationChanged));
                                    observers.put(DetectFaceEvent.class.toString(), faceViewModel.detectFace.observeForever(this::onDetectFaceChanged));
                                    observers.put(HighlightLastSegmentEvent.class.toString(), viewModel.highlightLastSegment.observeForever(this::onHighlightLastSegment));
                                    // The toast channel is subscribed directly on LiveEventBus
                                    // with the class-name key, and the observer is kept in the
                                    // same map so onDestroy removes it like the others.
                                    String toastKey = ShowToastEvent.class.toString();
                                    Observer toastObserver = event -> onShowToast((ShowToastEvent) event);
                                    LiveEventBus.get(ShowToastEvent.class.toString()).observeForever(toastObserver);
                                    observers.put(toastKey, toastObserver);

                                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_enter", "behavior_wafilter", "gp_1.3.0");
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId holds that view's id, so the message
        // names its resource.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    /**
     * Only close clicks tagged with page 1 are handled here, and they take the same path as the
     * system back button, including its recording checks.
     */
    public final void onCloseClicked(Object o) {
        if (o instanceof ClickCloseBtnEvent && ((ClickCloseBtnEvent) o).page == 1) {
            onBackPressed();
        }
    }

    /**
     * A camera switch restarts the camera on the camera thread; the new facing is read from the
     * shared value, not from the event.
     */
    public final void onSwitchCamera(Object o) {
        BeautyCameraHelper helper = getCaptureController();
        helper.runOnCameraThread(helper::startCamera);
    }

    public final void onFlashModeChanged(Object o) {
        BeautyCameraHelper helper = getCaptureController();
        helper.runOnCameraThread(helper::updateFlash);
    }

    /**
     * Video mode (2) puts the shutter in mode 1 and warns once per switch if the microphone
     * permission is missing; any other camera mode puts it in mode 0.
     */
    public final void onCameraModeChanged(Object o) {
        int mode = viewModel.cameraMode.getValue();
        if (mode == 2) {
            viewBinding.shutterView.setMode(1);
            boolean noPermission = ContextCompat.checkSelfPermission(FileUtils.context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
            if (noPermission) {
                StringUtils.showToast(getString(R.string.cp));
            }
            AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_video", "behavior_wafilter", "gp_1.3.0");
        } else {
            viewBinding.shutterView.setMode(0);
            AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_photo", "behavior_wafilter", "gp_1.3.0");
        }
    }

    /**
     * A ratio change reopens the camera on the camera thread so the preview matches the new ratio.
     */
    public final void onRatioChanged(Object o) {
        BeautyCameraHelper helper = getCaptureController();
        helper.runOnCameraThread(helper::openCamera);
    }

    /**
     * In video mode the shutter look follows the record state: paused 4 maps to shutter mode 3,
     * recording 3 to 2, idle 0 to 1; other states keep the current shutter mode.
     */
    public final void onRecordStateChanged(Object o) {
        int mode = viewModel.cameraMode.getValue();
        int recordState = viewModel.recordState.getValue();
        if (mode == 2) {
            if (recordState == 4) {
                viewBinding.shutterView.setMode(3);
            } else if (recordState == 3) {
                viewBinding.shutterView.setMode(2);
            } else if (recordState == 0) {
                viewBinding.shutterView.setMode(1);
            }

            // The saving dialog is shown only in state 2. It is the single instance from
            // getSavingDialog, so every other state dismisses that same dialog once it is shown
            // (one never shown has no fragment manager to dismiss it from).
            if (recordState == 2) {
                getSavingDialog().show(this.getSupportFragmentManager(), "SavingVideoDialog");
            } else if (getSavingDialog().isAdded()) {
                getSavingDialog().dismiss();
            }
        }

        // The no-face hint and segment blink both depend on the record state, so they are
        // refreshed on every change, in either camera mode.
        updateNoFaceView();
        updateShutterHighlight();
    }

    /**
     * Face detection only affects the no-face hint.
     */
    public final void onDetectFaceChanged(Object o) {
        updateNoFaceView();
    }

    public final void onHighlightLastSegment(Object o) {
        updateShutterHighlight();
    }

    /**
     * Animates a curtain from the container's current on-screen rectangle to where the preview
     * will sit for the chosen ratio. The end rectangle is built from the container size (falling
     * back to the screen size before layout) and fixed bar heights in dp, and the curtain is
     * hidden again through BeautyCameraConsumer when it ends.
     */
    public final void onRatioSubPanelClick(Object o) {
        if (o instanceof ClickRatioSubPanelBtnEvent) {
            int ratioCode = ((ClickRatioSubPanelBtnEvent) o).ratioCode;
            Rect startRect = new Rect();
            viewBinding.cameraContainer.getGlobalVisibleRect(startRect);
            Rect endRect = new Rect();
            float ratio = viewModel.getRatio(ratioCode);
            int containerH = viewBinding.cameraContainer.getHeight() > 0 ? viewBinding.cameraContainer.getHeight() : ScreenUtils.getScreenHeight();
            int containerW = viewBinding.cameraContainer.getWidth() > 0 ? viewBinding.cameraContainer.getWidth() : ScreenUtils.getScreenWidth();
            // Uses the same status bar minus 11 dp, clamped at 0, as the top margin set in
            // onCreate.
            int statusHeight = Math.max(0, ScreenUtils.getStatusBarHeight(this) - ScreenUtils.dpToPx(11, this));
            int topHeight = ScreenUtils.dpToPx(70, this);
            int bottomHeight = ScreenUtils.dpToPx(163, this);
            int bottomTabHeight = ScreenUtils.dpToPx(50, this);
            int bottomBtnHeight = ScreenUtils.dpToPx(30, this);
            int ratioExtraHeight = ScreenUtils.dpToPx(16, this);

            // availableH is the band between the top bar and the 163 dp bottom panel.
            int availableH = containerH - statusHeight - topHeight - bottomHeight;
            // -1 means no fixed ratio: use the full height
            int currH = ratio != -1.0F ? (int) (containerW * ratio) : containerH;
            // A preview that fits is centred in the band. Example: container 2340 high,
            // statusHeight 60, top 210, bottom 489 gives availableH 1581; currH 1440 gives top
            // (141 / 2) + 270 = 340 and bottom (3021 / 2) + 270 = 1780.
            if (currH < availableH) {
                endRect.set(0, (availableH - currH) / 2 + statusHeight + topHeight, containerW, (availableH + currH) / 2 + statusHeight + topHeight);
            } else {
                // Taller previews are bottom-aligned: first just above the 50 dp tab row plus the
                // 30 dp button row, then ending 16 dp below the top of the tab row, and otherwise
                // starting at the top of the container. With ratio -1, currH equals containerH,
                // which is never below either bound, so the full-height case starts at 0.
                if (currH < containerH - bottomTabHeight - bottomBtnHeight) {
                    int top = containerH - bottomTabHeight - bottomBtnHeight - currH;
                    endRect.set(0, top, containerW, top + currH);
                } else if (currH < containerH - bottomTabHeight + ratioExtraHeight) {
                    int top = containerH - bottomTabHeight + ratioExtraHeight - currH;
                    endRect.set(0, top, containerW, top + currH);
                } else {
                    endRect.set(0, 0, containerW, currH);
                }
            }

            viewBinding.curtainView.setVisibility(View.VISIBLE);
            CameraCurtainView curtainView = viewBinding.curtainView;
            curtainView.startRect = startRect;
            curtainView.endRect = endRect;
            curtainView.duration = 1000L;
            // The consumer is created before the animation so the same end action runs both from
            // the animator listener and from the immediate path when a rectangle is missing.
            BeautyCameraConsumer onCurtainEnd = new BeautyCameraConsumer(this);
            if (curtainView.startRect != null && curtainView.endRect != null) {
                // The current rectangle is emptied and any previous animator is cancelled and
                // stripped, so a new ratio tap restarts the curtain instead of running two
                // animations.
                curtainView.currentRect.setEmpty();
                if (curtainView.animator != null) {
                    curtainView.animator.cancel();
                    curtainView.animator.removeAllUpdateListeners();
                    curtainView.animator.removeAllListeners();
                    curtainView.animator = null;
                }
                curtainView.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                curtainView.animator.setDuration(curtainView.duration);
                curtainView.animator.addUpdateListener(animation -> curtainView.onAnimUpdate(animation));
                curtainView.animator.addListener(new CurtainAnimatorListener(curtainView, onCurtainEnd));
                curtainView.animator.start();
            } else {
                onCurtainEnd.accept(null);
            }
        }
    }

    /**
     * Swaps the bottom panel for the selected tab on page 1 events and scales the shutter. Each
     * tab's presenter and panel are created on first use and reused afterwards.
     */
    public final void onSelectedTabChanged(Object o) {
        if (o instanceof SelectedTabChangeEvent) {
            SelectedTabChangeEvent event = (SelectedTabChangeEvent) o;
            if (event.page == 1) {
                View oldChild = null;
                // The first visible child is taken as the panel to slide out; panels that were
                // slid out earlier are INVISIBLE and so are skipped.
                for (int i = 0; i < viewBinding.bottomContainer.getChildCount(); i++) {
                    View child = viewBinding.bottomContainer.getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE) {
                        oldChild = child;
                        break;
                    }
                }

                View newChild = null;
                if (event.tab == 0) {
                    if (this.modePresenter == null) {
                        this.modePresenter = new HighlightPresenter(this);
                    }
                    // Tab 0 re-uses the mode panel added in onCreate, so this branch never adds it
                    // to the container.
                    newChild = this.modePresenter.getCameraModePanel();
                } else {
                    if (event.tab == 1) {
                        if (this.effectPresenter == null) {
                            this.effectPresenter = new EffectPresenter(this);
                        }
                        EffectPresenter presenter = this.effectPresenter;
                        if (presenter.effectPanel == null) {
                            presenter.effectPanel = new EffectPanel(presenter.context);
                            presenter.effectPanel.setCallback(presenter);
                        }
                        newChild = presenter.effectPanel;
                    } else if (event.tab == 2) {
                        if (this.beautyPresenter == null) {
                            this.beautyPresenter = new BeautyPresenter(this);
                        }
                        BeautyPresenter presenter = this.beautyPresenter;
                        if (presenter.beautyPanel == null) {
                            presenter.beautyPanel = new BeautyCameraBeautyView(presenter.context);
                            presenter.beautyPanel.setCallback(presenter);
                        }
                        newChild = presenter.beautyPanel;
                    } else if (event.tab == 3) {
                        if (this.reshapePresenter == null) {
                            this.reshapePresenter = new ReshapePresenter(this);
                        }
                        ReshapePresenter presenter = this.reshapePresenter;
                        if (presenter.shapePanel == null) {
                            presenter.shapePanel = new BeautyCameraShapeView(presenter.context);
                            presenter.shapePanel.setCallback(presenter);
                        }
                        newChild = presenter.shapePanel;
                    } else if (event.tab == 4) {
                        if (this.filterPresenter == null) {
                            this.filterPresenter = new FilterPresenter(this);
                        }
                        FilterPresenter presenter = this.filterPresenter;
                        if (presenter.filterPanel == null) {
                            presenter.filterPanel = new BeautyCameraFilterView(presenter.context);
                            presenter.filterPanel.setCallback(presenter);
                        }
                        newChild = presenter.filterPanel;
                    }

                    // A panel is added only if no view with its tag is already in the container,
                    // so re-selecting a tab reuses the panel instead of adding it twice.
                    if (newChild != null && viewBinding.bottomContainer.findViewWithTag(newChild.getTag()) == null) {
                        viewBinding.bottomContainer.addView(newChild);
                    }
                }

                View finalOldChild = oldChild;
                View finalNewChild = newChild;
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                // Over 300 ms the old panel's top margin grows from 0 to 213 dp and it turns
                // INVISIBLE at the end, while the new panel is made VISIBLE and its margin shrinks
                // from 213 dp to 0, so it slides up into place.
                animator.addUpdateListener(animation -> {
                    float fraction = (float) animation.getAnimatedValue();
                    if (finalOldChild != null) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) finalOldChild.getLayoutParams();
                        lp.topMargin = ScreenUtils.dpToPx(213 * fraction);
                        finalOldChild.setLayoutParams(lp);
                        if (fraction == 1) {
                            finalOldChild.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (finalNewChild != null) {
                        finalNewChild.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) finalNewChild.getLayoutParams();
                        lp.topMargin = ScreenUtils.dpToPx(213 * (1 - fraction));
                        finalNewChild.setLayoutParams(lp);
                    }
                });
                animator.setDuration(300);
                animator.start();

                // Leaving tab 0 runs the fraction from 0 to 1; returning to tab 0 runs it back
                // from 1 to 0.
                boolean shrinkShutter = event.tab != 0;
                ValueAnimator scaleAnimator;
                if (shrinkShutter) {
                    scaleAnimator = ValueAnimator.ofFloat(0, 1);
                } else {
                    scaleAnimator = ValueAnimator.ofFloat(1, 0);
                }
                scaleAnimator.addUpdateListener(animation -> {
                    float fraction = (float) animation.getAnimatedValue();
                    // Scale moves between 1.0 at fraction 0 and 5/7 (about 0.714) at fraction 1;
                    // the top margin moves from 37 dp to 127 dp, so on the other tabs the shutter
                    // shrinks and drops lower.
                    float scale = (1 - fraction) * 2 / 7 + 0.71428573F;
                    viewBinding.shutterView.setScaleX(scale);
                    viewBinding.shutterView.setScaleY(scale);

                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) viewBinding.shutterView.getLayoutParams();
                    lp.topMargin = ScreenUtils.dpToPx(Math.round(fraction * 90 + 37), this);
                    viewBinding.shutterView.setLayoutParams(lp);
                });
                scaleAnimator.setDuration(300);
                scaleAnimator.start();

                // Tabs 0 and 4 hide the no-face hint, so it is refreshed after each switch.
                updateNoFaceView();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Every stored observer is removed from its channel and the map emptied; observeForever
        // registrations are not tied to the lifecycle, so they would otherwise keep calling into
        // this destroyed activity.
        super.onDestroy();
        for (Map.Entry<String, Observer> entry : observers.entrySet()) {
            LiveEventBus.get(entry.getKey()).removeObserver(entry.getValue());
        }
        observers.clear();

        if (captureController != null) {
            BeautyEventRouter eventRouter = captureController.eventRouter;
            if (eventRouter != null) {
                // The event router is released with the helper's refocus as its callback.
                eventRouter.release(captureController::refocus);
            }
            PreviewView cameraView = captureController.previewView;
            if (cameraView != null) {
                // The preview and flash overlay are removed from the helper's container and their
                // references cleared, so the helper holds no views from this activity.
                captureController.container.removeView(cameraView);
                captureController.previewView = null;
            }
            View flashOverlay = captureController.flashOverlay;
            if (flashOverlay != null) {
                captureController.container.removeView(flashOverlay);
                captureController.flashOverlay = null;
            }
        }

        // Only presenters that were actually created, because their tab was opened, are released;
        // the top presenter releases its observers.
        if (this.topPresenter != null) {
            this.topPresenter.releaseObservers();
        }

        if (this.modePresenter != null) {
            this.modePresenter.release();
        }

        if (this.effectPresenter != null) {
            this.effectPresenter.release();
        }

        if (this.beautyPresenter != null) {
            this.beautyPresenter.release();
        }

        if (this.reshapePresenter != null) {
            this.reshapePresenter.release();
        }

        if (this.filterPresenter != null) {
            this.filterPresenter.release();
        }

        // Glide's memory cache is cleared as the screen goes away.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        // stop an ongoing recording
        if (viewModel.recordState.getValue() == 3) {
            captureController.captureImage();
        }
    }

    @Override
    public void onResume() {
        // Immersive mode is reapplied before super.onResume.
        BaseActivity.applyImmersiveMode(this);
        super.onResume();
        // If the camera or either storage permission is missing the screen closes; when the record
        // state is not idle, finishing waits until the helper's pending capture completes.
        if (ContextCompat.checkSelfPermission(FileUtils.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(FileUtils.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(FileUtils.context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            if (viewModel.recordState.getValue() != 0) {
                captureController.runAfterCapture(this::finish);
            } else {
                finish();
            }
        }
    }
}
