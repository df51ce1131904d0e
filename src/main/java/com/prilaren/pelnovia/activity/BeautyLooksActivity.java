/*
 * Runs a full-screen camera page: the camera feed is drawn through a GL renderer into a preview
 * view, with a beauty adjustment panel pinned to the bottom and the user's effect, filter, beauty
 * and shape choices kept in a JSON file. onCreate checks and binds the views, adds the panel and
 * tip, registers event-bus observers and posts initCameraAndPreview, which creates the camera
 * controller, renderer and preview. When onPreviewReady runs, it binds the camera, creates the
 * event router and queues restoring the saved choices into the shared view model. Starting a call
 * saves the choices and then finishes with a result asking for WhatsApp. onDestroy reports what
 * was in use, removes the observers, saves unless that already happened, and releases the panel,
 * router and camera.
 */
package com.prilaren.pelnovia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.accarunit.beauty.camera.videocall.R;
import com.annimon.stream.Optional;
import com.bumptech.glide.Glide;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.entity.BeautyItem;
import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.entity.ShapeItem;
import com.prilaren.pelnovia.entity.UserAdjustSetting;
import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.viewmodel.event.BeautyIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.DetectFaceEvent;
import com.prilaren.pelnovia.viewmodel.event.EffectIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.FilterIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.HideAdjustPanelViewAnimFinishEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedBeautyEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedShapeEvent;
import com.prilaren.pelnovia.viewmodel.event.ShapeIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.ShapeModeUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.ShowAdjustPanelViewEvent;
import com.prilaren.pelnovia.widget.CameraCircleFloatingView;
import com.prilaren.pelnovia.widget.RenderPerformanceView;

import app.shader.StringUtils;
import app.analytics.AnalyticsTracker;
import app.shader.base.storage.SettingsStore;
import app.common.util.ScreenUtils;
import app.shader.base.utils.ThreadUtils;
import app.core.beautycam.binding.ActivityBinding;
import app.camera.BeautyItemRegistry;
import app.camera.ConfigVersionStore;
import app.camera.DebugSettings;
import app.camera.PermissionRefusalStore;
import app.camera.PermissionRequester;
import app.camera.RateUsManager;
import app.camera.ShapeRegistry;
import app.behavior.FileUtils;
import app.behavior.WhatsAppPanelTracker;
import app.pelnovia.listeners.BeautyLooksCallback;
import app.beauty.panel.MainPanelPresenter;
import app.core.beautycam.render.CameraCallbackDefaults;
import app.render.CameraController;
import app.render.GlRenderer;
import app.render.PreviewView;
import app.render.GlRenderThread;
import app.render.ViewPort;
import app.beauty.resource.BeautyEventRouter;
import app.beauty.resource.EffectSelector;
import app.beauty.resource.FilterSelector;
import app.core.beautycam.view.FirstTimeTipView;
import app.ui.dialog.WhatsappUpgradeDialog;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.pelnovia.viewmodel.EditModel;
import app.pelnovia.viewmodel.EventBusSetup;
import app.shader.json.JsonUtils;
import app.util.BlendUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BeautyLooksActivity extends BaseActivity {
    /**
     * Assigned only in onCreate, and only when every required view is found; otherwise onCreate
     * throws, so the other methods can treat it as set.
     */
    public ActivityBinding viewBinding;

    /**
     * Created on the first startVideoCall that finds WhatsApp missing, then reused for later
     * attempts.
     */
    public WhatsappUpgradeDialog upgradeDialog;

    /**
     * Created in onCreate only when still null, and released in onDestroy.
     */
    public MainPanelPresenter adjustPanel;
    /**
     * Created lazily by getEventRouter from the current renderer, so it must not be requested
     * before initCameraAndPreview has run.
     */
    public BeautyEventRouter eventRouter;

    public PreviewView previewView;

    /**
     * The camera and renderer stay null until initCameraAndPreview runs from the post made at the
     * end of onCreate.
     */
    public CameraController camera;
    public GlRenderer renderer;

    /**
     * Chooses the camera that restartCamera binds; switchCamera flips it inside a task run on the
     * renderer's thread.
     */
    public boolean frontCamera = true;

    /**
     * Keyed by the same class string used as the LiveEventBus channel, so onDestroy can remove
     * each observer from the channel it was added to.
     */
    public final Map<String, Observer> eventObservers = new HashMap<>();
    /**
     * Cleared by finishWithWhatsApp, whose path has already written the settings, and by onDestroy
     * after its own save, so the file is written once per exit.
     */
    public boolean saveOnExit = true;

    public BeautyViewModel adjustViewModel;
    public EventBusSetup faceViewModel;

    /**
     * Kept so that onActivityResult can rerun the same save-and-finish action once overlay
     * permission comes back granted.
     */
    public Runnable pendingAction;

    /**
     * Every required view is looked up before the layout is shown; the activity refuses to start
     * with a layout that lacks one.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        fullScreen = true;
        super.onCreate(savedInstanceState);

        View contentView = getLayoutInflater().inflate(R.layout.a8, null, false);
        // missingId is moved to each view's id just before its lookup, so when a lookup returns
        // null it still holds that id and the error below names the view that failed.
        int missingId = R.id.camera_container;
        FrameLayout cameraContainer = contentView.findViewById(R.id.camera_container);
        if (cameraContainer != null) {
            missingId = R.id.circle_view;
            CameraCircleFloatingView circleView = contentView.findViewById(R.id.circle_view);
            if (circleView != null) {
                missingId = com.gzy.baseopengl.R.id.iv_back;
                ImageView backButton = contentView.findViewById(com.gzy.baseopengl.R.id.iv_back);
                if (backButton != null) {
                    missingId = R.id.iv_start_call;
                    ImageView startCallButton = contentView.findViewById(R.id.iv_start_call);
                    if (startCallButton != null) {
                        missingId = R.id.iv_switch_camera;
                        ImageView switchCameraButton = contentView.findViewById(R.id.iv_switch_camera);
                        if (switchCameraButton != null) {
                            missingId = R.id.performance_view;
                            RenderPerformanceView performanceView = contentView.findViewById(R.id.performance_view);
                            if (performanceView != null) {
                                // The inflated root is itself the RelativeLayout, and it is passed
                                // to the binding twice.
                                RelativeLayout root = (RelativeLayout) contentView;
                                missingId = R.id.tv_no_face;
                                TextView noFaceText = contentView.findViewById(R.id.tv_no_face);
                                if (noFaceText != null) {
                                    viewBinding = new ActivityBinding(root, cameraContainer, circleView, backButton,
                                            startCallButton, switchCameraButton, performanceView, root, noFaceText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // A null binding means one of the nested lookups failed; the resource name of missingId is
        // put in the exception message.
        if (viewBinding == null) {
            String resourceName = contentView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        setContentView(viewBinding.root);

        if (adjustPanel == null) {
            adjustPanel = new MainPanelPresenter(this, false);
        }

        View adjustPanelView = adjustPanel.getPanel();
        // -1 is MATCH_PARENT, so the panel spans the width at a fixed 275 dp height and sits on
        // the bottom edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, ScreenUtils.dpToPx(275.0F));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adjustPanelView.setLayoutParams(layoutParams);
        viewBinding.root.addView(adjustPanelView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewBinding.backButton.getLayoutParams();
        // The page is full screen, so the back button is pushed below the status bar: at density 3
        // with a 24 dp bar the margin is 33 + 72 = 105 px.
        params.topMargin = ScreenUtils.dpToPx(11.0F) + ScreenUtils.getStatusBarHeight(this);
        viewBinding.backButton.setLayoutParams(params);

        // The flag reads true when the key has never been written, so the tip shows until
        // removeFirstTimeTip stores false.
        boolean isFirstEnter = PermissionRefusalStore.getInstance().getUserStatusStore().getBoolean("enter_camera_activity_first_time", true);
        if (isFirstEnter) {
            FirstTimeTipView tipView = new FirstTimeTipView(this);
            tipView.setCallback(() -> removeFirstTimeTip(tipView));
            viewBinding.root.addView(tipView);
        }

        if (DebugSettings.getInstance().isPerformanceViewShown()) {
            viewBinding.performanceView.setVisibility(View.VISIBLE);
        } else {
            viewBinding.performanceView.setVisibility(View.GONE);
        }

        adjustViewModel = BeautyViewModel.getInstance();
        faceViewModel = EventBusSetup.getInstance();
        // Posted with the sticky observer registered below still absent; sticky delivery hands it
        // this true value, which hides the circle at start.
        EditModel.getInstance().showAdjustPanel.setValue(Boolean.TRUE, new ShowAdjustPanelViewEvent(true));

        viewBinding.backButton.setOnClickListener(v -> exitPage());
        viewBinding.switchCameraButton.setOnClickListener(v -> switchCamera());
        viewBinding.startCallButton.setOnClickListener(v -> startVideoCall());
        // The circle stands in for the hidden panel: a tap shows it again.
        viewBinding.circleView.setOnClickListener(v -> EditModel.getInstance().showAdjustPanel.setValue(true, new ShowAdjustPanelViewEvent(true)));

        // Sticky, so the hint matches the latest face state even when it was posted before this
        // observer existed.
        Observer detectFaceEventObserver = this::updateNoFaceHint;
        eventObservers.put(DetectFaceEvent.class.toString(), detectFaceEventObserver);
        LiveEventBus.get(DetectFaceEvent.class.toString()).observeStickyForever(detectFaceEventObserver);

        // Not sticky: only hide animations that finish after registration make the circle visible
        // again.
        Observer hideAdjustPanelViewAnimFinishEventObserver = event -> showCameraControls();
        eventObservers.put(HideAdjustPanelViewAnimFinishEvent.class.toString(), hideAdjustPanelViewAnimFinishEventObserver);
        LiveEventBus.get(HideAdjustPanelViewAnimFinishEvent.class.toString()).observeForever(hideAdjustPanelViewAnimFinishEventObserver);

        Observer showAdjustPanelViewEventObserver = this::onShowAdjustPanel;
        eventObservers.put(ShowAdjustPanelViewEvent.class.toString(), showAdjustPanelViewEventObserver);
        LiveEventBus.get(ShowAdjustPanelViewEvent.class.toString()).observeStickyForever(showAdjustPanelViewEventObserver);

        // This is posted so the container has been laid out and has a size before the preview is
        // added and onPreviewSizeChanged reads its width and height.
        viewBinding.cameraContainer.post(this::initCameraAndPreview);

        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "campage_enter", "behavior_wafilter", "gp_1.0.0");
    }

    /**
     * Removes the tip and stores the first-time flag as false; when the store is unavailable
     * nothing is written, so the tip appears again on the next visit.
     */
    public void removeFirstTimeTip(FirstTimeTipView tipView) {
        viewBinding.root.removeView(tipView);

        SettingsStore settingsStore = PermissionRefusalStore.getInstance().getUserStatusStore();
        if (settingsStore.isAvailable()) {
            settingsStore.kv.encode("enter_camera_activity_first_time", false);
        }
    }

    /**
     * Shared by the back button and onBackPressed; marks RateUsManager as launched before
     * finishing and logging the exit.
     */
    public final void exitPage() {
        RateUsManager.getInstance().launched = true;
        finish();
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "campage_back", "behavior_wafilter", "gp_1.0.0");
    }

    /**
     * Only a true event hides the circle; a false one is ignored here, and the circle returns
     * through the hide-animation event instead.
     */
    public void onShowAdjustPanel(Object event) {
        boolean show = ((ShowAdjustPanelViewEvent) event).show;

        if (show) {
            viewBinding.circleView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A false hasFace shows the hint and a true one hides it while keeping its space in the
     * layout.
     */
    public void updateNoFaceHint(Object event) {
        DetectFaceEvent detectFaceEvent = (DetectFaceEvent) event;
        boolean hasFace = detectFaceEvent.hasFace;

        viewBinding.noFaceText.setVisibility(hasFace ? View.INVISIBLE : View.VISIBLE);
        viewBinding.noFaceText.invalidate();
    }

    public void loadSettingsAsync() {
        ThreadUtils.postTask(0, this::restoreSettingsFromFile);
    }

    public void showCameraControls() {
        viewBinding.circleView.setVisibility(View.VISIBLE);
    }

    /**
     * Without WhatsApp installed the dialog is shown and pendingAction is left stored but not run.
     * Otherwise ensureOverlayPermission is asked with request code 101; when it returns true the
     * action runs at once, and when it does not, onActivityResult runs it once overlays are
     * allowed.
     */
    public final void startVideoCall() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "campage_videocall", "behavior_wafilter", "gp_1.0.0");

        pendingAction = () -> saveUserSettings(this::finishWithWhatsApp);

        if (!StringUtils.isWhatsappInstalled(this)) {
            if (upgradeDialog == null) {
                upgradeDialog = WhatsappUpgradeDialog.newInstance();
            }
            upgradeDialog.show(getSupportFragmentManager(), "WhatsappUpgradeWarning");
            return;
        }

        if (PermissionRequester.INSTANCE.ensureOverlayPermission(this, 101)) {
            pendingAction.run();
        }
    }

    /**
     * The flip and the rebinding run together in a task posted to the renderer's GL thread. If the
     * renderer has no thread yet, the task is dropped and only the analytics event is sent.
     */
    public final void switchCamera() {
        GlRenderer glRenderer = renderer;
        Runnable runnable = () -> {
            frontCamera = !frontCamera;

            restartCamera();

            if (frontCamera) {
                WhatsAppPanelTracker.camSwitchFront();
            } else {
                WhatsAppPanelTracker.camSwitchRear();
            }
        };
        Optional.ofNullable(glRenderer.thread)
                .ifPresent(thread -> GlRenderer.postToThread(runnable, (GlRenderThread) thread));

        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_switch", "behavior_wafilter", "gp_1.0.0");
    }

    /**
     * The view model values are read on the calling thread, so the snapshot reflects the moment of
     * the call. JSON writing and the optional callback run in a task queued through
     * ThreadUtils.postTask. The callback runs even when serialisation gives an empty string and
     * nothing is written. A null callback, as passed by onDestroy, only saves.
     */
    public void saveUserSettings(Runnable runnable) {
        UserAdjustSetting adjustSetting = new UserAdjustSetting();
        adjustSetting.effectId = adjustViewModel.selectedEffectId.getValue();
        adjustSetting.effectIntensity = adjustViewModel.effectIntensity.getValue();
        adjustSetting.filterId = adjustViewModel.selectedFilterId.getValue();
        adjustSetting.filterIntensity = adjustViewModel.filterIntensity.getValue();
        adjustSetting.beautyId = adjustViewModel.selectedBeautyId.getValue();
        adjustSetting.beautyIntensity = adjustViewModel.beautyIntensities.getValue();
        adjustSetting.selectedShapeId = adjustViewModel.selectedShapeIds.getValue();
        adjustSetting.shapeIntensity = adjustViewModel.shapeIntensities.getValue();

        ThreadUtils.postTask(0, () -> {
            String json = JsonUtils.toJson(adjustSetting);
            if (StringUtils.isNotEmpty(json)) {
                // Same file name and folder that restoreSettingsFromFile reads.
                File file = new File(ConfigVersionStore.filesDir, "user_camera_setting.json");
                FileUtils.writeText(json, file.getAbsolutePath());
            }

            if (runnable != null) {
                runnable.run();
            }
        });
    }

    /**
     * Runs with zero delay through ThreadUtils.runDelayed. saveOnExit is cleared because
     * saveUserSettings has already written the file before calling this, and the result carries
     * startWhatsApp=true on the activity's own intent.
     */
    public void finishWithWhatsApp() {
        ThreadUtils.runDelayed(() -> {
            saveOnExit = false;

            getIntent().putExtra("startWhatsApp", true);
            setResult(RESULT_OK, getIntent());
            finish();
        }, 0L);
    }

    /**
     * Uses the container's current size for the viewport and for both size arguments, so it needs
     * the container laid out: a 1080x1920 container gives viewport (0, 0, 1080, 1920).
     */
    public final void restartCamera() {
        int height = viewBinding.cameraContainer.getHeight();
        int width = viewBinding.cameraContainer.getWidth();

        ViewPort viewPort = new ViewPort();
        viewPort.set(0, 0, width, height);
        renderer.setViewport(viewPort);

        // A new Surface is wrapped around the renderer's SurfaceTexture on each call; only the
        // CameraSelector differs between the branches.
        if (frontCamera) {
            camera.bindCamera(CameraSelector.DEFAULT_FRONT_CAMERA, renderer.surfaceTexture,
                    new Surface(renderer.surfaceTexture), new Size(width, height), new Size(width, height));
        } else {
            camera.bindCamera(CameraSelector.DEFAULT_BACK_CAMERA, renderer.surfaceTexture,
                    new Surface(renderer.surfaceTexture), new Size(width, height), new Size(width, height));
        }
    }

    /**
     * Stores the state in the shared model and posts a DetectFaceEvent, which updateNoFaceHint
     * receives through its sticky observer.
     */
    public void onFaceDetected(boolean hasFace) {
        faceViewModel.detectFace.setValue(hasFace, new DetectFaceEvent(hasFace));
    }

    /**
     * Passes whatever renderer exists at first call into the router; later calls return the same
     * instance.
     */
    public BeautyEventRouter getEventRouter() {
        if (eventRouter == null) {
            eventRouter = new BeautyEventRouter(this, renderer);
        }
        return eventRouter;
    }

    /**
     * Runs from the post in onCreate, once the container has a size. The callback crops the camera
     * frame to the container's shape, the renderer reports face changes, and the preview view
     * passes surface lifecycle events to the renderer.
     */
    public final void initCameraAndPreview() {
        camera = new CameraController();
        camera.callback = new CameraController.CameraCallback() {
            @Override
            public void onPreviewSizeChanged(Size size) {
                renderer.setInputSize(size);

                // Width over height of the on-screen container, e.g. 1080x1440 gives 0.75.
                float viewRatio = viewBinding.cameraContainer.getWidth() * 1.0f / viewBinding.cameraContainer.getHeight();

                GlRenderer glRenderer = renderer;
                float previewWidth = size.getWidth();
                float previewHeight = size.getHeight();

                // Crop the preview to the view's aspect ratio, centered
                Rect rect = new Rect();
                // A frame wider than the view keeps its full height and trims the sides: 1280x720
                // against 0.5625 gives cropWidth 405, left 437, right 842. A narrower frame keeps
                // its full width and trims top and bottom: 720x1280 against 0.75 gives cropHeight
                // 960, top 160, bottom 1120.
                if (previewWidth * 1.0 / previewHeight > viewRatio) {
                    rect.top = 0;
                    rect.bottom = (int) previewHeight;
                    int cropWidth = (int) (rect.height() * viewRatio);
                    rect.left = (int) ((previewWidth - cropWidth) / 2.0F);
                    rect.right = rect.left + cropWidth;
                } else {
                    rect.left = 0;
                    rect.right = (int) previewWidth;
                    int cropHeight = (int) (rect.width() / viewRatio);
                    rect.top = (int) ((previewHeight - cropHeight) / 2.0F);
                    rect.bottom = rect.top + cropHeight;
                }

                // Texture coordinates of the cropped area, with y flipped
                float left = rect.left / previewWidth;
                // Rows are measured from the bottom: with the 720x1280 crop, top = (1280 - 160) /
                // 1280 = 0.875 and bottom = (1280 - 1120) / 1280 = 0.125, while left and right are
                // 0 and 1.
                float top = (previewHeight - rect.top) / previewHeight;
                float right = rect.right / previewWidth;
                float bottom = (previewHeight - rect.bottom) / previewHeight;
                // Corner order is left-top, right-top, left-bottom, right-bottom, each as an (x,
                // y) pair.
                float[] textureCoords = new float[] {left, top, right, top, left, bottom, right, bottom};

                // The coordinates are written into the renderer's own array in place, and only
                // when it has exactly eight entries; otherwise the crop is not applied.
                float[] target = glRenderer.defaultMatrix;
                if (target != null && target.length == 8) {
                    System.arraycopy(textureCoords, 0, target, 0, 8);
                }
            }

            @Override
            public void onFaceDetectChanged(boolean hasFace) {
                CameraCallbackDefaults.onFaceDetectChanged(this, hasFace);
            }
        };

        renderer = new GlRenderer(new BeautyLooksCallback(this));
        // Detection results come from the renderer and are moved to the UI thread before touching
        // the shared model and views.
        renderer.detectListener = hasFace -> ThreadUtils.runOnUiThread(() -> onFaceDetected(hasFace), true);
        // The new renderer's tracker starts at no face and reports only changes, so the hint shows
        // until it finds one.
        onFaceDetected(false);

        previewView = new PreviewView(this);

        // -1 is MATCH_PARENT for both sides, so the preview fills the camera container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        previewView.setLayoutParams(layoutParams);
        previewView.setSurfaceLifecycleListener(renderer);
        previewView.setVisibility(View.VISIBLE);
        viewBinding.cameraContainer.addView(previewView);
        // With both z-order flags false, the preview surface stays below the window, so the panel,
        // buttons and hint draw over it.
        previewView.setZOrderOnTop(false);
        previewView.setZOrderMediaOverlay(false);
    }

    /**
     * Order matters: the input size is set before binding, restartCamera binds the chosen camera,
     * the event router is created, and the saved settings are loaded last.
     */
    public void onPreviewReady() {
        System.currentTimeMillis();
        renderer.setInputSize(new Size(viewBinding.cameraContainer.getWidth(), viewBinding.cameraContainer.getHeight()));
        camera.bindToLifecycle(this, this, previewView.getDisplay(), true);

        restartCamera();

        // Called only to create the event router; the return value is not needed.
        getEventRouter();

        loadSettingsAsync();
    }

    /**
     * A saved file counts only when it exists, is non-empty, parses and reports hasAdjust(); in
     * every other case the beauty and shape intensities and the filter are reset instead.
     */
    public void restoreSettingsFromFile() {
        File path = ConfigVersionStore.filesDir;
        File file = new File(path, "user_camera_setting.json");
        boolean hasCache = false;

        if (file.exists()) {
            String json = FileUtils.readText(file.getAbsolutePath());
            if (StringUtils.isNotEmpty(json)) {
                UserAdjustSetting adjustSetting = JsonUtils.fromJson(json, UserAdjustSetting.class);
                if (adjustSetting != null && adjustSetting.hasAdjust()) {
                    hasCache = true;
                    // Applied in a task posted with zero delay rather than directly in this task.
                    ThreadUtils.runDelayed(() -> applyUserSettings(adjustSetting), 0L);
                }
            }
        }

        if (!hasCache) {
            adjustViewModel.resetBeautyIntensities();
            adjustViewModel.resetShapeIntensities();
            adjustViewModel.resetFilter();
        }
    }

    /**
     * Effect and filter are first cleared to placeholder values, then the saved item is looked up
     * and handed to its selector; the saved intensity is applied only in the selector's callback,
     * after selection. Beauty and shape maps are refilled in place and set back so observers
     * receive an update event.
     */
    public void applyUserSettings(UserAdjustSetting adjustSetting) {
        adjustViewModel.selectedEffectId.setValue(-1L, new SelectedEffectEvent(null));
        adjustViewModel.selectedEffectGroup.setValue("", new SelectedEffectGroupEvent(""));
        adjustViewModel.effectIntensity.setValue(0f, new EffectIntensityUpdateEvent(0f));
        Effect effect = adjustViewModel.findEffectById(adjustSetting.effectId);
        EffectSelector.getInstance().select(effect, () -> applyEffectIntensity(adjustSetting));

        adjustViewModel.selectedFilterId.setValue(-1L, new SelectedFilterEvent(null));
        adjustViewModel.selectedFilterGroupId.setValue(-3L, new SelectedFilterGroupEvent(-3L));
        // Filter intensity is set to 100 here; the saved value replaces it in the selector
        // callback.
        adjustViewModel.filterIntensity.setValue(100f, new FilterIntensityUpdateEvent(100f));
        Filter filter = adjustViewModel.findFilterById(adjustSetting.filterId);
        FilterSelector.getInstance().select(filter, () -> applyFilterIntensity(adjustSetting));

        // The model's own map is cleared and refilled, then set again with -2 in place of a single
        // id so the change is published; a null saved map leaves it empty.
        Map<Integer, Double> beautyIntensities = adjustViewModel.beautyIntensities.getValue();
        beautyIntensities.clear();
        if (adjustSetting.beautyIntensity != null) {
            beautyIntensities.putAll(adjustSetting.beautyIntensity);
        }
        adjustViewModel.beautyIntensities.setValue(beautyIntensities, new BeautyIntensityUpdateEvent(-2, beautyIntensities));
        adjustViewModel.selectedBeautyId.setValue(adjustSetting.beautyId, new SelectedBeautyEvent(adjustSetting.beautyId));

        Map<Integer, Double> shapeIntensities = adjustViewModel.shapeIntensities.getValue();
        shapeIntensities.clear();
        if (adjustSetting.shapeIntensity != null) {
            shapeIntensities.putAll(adjustSetting.shapeIntensity);
        }
        adjustViewModel.shapeIntensities.setValue(shapeIntensities, new ShapeIntensityUpdateEvent(-2, shapeIntensities));

        // The map reference is taken before resetSelectedShapes, and the saved entries are merged
        // into that reference afterwards.
        Map<Integer, Integer> selectedShapeIds = adjustViewModel.selectedShapeIds.getValue();
        adjustViewModel.resetSelectedShapes();
        if (adjustSetting.selectedShapeId != null) {
            selectedShapeIds.putAll(adjustSetting.selectedShapeId);
        }
        adjustViewModel.selectedShapeIds.setValue(selectedShapeIds, new SelectedShapeEvent());

        // Only key 1 of the selected shape map drives the shape mode event; without that key no
        // mode event is sent.
        Integer categoryIndex = selectedShapeIds.get(1);
        if (categoryIndex != null) {
            adjustViewModel.shapeModeEvent.setValue(categoryIndex,
                    new ShapeModeUpdateEvent(categoryIndex),
                    ShapeModeUpdateEvent.class);
        }
    }

    /**
     * Callback for EffectSelector, so the saved intensity lands after the saved effect is
     * selected.
     */
    public void applyEffectIntensity(UserAdjustSetting adjustSetting) {
        adjustViewModel.effectIntensity.setValue(adjustSetting.effectIntensity, new EffectIntensityUpdateEvent(adjustSetting.effectIntensity));
    }

    /**
     * Callback for FilterSelector, replacing the 100 set before selection with the saved value.
     */
    public void applyFilterIntensity(UserAdjustSetting adjustSetting) {
        adjustViewModel.filterIntensity.setValue(adjustSetting.filterIntensity, new FilterIntensityUpdateEvent(adjustSetting.filterIntensity));
    }

    /**
     * Returning from request 101 does not prove the permission was granted, so it is checked again
     * and the stored action runs only when overlays are allowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (!Settings.canDrawOverlays(this)) {
                return;
            }

            Runnable action = pendingAction;
            if (action != null) {
                action.run();
            }
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * The page closes on every resume where camera permission is no longer granted, checked
     * against FileUtils.context.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (ContextCompat.checkSelfPermission(FileUtils.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    /**
     * Usage reporting reads the view model before any release; ids above zero count as a selected
     * effect or filter.
     */
    @Override
    public void onDestroy() {
        // effect
        Long effectId = adjustViewModel.selectedEffectId.getValue();

        if (effectId != null && effectId > 0) {
            AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_backwith_style", "behavior_wafilter", "gp_1.0.0");
            Effect effect = adjustViewModel.findEffectById(effectId);

            if (effect != null) {
                AnalyticsTracker.track("", "资源统计_GP_WAFilter", BlendUtil.concat("cam_backwith_style_", effect.groupName), "resource_wafilter", "gp_1.0.0");
                AnalyticsTracker.track("", "资源统计_GP_WAFilter", BlendUtil.concat("cam_backwith_style_", effect.name.en), "resource_wafilter", "gp_1.0.0");

                // Background effects are reported again under their own event names.
                if (effect.groupName.equals("Background")) {
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "style_background_camback", "behavior_wafilter", "gp_1.4.0");
                    AnalyticsTracker.track("", "资源统计_GP_WAFilter", BlendUtil.concat("cam_backwith_background_", effect.name.en), "resource_wafilter", "gp_1.4.0");
                }
            }
        }

        // filter
        Long filterId = adjustViewModel.selectedFilterId.getValue();
        if (filterId != null && filterId > 0) {
            AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_backwith_filter", "behavior_wafilter", "gp_1.0.0");
            Filter filter = adjustViewModel.findFilterById(filterId);
            if (filter != null) {
                AnalyticsTracker.track("", "资源统计_GP_WAFilter", BlendUtil.concat("cam_backwith_filter_", adjustViewModel.findFilterGroupById(filter.groupId).displayName), "resource_wafilter", "gp_1.0.0");
                AnalyticsTracker.track("", "资源统计_GP_WAFilter", BlendUtil.concat("cam_backwith_filter_", filter.name), "resource_wafilter", "gp_1.0.0");
            }
        }

        // beauty
        boolean beauty = true;
        // Intensities are rounded first, so 0.4 counts as off and 0.5 as on; the general beauty
        // event is sent once, on the first non-zero entry.
        for (Map.Entry<Integer, Double> entry : adjustViewModel.beautyIntensities.getValue().entrySet()) {
            long round = Math.round(entry.getValue());
            if (round != 0) {
                if (beauty) {
                    beauty = false;
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_backwith_beauty", "behavior_wafilter", "gp_1.0.0");
                }
                BeautyItem item = BeautyItemRegistry.findById(entry.getKey());
                if (item != null) {
                    AnalyticsTracker.track("", "行为模型_GP_WAFilter", BlendUtil.concat("cam_backwith_beauty_", item.getInnerName()), "behavior_wafilter", "gp_1.0.0");
                }
            }
        }

        // reshape
        for (Map.Entry<Integer, Double> entry : adjustViewModel.shapeIntensities.getValue().entrySet()) {
            // Each shape whose rounded intensity is non-zero is reported under its group; group
            // ids outside 0 to 6, or shapes the registry cannot find, send nothing.
            long round = Math.round(entry.getValue());
            if (round != 0) {
                ShapeItem shape = ShapeRegistry.findById(entry.getKey());
                if (shape != null) {
                    int groupId = shape.getGroupId();
                    String shapeName = shape.getInnerName();
                    if (groupId == 1) {
                        // shape
                        AnalyticsTracker.track("", "行为模型_GP_WAFilter", BlendUtil.buildEventName("", "行为模型_GP_WAFilter", "cam_backwith_reshape_shape", "behavior_wafilter", "gp_1.0.0", "cam_backwith_reshape_shape_", shapeName), "behavior_wafilter", "gp_1.0.0");
                    } else if (groupId == 2) {
                        // face
                        AnalyticsTracker.track("", "行为模型_GP_WAFilter", BlendUtil.buildEventName("", "行为模型_GP_WAFilter", "cam_backwith_reshape_face", "behavior_wafilter", "gp_1.0.0", "cam_backwith_reshape_face_", shapeName), "behavior_wafilter", "gp_1.0.0");
                    } else if (groupId == 3) {
                        // nose
                        AnalyticsTracker.track("", "行为模型_GP_WAFilter", BlendUtil.buildEventName("", "行为模型_GP_WAFilter", "cam_backwith_reshape_nose", "behavior_wafilter", "gp_1.0.0", "cam_backwith_reshape_nose_", shapeName), "behavior_wafilter", "gp_1.0.0");
                    } else if (groupId == 4) {
                        // lips
                        AnalyticsTracker.track("", "行为模型_GP_WAFilter", BlendUtil.buildEventName("", "行为模型_GP_WAFilter", "cam_backwith_reshape_lips", "behavior_wafilter", "gp_1.0.0", "cam_backwith_reshape_lips_", shapeName), "behavior_wafilter", "gp_1.0.0");
                    } else if (groupId == 5) {
                        // eyes
                        AnalyticsTracker.track("", "行为模型_GP_WAFilter", BlendUtil.buildEventName("", "行为模型_GP_WAFilter", "cam_backwith_reshape_eyes", "behavior_wafilter", "gp_1.0.0", "cam_backwith_reshape_eyes_", shapeName), "behavior_wafilter", "gp_1.0.0");
                    } else if (groupId == 6) {
                        // eyebrows
                        AnalyticsTracker.track("", "行为模型_GP_WAFilter", BlendUtil.buildEventName("", "行为模型_GP_WAFilter", "cam_backwith_reshape_eyebrows", "behavior_wafilter", "gp_1.0.0", "cam_backwith_reshape_eyebrows_", shapeName), "behavior_wafilter", "gp_1.0.0");
                    } else if (groupId == 0) {
                        // head
                        AnalyticsTracker.track("", "行为模型_GP_WAFilter", BlendUtil.buildEventName("", "行为模型_GP_WAFilter", "cam_backwith_reshape_head", "behavior_wafilter", "gp_1.3.0", "cam_backwith_reshape_head_", shapeName), "behavior_wafilter", "gp_1.3.0");
                    }
                }
            }
        }

        super.onDestroy();

        // Every observer stored in onCreate is removed from its channel, since the forever
        // observers are not tied to the activity lifecycle.
        for (Map.Entry<String, Observer> e : eventObservers.entrySet()) {
            LiveEventBus.get(e.getKey()).removeObserver(e.getValue());
        }
        eventObservers.clear();

        // Runs unless finishWithWhatsApp has already saved; the null callback means only the file
        // is written.
        if (saveOnExit) {
            saveUserSettings(null);
            saveOnExit = false;
        }

        if (adjustPanel != null) {
            adjustPanel.release();
        }
        // The router's release is given the callback that holds the delayed camera release.
        if (eventRouter != null) {
            // The camera is released only from the event router's release callback, 2000 ms
            // later. If eventRouter was never created, it is not released here.
            eventRouter.release(() -> {
                if (camera != null) {
                    camera.releaseDelayed(2000L);
                }
            });
        }

        // Glide's memory cache is cleared once the page is gone.
        Glide.get(this).clearMemory();
    }
}
