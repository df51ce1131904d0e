/*
 * Runs a filtered camera screen: it adds a GL preview, a white flash overlay and an opaque cover
 * view to a container, binds the front or back camera once the render surface exists, and
 * center-crops the camera frame to the on-screen viewport. Photos are taken through the
 * controller, rendered with the current effects on the renderer's thread and saved as JPEG. Video
 * is recorded as a list of segments held in the shared config view model, whose durations feed a
 * total in seconds; finishing merges the segments on a background thread into one MP4 and saves
 * it. Recording state, viewport, face detection and beauty values are shared through singleton
 * view models that are set together with change events. attachToContainer must run first, because
 * it creates the renderer, controller and views that nearly every other method uses.
 */
package app.camera;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.camera.core.CameraSelector;
import androidx.core.util.Consumer;

import com.accarunit.beauty.camera.videocall.R;
import com.annimon.stream.Optional;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.prilaren.pelnovia.activity.BeautyCameraActivity;
import com.prilaren.pelnovia.entity.BeautyItem;
import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.entity.ShapeItem;
import com.prilaren.pelnovia.entity.VideoSegment;
import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.viewmodel.event.BeautyIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.CameraRecordStateChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.DetectFaceEvent;
import com.prilaren.pelnovia.viewmodel.event.HighlightLastSegmentEvent;
import com.prilaren.pelnovia.viewmodel.event.MediaTakenEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedTabChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.ShapeIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.ShapeModeUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.TotalVideoDurationChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.VideoSegmentListChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.ViewPortChangeEvent;

import app.util.BlendUtil;
import app.shader.StringUtils;
import app.common.util.MediaSaver;
import app.common.util.ScreenUtils;
import app.shader.base.utils.ThreadUtils;
import app.analytics.AnalyticsTracker;
import app.util.BitmapUtil;
import app.beauty.resource.BeautyEventRouter;
import app.behavior.PelnoViaTracker;
import app.behavior.FileUtils;
import app.pelnovia.viewmodel.AppConfig;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.pelnovia.viewmodel.EventBusSetup;
import app.render.CameraController;
import app.render.GlRenderer;
import app.render.OrientationListener;
import app.render.PreviewView;
import app.render.RecordingRenderer;
import app.render.frame.RenderTarget;
import app.render.ViewPort;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds the screen's views, renderer and camera controller. Apart from the view models, every
 * field stays null until attachToContainer runs.
 */
public class BeautyCameraHelper {
    /**
     * Receives the three child views. Its size drives the viewport and crop, and its context
     * serves as the Activity for brightness changes.
     */
    public ViewGroup container;
    /**
     * Full-size white view that stays transparent except while the front-camera screen flash is
     * shown or fading out.
     */
    public View flashOverlay;
    /**
     * Cover view added last, so it sits above the preview. onFirstFrame hides it and
     * onSurfaceReleased shows it again.
     */
    public View backgroundView;

    /**
     * Shared singletons. Values written here are set with an event object that their observers
     * receive.
     */
    public AppConfig cameraViewModel;
    public EventBusSetup faceDetectViewModel;
    public BeautyViewModel beautyViewModel;

    public PreviewView previewView;
    public CameraController cameraController;
    public RecordingRenderer renderer;
    /**
     * -1 until getOrientation first runs with no recorded segments. After that it holds the
     * rotation used for the current set of segments.
     */
    public int lastRotation = -1;

    /**
     * Created once, on the first surface creation, and reused when the surface is recreated.
     */
    public BeautyEventRouter eventRouter;

    /**
     * The fade currently running, if any. It is cleared when the fade reaches zero so the next
     * fade starts from a fresh animator.
     */
    public ValueAnimator fadeAnimator;

    /**
     * Only fetches the view model singletons. Views, renderer and controller are built in
     * attachToContainer.
     */
    public BeautyCameraHelper() {
        cameraViewModel = AppConfig.getInstance();
        faceDetectViewModel = EventBusSetup.getInstance();
        beautyViewModel = BeautyViewModel.getInstance();
    }

    /**
     * Wires the controller and renderer callbacks, then adds the preview, the flash overlay and
     * the cover in that order, so each later view draws above the earlier ones. The camera is not
     * opened here; that waits for the renderer's onSurfaceCreated callback.
     */
    public void attachToContainer(final BeautyCameraActivity activity, ViewGroup container) {
        this.container = container;

        cameraController = new CameraController();
        cameraController.callback = new CameraController.CameraCallback() {

            @Override
            public void onCameraOpened(boolean success) {
                // The flash mode is applied 50 ms after the camera opens, through postFlashUpdate
                // on the camera thread, rather than inside this callback.
                ThreadUtils.runDelayed(this::postFlashUpdate, 50L);
            }

            @Override
            public void onPreviewSizeChanged(Size rawSize) {
                // Called with the camera's real frame size. It replaces the container-sized input
                // set in onSurfaceCreated and recomputes the texture crop.
                renderer.setInputSize(rawSize);

                ViewPort viewPort = cameraViewModel.viewPort.getValue();
                float ratio;

                // With no viewport yet, or a zero height, the ratio becomes -1, which makes the
                // code below fall back to the container's own width/height.
                if (viewPort == null || viewPort.height == 0) {
                    ratio = -1;
                } else {
                    ratio = viewPort.width / (float) viewPort.height;
                }

                float ratioView;
                if (ratio > 0) {
                    ratioView = ratio;
                } else {
                    ratioView = container.getWidth() / (float) container.getHeight();
                }

                GlRenderer glRenderer = renderer;
                float w = rawSize.getWidth();
                float h = rawSize.getHeight();

                Rect crop = new Rect();
                // 处理输入
                double widthRatio = (w * 1.0) / h;
                if (widthRatio > ratioView) {
                    crop.top = 0;
                    crop.bottom = (int) h;
                    int cropWidth = (int) (crop.height() * ratioView);
                    crop.left = (int) ((w - cropWidth) / 2.0F);
                    crop.right = crop.left + cropWidth;
                } else {
                    crop.left = 0;
                    crop.right = (int) w;
                    int cropHeight = (int) (crop.width() / ratioView);
                    crop.top = (int) ((h - cropHeight) / 2.0F);
                    crop.bottom = crop.top + cropHeight;
                }
                // 裁剪区域的纹理坐标
                float[] matrix = new float[8];

                matrix[0] = crop.left / w;
                matrix[1] = (h - crop.top) / h;
                matrix[2] = crop.right / w;
                matrix[3] = matrix[1];

                matrix[4] = matrix[0];
                matrix[5] = (h - crop.bottom) / h;
                matrix[6] = matrix[2];
                matrix[7] = matrix[5];

                // The crop is written into the renderer's existing defaultMatrix in place. If that
                // array is missing or does not have eight entries, the crop is not applied.
                float[] target = glRenderer.defaultMatrix;
                if (target != null && matrix.length == target.length) {
                    System.arraycopy(matrix, 0, target, 0, matrix.length);
                }
            }

            // Hops to the renderer thread before updateFlash, since runOnCameraThread posts to the
            // renderer's thread.
            public void postFlashUpdate() {
                runOnCameraThread(BeautyCameraHelper.this::updateFlash);
            }
        };

        GlRenderer.RenderCallback callback = new GlRenderer.RenderCallback() {

            @Override
            public void onFirstFrame() {
                // The cover hides only once a real frame has been drawn, so an empty preview is
                // never visible.
                if (backgroundView != null) {
                    backgroundView.setAlpha(0);
                }
            }

            @Override
            public void onSurfaceCreated() {
                // Sets a provisional input size equal to the container. onPreviewSizeChanged
                // replaces it once the camera reports its frame size.
                int width = container.getWidth();
                int height = container.getHeight();
                renderer.setInputSize(new Size(width, height));

                // The controller is tied to the activity lifecycle and the preview's display
                // before startCamera binds a camera to the new surface texture.
                cameraController.bindToLifecycle(activity, activity, previewView.getDisplay(), true);

                if (eventRouter == null) {
                    eventRouter = new BeautyEventRouter(getContext(), renderer);
                }
                startCamera();
                // Beauty and shape values are pushed again on the UI thread after the camera
                // starts, because the new surface needs them.
                ThreadUtils.runOnUiThread(this::refreshBeautyParams, true);
            }

            @Override
            public void onSurfaceReleased() {
                if (backgroundView != null) {
                    backgroundView.setAlpha(1);
                }
            }

            // Re-sets each map to its own current value with an event id of -2, so observers
            // receive every intensity again. The shape mode is read from key 1 of selectedShapeIds
            // and defaults to 1 when that key is absent.
            public void refreshBeautyParams() {
                Map<Integer, Double> beautyIntensities = beautyViewModel.beautyIntensities.getValue();
                beautyViewModel.beautyIntensities.setValue(beautyIntensities, new BeautyIntensityUpdateEvent(-2, beautyIntensities));

                Map<Integer, Double> shapeIntensities = beautyViewModel.shapeIntensities.getValue();
                beautyViewModel.shapeIntensities.setValue(shapeIntensities, new ShapeIntensityUpdateEvent(-2, shapeIntensities));
                Map<Integer, Integer> ids = beautyViewModel.selectedShapeIds.getValue();
                int shapeMode = 1;
                Integer mode = ids.get(1);
                if (mode != null) {
                    shapeMode = mode;
                }
                beautyViewModel.shapeModeEvent.setValue(shapeMode, new ShapeModeUpdateEvent(shapeMode), ShapeModeUpdateEvent.class);
            }
        };
        renderer = new RecordingRenderer(callback);

        // Face-detection results arrive from the renderer and are moved to the UI thread before
        // they are written to the shared view model.
        renderer.detectListener = enabled -> ThreadUtils.runOnUiThread(() -> setFaceDetect(enabled), true);
        // The recorder reports milliseconds; segment durations are kept in microseconds.
        renderer.progressListener = duration -> updateLastSegmentDuration(duration * 1000);

        previewView = new PreviewView(activity);
        previewView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The renderer receives the preview's surface lifecycle, which is what leads to
        // onSurfaceCreated and onSurfaceReleased above.
        previewView.setSurfaceLifecycleListener(renderer);
        previewView.setVisibility(View.VISIBLE);
        this.container.addView(previewView);
        // Keeps the preview surface below the window, so the overlay and cover views added next
        // can draw over it.
        previewView.setZOrderOnTop(false);
        previewView.setZOrderMediaOverlay(false);


        flashOverlay = new View(activity);
        flashOverlay.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        flashOverlay.setBackgroundColor(Color.WHITE);
        // The overlay starts transparent. restoreBrightness makes it opaque for a front flash, and
        // fadeOutFlash brings it back to transparent.
        flashOverlay.setAlpha(0.0F);
        this.container.addView(flashOverlay);

        backgroundView = new View(activity);
        backgroundView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        backgroundView.setBackgroundColor(Color.parseColor("#FF212E36"));
        // The cover starts opaque, so nothing of the preview shows until the renderer calls
        // onFirstFrame.
        backgroundView.setAlpha(1.0F);
        this.container.addView(backgroundView);
    }

    /**
     * Applies the stored flash mode and tracks it, but only when the surface exists and the
     * controller reports ready; otherwise nothing happens until the next call. Modes 0, 1 and 3
     * are tracked as off, on and auto; any other value is applied without a tracking event.
     */
    public void updateFlash() {
        Integer flashMode = cameraViewModel.flashMode.getValue();

        if (renderer.surfaceTexture != null && cameraController != null && cameraController.ready) {

            cameraController.setFlashMode(flashMode);
            if (flashMode == 0) {
                PelnoViaTracker.flashOff();
            } else if (flashMode == 1) {
                PelnoViaTracker.flashOn();
            } else if (flashMode == 3) {
                PelnoViaTracker.flashAuto();
            }
        }
    }

    //开启镜头
    public void openCamera() {
        // Needs the renderer's surface texture, which exists only after the surface has been
        // created. Without it, the call just logs an error.
        if (renderer.surfaceTexture != null && cameraController != null) {
            startCamera();
        } else {
            Log.e("BeautyCameraHelper", "openCamera: camera not initialized");
        }
    }

    /**
     * Runs the merge on a background thread. The consumer is therefore called on that thread, not
     * on the UI thread.
     */
    public final void mergeSegmentsAsync(Consumer<String> consumer) {
        ThreadUtils.runInBackground(() -> this.mergeSegments(consumer));
    }

    /**
     * On the renderer thread, stops the renderer's recording through captureImageFile, then
     * onProcessing sets the record state to 4.
     */
    public void captureImage() {
        runOnCameraThread(() -> captureImageFile(this::onProcessing));
    }


    /**
     * When the renderer has no thread yet, the task is dropped without running.
     */
    public final void runOnCameraThread(Runnable task) {
        Optional.ofNullable(renderer.thread).ifPresent(target -> GlRenderer.postToThread(task, target));
    }

    /**
     * Logs analytics for one save attempt. The events cover the selected effect and filter, every
     * beauty and shape value that rounds to nonzero, the camera side, success with its flash and
     * ratio modes, and the video or photo outcome. durationSeconds is only read for video saves.
     */
    public final void logSaveEvent(boolean video, boolean success, long durationSeconds) {
        String playCategory = "行为模型_GP_WAFilter";

        boolean front = cameraViewModel.frontCamera.getValue();
        int flashMode = cameraViewModel.flashMode.getValue();
        int ratioMode = cameraViewModel.ratio.getValue();

        BeautyViewModel vm = beautyViewModel;
        Long effectId = vm.selectedEffectId.getValue();
        String eventName;
        // A null or non-positive effect id means no effect is selected, so no style events are
        // logged.
        if (effectId != null && effectId > 0L) {
            eventName = "pelnovia_savewith_style";
            AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");

            Effect effect = vm.findEffectById(effectId);
            if (effect != null) {
                // MARK: Style 效果使用统计
                eventName = BlendUtil.concat("pelnovia_savewith_style_", effect.name.en);
                AnalyticsTracker.track("", "资源统计_GP_WAFilter", eventName, "resource_wafilter", "gp_1.3.0");

                eventName = BlendUtil.concat("pelnovia_savewith_style_", effect.groupName);
                AnalyticsTracker.track("", "资源统计_GP_WAFilter", eventName, "resource_wafilter", "gp_1.3.0");
                // Effects in the "Background" group log two additional events on top of the style
                // events.
                if (effect.groupName.equals("Background")) {
                    AnalyticsTracker.track("", playCategory, "style_background_bcsave", "behavior_wafilter", "gp_1.4.0");
                    eventName = BlendUtil.concat("pelnovia_savewith_background_", effect.name.en);
                    AnalyticsTracker.track("", "资源统计_GP_WAFilter", eventName, "resource_wafilter", "gp_1.4.0");
                }
            }
        }

        // 拍摄结果中包含 应用滤镜
        Long filterId = vm.selectedFilterId.getValue();
        // Filters follow the same pattern. The filter's group display name and the filter name
        // each produce one resource event.
        if (filterId != null && filterId > 0L) {
            eventName = "pelnovia_savewith_filter";
            AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");

            Filter filter = vm.findFilterById(filterId);
            if (filter != null) {
                // MARK: Filter 效果使用统计
                eventName = BlendUtil.concat("pelnovia_savewith_filter_", vm.findFilterGroupById(filter.groupId).displayName);
                AnalyticsTracker.track("", "资源统计_GP_WAFilter", eventName, "resource_wafilter", "gp_1.3.0");

                eventName = BlendUtil.concat("pelnovia_savewith_filter_", filter.name);
                AnalyticsTracker.track("", "资源统计_GP_WAFilter", eventName, "resource_wafilter", "gp_1.3.0");
            }
        }

        // 拍摄结果中包含 应用美颜
        boolean first = true;
        // Only intensities that round to nonzero count: 0.4 rounds to 0 and is skipped, 0.6 rounds
        // to 1 and is counted. The general beauty event is logged once, at the first counted
        // entry.
        Map<Integer, Double> beautyMap = vm.beautyIntensities.getValue();

        Iterator<Map.Entry<Integer, Double>> itr = beautyMap.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<Integer, Double> entry = itr.next();
            long round = Math.round(entry.getValue());
            if (round != 0) {
                if (first) {
                    first = false;

                    eventName = "pelnovia_savewith_beauty";
                    AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
                }

                BeautyItem myBeauty = BeautyItemRegistry.findById(entry.getKey());
                if (myBeauty != null) {
                    eventName = BlendUtil.concat("pelnovia_savewith_beauty_", myBeauty.getInnerName());
                    AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
                }
            }
        }

        // 拍摄结果中包含 应用塑脸
        Map<Integer, Double> shapeMap = vm.shapeIntensities.getValue();
        // Each nonzero shape value logs one event chosen by its group, 0 through 6. A shape in any
        // other group, or one not found by ShapeRegistry, logs nothing.
        Iterator<Map.Entry<Integer, Double>> beautyItr = shapeMap.entrySet().iterator();
        while (beautyItr.hasNext()) {
            Map.Entry<Integer, Double> entry = beautyItr.next();
            long round = Math.round(entry.getValue());
            if (round != 0) {

                int shapeId = entry.getKey();
                ShapeItem shapeItem = ShapeRegistry.findById(shapeId);
                if (shapeItem != null) {

                    int shapeGroup = shapeItem.getGroupId();
                    String indexName = shapeItem.getInnerName();
                    if (shapeGroup == 1) {
                        eventName = BlendUtil.buildEventName("", "行为模型_GP_WAFilter",
                                "pelnovia_savewith_reshape_shape", "behavior_wafilter", "gp_1.3.0",
                                "pelnovia_savewith_reshape_shape_",  indexName);
                        AnalyticsTracker.track("", "行为模型_GP_WAFilter", eventName, "behavior_wafilter", "gp_1.3.0");
                    } else if (shapeGroup == 2) {// 拍摄结果中包含 应用塑脸 - 脸型调整

                        eventName = BlendUtil.buildEventName("", "行为模型_GP_WAFilter",
                                "pelnovia_savewith_reshape_face", "behavior_wafilter", "gp_1.3.0",
                                "pelnovia_savewith_reshape_face_",  indexName);
                        AnalyticsTracker.track("", "行为模型_GP_WAFilter", eventName, "behavior_wafilter", "gp_1.3.0");

                    } else if (shapeGroup == 3) {// 拍摄结果中包含 应用塑脸 - 鼻子调整


                        eventName = BlendUtil.buildEventName("", "行为模型_GP_WAFilter",
                                "pelnovia_savewith_reshape_nose", "behavior_wafilter", "gp_1.3.0",
                                "pelnovia_savewith_reshape_nose_",  indexName);
                        AnalyticsTracker.track("", "行为模型_GP_WAFilter", eventName, "behavior_wafilter", "gp_1.3.0");

                    } else if (shapeGroup == 4) {// 拍摄结果中包含 应用塑脸 - 唇形调整


                        eventName = BlendUtil.buildEventName("", "行为模型_GP_WAFilter",
                                "pelnovia_savewith_reshape_lips", "behavior_wafilter", "gp_1.3.0",
                                "pelnovia_savewith_reshape_lips_",  indexName);
                        AnalyticsTracker.track("", "行为模型_GP_WAFilter", eventName, "behavior_wafilter", "gp_1.3.0");
                    } else if (shapeGroup == 5) {// 拍摄结果中包含 应用塑脸 - 眼睛调整


                        eventName = BlendUtil.buildEventName("", "行为模型_GP_WAFilter",
                                "pelnovia_savewith_reshape_eyes", "behavior_wafilter", "gp_1.3.0",
                                "pelnovia_savewith_reshape_eyes_",  indexName);
                        AnalyticsTracker.track("", "行为模型_GP_WAFilter", eventName, "behavior_wafilter", "gp_1.3.0");
                    } else if (shapeGroup == 6) {// 拍摄结果中包含 应用塑脸 - 眉毛调整

                        eventName = BlendUtil.buildEventName("", "行为模型_GP_WAFilter",
                                "pelnovia_savewith_reshape_eyebrows", "behavior_wafilter", "gp_1.3.0",
                                "pelnovia_savewith_reshape_eyebrows_",  indexName);
                        AnalyticsTracker.track("", "行为模型_GP_WAFilter", eventName, "behavior_wafilter", "gp_1.3.0");

                    } else if (shapeGroup == 0) {// 拍摄结果中包含 应用塑脸 - 头型调整


                        eventName = BlendUtil.buildEventName("", "行为模型_GP_WAFilter",
                                "pelnovia_savewith_reshape_head", "behavior_wafilter", "gp_1.3.0",
                                "pelnovia_savewith_reshape_head_",  indexName);
                        AnalyticsTracker.track("", "行为模型_GP_WAFilter", eventName, "behavior_wafilter", "gp_1.3.0");
                    }
                }
            }
        }

        // Exactly one of the front or rear event is logged for every attempt, whether it succeeded
        // or failed.
        if (front) {
            eventName = "pelnovia_front";
            AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
        } else {
            eventName = "pelnovia_rear";
            AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
        }
        // Flash and ratio events are logged only for successful saves. Flash modes other than 0, 1
        // and 3, and ratio modes outside 0 to 3, add no event.
        if (success) {
            eventName = "pelnovia_save_success";
            AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
            if (flashMode == 0) {
                eventName = "pelnovia_flash_off_save";
                AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
            } else if (flashMode == 1) {
                eventName = "pelnovia_flash_on_save";
                AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
            } else if (flashMode == 3) {
                eventName = "pelnovia_flash_auto_save";
                AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
            }
            switch (ratioMode) {
                case 0:
                    eventName = "pelnovia_ratio_full_save";
                    AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
                    break;
                case 1:
                    eventName = "pelnovia_ratio_9v16_save";
                    AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
                    break;
                case 2:
                    eventName = "pelnovia_ratio_3v4_save";
                    AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
                    break;
                case 3:
                    eventName = "pelnovia_ratio_1v1_save";
                    AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
                    break;
            }

        } else {
            eventName = "pelnovia_save_fail";
            AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
        }
        if (video) {
            if (success) {

                if (front) {
                    eventName = "pelnovia_front_save";
                    AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");

                    eventName = "pelnovia_front_video_save";
                    AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
                } else {
                    // 后置镜头保存使用次数
                    eventName = "pelnovia_rear_save";
                    AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");

                    eventName = "pelnovia_rear_video_save";
                    AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
                }
                // Duration buckets: 30 s or less, up to 60 s, and anything longer. For example, 45
                // s logs the 60s event and 61 s logs the 5min event.
                if (durationSeconds <= 30L) {
                    eventName = "pelnovia_video_save_30s";
                    AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
                } else if (durationSeconds <= 60L) {
                    eventName = "pelnovia_video_save_60s";
                    AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
                } else {
                    eventName = "pelnovia_video_save_5min";
                    AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
                }
                eventName = "pelnovia_video_save";
                AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");

            } else {
                eventName = "pelnovia_video_save_fail";
                AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
            }
        } else if (success) {
            if (front) {
                eventName = "pelnovia_front_save";
                AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");

                eventName = "pelnovia_front_photo_save";
                AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
            } else {
                eventName = "pelnovia_rear_save";
                AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");

                eventName = "pelnovia_rear_photo_save";
                AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
            }
            // A photo saved while recordState is 3 also logs the catch event.
            if (cameraViewModel.recordState.getValue() == 3) {
                eventName = "pelnovia_video_catch_save";
                AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
            }
            eventName = "pelnovia_photo_save";
            AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
        } else {
            eventName = "pelnovia_photo_save_fail";
            AnalyticsTracker.track("", playCategory, eventName, "behavior_wafilter", "gp_1.3.0");
        }
    }

    /**
     * The cast requires the container's context to be an Activity. Window screenBrightness runs
     * from 0 to 1, and a negative value returns the window to the default brightness.
     */
    public final void setScreenBrightness(float brightness) {
        Window window = ((Activity) getContext()).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = brightness;
        window.setAttributes(params);
    }

    /**
     * Cancels any fade already running, then animates the overlay alpha from 1 to 0 over 50 ms, so
     * the overlay first jumps to fully white.
     */
    public final void fadeOutFlash() {
        if (fadeAnimator != null && fadeAnimator != null) {
            fadeAnimator.removeAllUpdateListeners();
            fadeAnimator.cancel();
        }

        float[] floats = new float[]{1.0F, 0.0F};
        fadeAnimator = ValueAnimator.ofFloat(floats);

        fadeAnimator.setDuration(50L);
        fadeAnimator.addUpdateListener(it -> {
            Float alpha = (Float) it.getAnimatedValue();
            flashOverlay.setAlpha(alpha);

            // The final frame reaches exactly 0, which releases the field so the next fade creates
            // a new animator.
            if (alpha == 0.0F) {
                fadeAnimator = null;
            }
        });
        fadeAnimator.start();
    }

    /**
     * Reads the current brightness before any change, so the action is built with the value from
     * before the flash. With flash mode 1 on the front camera, the screen turns fully white at
     * full brightness and the action runs 200 ms later; otherwise the action runs at once.
     */
    public void restoreBrightness() {
        Window window = ((Activity) getContext()).getWindow();
        float finalBrightness = window.getAttributes().screenBrightness;

        ScaleApplier action = new ScaleApplier(this, finalBrightness);
        if (cameraViewModel.flashMode.getValue() == 1 &&
                cameraViewModel.frontCamera.getValue()) {
            flashOverlay.setAlpha(1.0f);
            setScreenBrightness(1.0F);
            flashOverlay.postDelayed(action, 200L);
        } else {
            action.run();
        }
    }

    /**
     * Publishes the viewport, picks the camera input size from the aspect ratio and device level,
     * and binds the selected camera to the renderer's surface texture. It needs the surface
     * texture, so it only runs after onSurfaceCreated or from openCamera.
     */
    public final void startCamera() {
        try {
            // Any failure here is printed and ignored, so the camera is still bound.
            renderer.surfaceTexture.updateTexImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ratio is height over width, and -1 means use the full container. Example: a ratio of
        // 4/3 on a 1080-pixel-wide container gives a height of 1440.
        float ratio = cameraViewModel.getRatio();
        int containerWidth = container.getWidth() > 0 ? container.getWidth() : ScreenUtils.getScreenWidth();
        int containerHeight = container.getHeight() > 0 ? container.getHeight() : ScreenUtils.getScreenHeight();

        if (ratio != -1) {
            containerHeight = (int) (ratio * containerWidth);
        }
        // Reserves space at the top: the status bar minus 11 dp (never below 0) plus 70 dp. The
        // bottom keeps 163 dp. freeHeight is the container height left between the two.
        int ty = Math.max(0, ScreenUtils.getStatusBarHeight(getContext()) - ScreenUtils.dpToPx(11, this.getContext()));
        int top = ty + ScreenUtils.dpToPx(70, getContext());
        int bottom = ScreenUtils.dpToPx(163, getContext());
        int space = ScreenUtils.dpToPx(50, getContext());
        int freeHeight = container.getHeight() - top - bottom;

        // Chooses the preview's y offset from how tall it is: a preview that fits freeHeight is
        // centered in the spare space and then shifted by the bottom reserve; taller ones get
        // fixed offsets, and the tallest take all remaining height. The full-container mode (-1)
        // always uses 0.
        int previewTop;
        if (containerHeight < freeHeight) {
            if (ratio != -1) {
                int freeSpace = freeHeight - containerHeight;
                previewTop = freeSpace / 2 + bottom;
            } else {
                previewTop = 0;
            }
        } else
        if (containerHeight < container.getHeight() - space - ScreenUtils.dpToPx(30, getContext())) {
            if (ratio != -1) {
                previewTop = space + ScreenUtils.dpToPx(30, getContext());
            } else {
                previewTop = 0;
            }
        } else if (containerHeight < container.getHeight() - space + ScreenUtils.dpToPx(16, getContext())) {
            if (ratio != -1) {
                previewTop = space - ScreenUtils.dpToPx(16, getContext());
            } else {
                previewTop = 0;
            }
        }
        else {
            if (ratio != -1) {
                previewTop = container.getHeight() - containerHeight;
            } else {
                previewTop = 0;
            }
        }
        // Observers of the shared viewport receive it through the change event.
        // onPreviewSizeChanged also reads this value to crop the frame.
        ViewPort viewPort = new ViewPort();
        viewPort.set(0, previewTop, containerWidth, containerHeight);
        cameraViewModel.viewPort.setValue(viewPort, new ViewPortChangeEvent(viewPort));

        float cameraRatio = cameraViewModel.getRatio();
        float previewCameraRatio;
        if (cameraRatio != -1) {
            previewCameraRatio = cameraRatio;
        } else {
            previewCameraRatio = container.getHeight() / (float) container.getWidth();
        }

        float previewImageRatio;
        // The preview ratio is height over width: up to 4:3 the 3:4 input is used, taller previews
        // use 9:16.
        if (previewCameraRatio <= 4f / 3f) {
            previewImageRatio = 0.75f;
        } else {
            previewImageRatio = 0.5625f;
        }
        // Devices classified at level 2 or 3 use a 2160-pixel input width, all others 1440.
        int baseWidth;
        if (DeviceLevelClassifier.isDeviceLevel(3) || DeviceLevelClassifier.isDeviceLevel(2)) {
            baseWidth = 2160;
        } else {
            baseWidth = 1440;
        }
        // Example: a 16:9 preview (height/width ≈ 1.78) selects 0.5625, so 1440 / 0.5625 = 2560
        // and the input is 1440x2560. A 4:3 preview selects 0.75, giving 1440x1920.
        int inputHeight = Math.round(baseWidth / previewImageRatio);
        Size inputSize = new Size(baseWidth, inputHeight);
        // The preview size equals the input size.
        Size previewSize = new Size(inputSize.getWidth(), inputSize.getHeight());
        // Both branches differ only in the selector. Each call wraps the renderer's surface
        // texture in a new Surface for the camera to draw into.
        if (cameraViewModel.frontCamera.getValue()) {
            CameraController cameraController = this.cameraController;
            SurfaceTexture surfaceTexture = renderer.surfaceTexture;
            CameraSelector cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;
            Surface surface = new Surface(renderer.surfaceTexture);
            if (cameraController != null) {
                cameraController.bindCamera(cameraSelector, surfaceTexture, surface,
                        inputSize, previewSize);
            } else {
                throw null;
            }
        } else {
            CameraController cameraController = this.cameraController;
            SurfaceTexture surfaceTexture = renderer.surfaceTexture;
            CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
            Surface surface = new Surface(renderer.surfaceTexture);
            if (cameraController != null) {
                cameraController.bindCamera(cameraSelector, surfaceTexture, surface,
                        inputSize, previewSize);
            } else {
                throw null;
            }
        }
    }


    /**
     * In front-camera flash mode 1, the window first returns to the default brightness. When
     * recordState is 3, the renderer's recording is stopped on its thread and the returned file
     * goes to the consumer; otherwise the consumer receives null at once, on the calling thread.
     */
    public void runAfterCapture(Runnable afterCapture) {
        if (cameraViewModel.flashMode.getValue() == 1 &&
                cameraViewModel.frontCamera.getValue()) {
            setScreenBrightness(-1.0F);
        }
        FileReadyConsumer fileReadyConsumer = new FileReadyConsumer(this, afterCapture);
        if (cameraViewModel.recordState.getValue() == 3) {
            runOnCameraThread(() -> captureImageFile(fileReadyConsumer));
        } else {
            fileReadyConsumer.accept(null);
        }
    }

    /**
     * The photo is started from the renderer thread, and the brightness is carried through so
     * savePhoto can restore it afterwards.
     */
    public void takePhoto(float brightness) {
        runOnCameraThread(() -> takePictureWithBrightness(brightness));
    }

    /**
     * Snaps the raw orientation to the nearest quarter turn. A missing listener counts as 0.
     */
    public final int getDisplayRotation() {
        OrientationListener listener = cameraController.orientationListener;
        int orientation;
        if (listener != null) {
            orientation = listener.orientation;
        } else {
            orientation = 0;
        }
        // Example: 100 becomes 90 and 200 becomes 180. Values at exactly 45, 135, 225 or 315, and
        // anything from 315 up to 45, become 0.
        if (orientation > 45 && orientation < 135) {
            orientation = 90;
        } else if (orientation > 135 && orientation < 225) {
            orientation = 180;
        } else if (orientation > 225 && orientation < 315) {
            orientation = 270;
        } else {
            orientation = 0;
        }
        return orientation;
    }


    /**
     * Returns null before attachToContainer, so callers that need a context must run after it.
     */
    public final Context getContext() {
        if (container == null) {
            return null;
        } else {
            return container.getContext();
        }
    }

    /**
     * With no segments, the current rotation is recorded and returned. With segments, the recorded
     * rotation is kept unless the current one is on the same axis. Example: recorded 90 and
     * current 270 returns 270; recorded 90 and current 0 returns 90.
     */
    public final int getOrientation() {
        // 已有片段时沿用记录的方向，除非当前方向与其同轴
        if (cameraViewModel.segments.getValue().isEmpty()) {
            lastRotation = getDisplayRotation();
        } else if (lastRotation % 180 == getDisplayRotation() % 180) {
            return getDisplayRotation();
        }
        return lastRotation;
    }

    /**
     * Takes segments from the view model until none remain, deleting each one on a background
     * thread. It then resets the record state and total duration to 0 and runs doAfter on the
     * calling thread.
     */
    public void clearSegments(Runnable doAfter) {
        VideoSegment segment = cameraViewModel.takeSegment();

        while (segment != null) {
            ThreadUtils.runInBackground(new VideoSegmentRemover(segment));
            segment = cameraViewModel.takeSegment();
        }
        cameraViewModel.recordState.setValue(0, new CameraRecordStateChangeEvent(0));
        cameraViewModel.totalDuration.setValue(0, new TotalVideoDurationChangeEvent());

        if (doAfter != null) {
            doAfter.run();
        }
    }

    public void discardRecording(Runnable runnable, File file) {
        // Clearing always runs on the UI thread, and the runnable runs after it.
        ThreadUtils.runOnUiThread(() -> clearSegments(runnable), true);
    }

    /**
     * Writes the face-detection flag together with its event. Called on the UI thread through the
     * renderer's detectListener.
     */
    public void setFaceDetect(boolean hasFace) {
        faceDetectViewModel.detectFace.setValue(hasFace, new DetectFaceEvent(hasFace));
    }

    /**
     * duration is in microseconds and replaces the last segment's value. The total is then
     * recomputed and stored rounded to whole seconds. Example: segments of 1,500,000 and 2,700,000
     * µs sum to 4.2 s, stored as 4. An empty or null list changes nothing.
     */
    public void updateLastSegmentDuration(long duration) {
        AppConfig viewModel = cameraViewModel;

        List<VideoSegment> segments = viewModel.segments.getValue();
        if (segments != null) {
            int size = segments.size();
            if (!segments.isEmpty()) {
                VideoSegment segment = segments.get(size - 1);
                segment.duration = duration;
                // The same list instance is set again so that observers receive the change event.
                viewModel.segments.setValue(segments, new VideoSegmentListChangeEvent());
                Iterator<VideoSegment> it = segments.iterator();
                long total = 0L;

                while (it.hasNext()) {
                    total += it.next().duration;
                }
                viewModel.totalDuration.setValue(Math.round(total / 1.0E6F), new TotalVideoDurationChangeEvent());
            }
        }
    }

    /**
     * Opens every segment file and appends all audio tracks into one track and all video tracks
     * into another, in segment order, then writes a single MP4 to a new temp location. The
     * consumer receives the temp path on success, and null on failure or when there are no
     * segments.
     */
    public void mergeSegments(Consumer<String> consumer) {
        List<VideoSegment> segments = cameraViewModel.segments.getValue();
        if (segments.isEmpty()) {
            consumer.accept(null);
            return;
        }
        // The temp location may be a content: or file: URI, or a plain path. The writing step
        // below handles both.
        String tempUri = FileNameUtil.createTempVideoPath();
        ArrayList<String> paths = new ArrayList<>(segments.size());
        Size size = null;
        for (VideoSegment segment : segments) {
            paths.add(segment.path);

            if (size == null) {
                size = new Size(segment.width, segment.height);
            }
        }
        Context context = FileUtils.context;
        boolean result;
        ParcelFileDescriptor descriptor = null;
        FileOutputStream outputStream = null;
        FileChannel fileChannel = null;
        Movie[] movies = new Movie[paths.size()];
        try {
            int trackCount = paths.size();
            int itemIndex = 0;

            // MovieCreator.build opens each file. If one fails, the code jumps to the catch block
            // with result false, and the movies already built are still closed in finally.
            for (String path : paths) {
                movies[itemIndex] = MovieCreator.build(path);
                ++itemIndex;
            }
            LinkedList<Track> videoTracks = new LinkedList<>();
            LinkedList<Track> audioTracks = new LinkedList<>();
            int trackIndex;
            // Tracks are sorted by handler type: "soun" goes to audio and "vide" to video. Tracks
            // with any other handler are left out of the merge.
            for (trackIndex = 0; trackIndex < trackCount; ++trackIndex) {
                Movie track = movies[trackIndex];
                for (Track track2 : track.getTracks()) {
                    if (track2.getHandler().equals("soun")) {
                        audioTracks.add(track2);
                    }
                    if (track2.getHandler().equals("vide")) {
                        videoTracks.add(track2);
                    }
                }
            }
            Movie movie = new Movie();
            // Each kind with at least one track becomes a single AppendTrack. If no segment has
            // audio, the output has only video.
            if (audioTracks.size() > 0) {
                movie.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if (videoTracks.size() > 0) {
                movie.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }
            Container out = new DefaultMp4Builder().build(movie);

            // URIs are opened for writing through the ContentResolver; plain paths are written
            // through a RandomAccessFile channel.
            if (tempUri.startsWith("content:") || tempUri.startsWith("file:")) {
                descriptor = context.getContentResolver().openFileDescriptor(Uri.parse(tempUri), "w");
                outputStream = new FileOutputStream(descriptor.getFileDescriptor());
                fileChannel = outputStream.getChannel();
            } else {
                RandomAccessFile randomAccessFile = new RandomAccessFile(String.format(tempUri), "rw");
                fileChannel = randomAccessFile.getChannel();
            }
            out.writeContainer(fileChannel);
            result = true;
        } catch (Exception e2) {
            e2.printStackTrace();
            result = false;
        } finally {
            // Each resource is closed on its own, so a failed close is printed and the remaining
            // ones still close.
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
            }
            // Each segment's file stays open through its tracks until the merged file is written.
            for (Movie segmentMovie : movies) {
                if (segmentMovie != null) {
                    for (Track track : segmentMovie.getTracks()) {
                        try {
                            track.close();
                        } catch (IOException e7) {
                            e7.printStackTrace();
                        }
                    }
                }
            }
        }

        // Segment files are deleted and the list emptied once merged. A failed merge keeps them,
        // so the recording can be saved again; the consumer then receives null.
        if (result) {
            for (String path : paths) {
                FileUtils.deleteFile(path);
            }
            segments.clear();

            cameraViewModel.segments.setValue(segments, new VideoSegmentListChangeEvent());
        }
        consumer.accept(result ? tempUri : null);
    }

    /**
     * Sets the record state to 4. The file argument is not read.
     */
    public void onProcessing(File file) {
        cameraViewModel.recordState.setValue(
                4,
                new CameraRecordStateChangeEvent(4));
    }

    /**
     * Asks the controller to autofocus, passing 2000 ms. Does nothing before attachToContainer.
     */
    public void refocus() {
        if (cameraController != null) {
            cameraController.autoFocus(2000L);
        }
    }

    /**
     * Starts a new segment only when the surface exists and the controller is ready. The segment
     * is added to the shared list, and afterStart runs, only if the renderer reports that
     * recording started.
     */
    public void recordSegment(boolean withAudio, Runnable afterStart) {
        String videoPath = FileNameUtil.createTempVideoPath();
        if (renderer.surfaceTexture != null && cameraController != null && cameraController.ready) {

            // Uses getOrientation, so every segment in a set keeps the first segment's rotation
            // unless the device is on the same axis.
            int rotation = getOrientation();
            VideoSegment segment = new VideoSegment();
            if (renderer.startRecording(videoPath, null, rotation, withAudio, segment)) {
                cameraViewModel.addSegment(segment);

                if (afterStart != null) {
                    afterStart.run();
                }
            }
        }
    }

    /**
     * Sets the record state to 3, selects tab 0 and turns off the last-segment highlight. Runs on
     * the UI thread through postRecordStopped.
     */
    public void onRecordStopped() {
        cameraViewModel.recordState.setValue(
                3,
                new CameraRecordStateChangeEvent(3));
        cameraViewModel.selectedTab.setValue(
                0,
                new SelectedTabChangeEvent(0, 1));
        cameraViewModel.highlightLastSegment.setValue(
                false,
                new HighlightLastSegmentEvent(false));
        // In front-camera flash mode 1, the screen is set back to full brightness.
        if (cameraViewModel.flashMode.getValue() == 1 && cameraViewModel.frontCamera.getValue()) {
            setScreenBrightness(1.0F);
        }
    }

    public void postRecordStopped() {
        ThreadUtils.runOnUiThread(this::onRecordStopped, true);
    }


    /**
     * Stops the renderer's recording and hands the returned file to the consumer, if one is given.
     */
    public void captureImageFile(Consumer<File> consumer) {
        File file = renderer.stopRecording();
        if (consumer != null) {
            consumer.accept(file);
        }
    }


    /**
     * Receives the merged path from mergeSegments on its background thread. A missing path or file
     * counts as failure and shows the error string as a toast. The save is then logged as a video.
     */
    public void onVideoFileReady(String videoPath) {
        File videoFile = null;
        if (videoPath != null) {
            videoFile = new File(videoPath);
        }
        boolean result = videoFile != null && videoFile.exists();
        if (result) {
            String fileName = FileNameUtil.createFileName();
            String saveAs = fileName + ".mp4";
            // totalDuration is stored in seconds, so it is multiplied by 1000 before being passed
            // with the video.
            MediaSaver.saveVideo(videoFile, saveAs, cameraViewModel.totalDuration.getValue() * 1000);
            FileUtils.scanMedia(videoFile);
            // Observers receive the saved file's gallery path, built from a fixed folder plus the
            // new file name.
            cameraViewModel.mediaTaken.setValue(new MediaTakenEvent(BlendUtil.concat("/storage/emulated/0/DCIM/WA Filter Cam/", saveAs)));
            flashOverlay.postDelayed(this::fadeOutFlash, 200L);
        } else {
            String errorMsg = getContext().getString(R.string.cr);
            StringUtils.showToast(errorMsg);
        }
        logSaveEvent(true, result, cameraViewModel.totalDuration.getValue());
        // Segments kept by a failed merge stay paused (4), so Done can save them again.
        if (!result && !cameraViewModel.segments.getValue().isEmpty()) {
            cameraViewModel.recordState.setValue(4, new CameraRecordStateChangeEvent(4));
            return;
        }
        // On success, or when no segments remain, the total and the record state both return to 0.
        cameraViewModel.totalDuration.setValue(0, new TotalVideoDurationChangeEvent());
        cameraViewModel.recordState.setValue(
                0,
                new CameraRecordStateChangeEvent(0));
    }

    /**
     * Sets the record state to 2 while the merge runs. onVideoFileReady later moves it to 0, or to
     * 4 after a failed merge.
     */
    public void finishRecording() {
        cameraViewModel.recordState.setValue(
                2,
                new CameraRecordStateChangeEvent(2));
        mergeSegmentsAsync(this::onVideoFileReady);
    }

    /**
     * Moves finishRecording to the UI thread. The frame file is not read.
     */
    public void finishRecordingAsync(File frameFile) {
        ThreadUtils.runOnUiThread(this::finishRecording, true);
    }


    /**
     * Runs on the renderer thread. It renders the captured bitmap with the current rotation and
     * effects, saves it as a JPEG and reports the path or shows the error toast. The flash reset,
     * brightness restore and logging then run on the UI thread.
     */
    public void savePhoto(final Bitmap original, final float brightness) {
        int orientation = getDisplayRotation();
        Bitmap bmp = renderer.renderBitmap(original, orientation);

        // The original bitmap is recycled right after rendering, so the caller must not use it
        // afterwards.
        BitmapUtil.recycle(original);
        String fileName = FileNameUtil.createFileName();
        String saved = fileName + ".jpg";
        boolean success = MediaSaver.saveBitmap(bmp, saved);

        boolean front = cameraViewModel.frontCamera.getValue();
        if (success) {
            cameraViewModel.mediaTaken.setValue(new MediaTakenEvent(BlendUtil.concat("/storage/emulated/0/DCIM/WA Filter Cam/", saved)));
        } else {
            String errorMessage = getContext().getString(R.string.cr);
            StringUtils.showToast(errorMessage);
        }
        // The rendered bitmap is recycled whether or not the save succeeded.
        BitmapUtil.recycle(bmp);


        ThreadUtils.runOnUiThread(() -> {
            // The overlay is cleared at once and then faded 100 ms later. Because the fade starts
            // from 1, the overlay shows one more short white flash.
            flashOverlay.setAlpha(0.0F);
            flashOverlay.postDelayed(this::fadeOutFlash, 100L);
            setScreenBrightness(brightness);
            logSaveEvent(false, success, 0L);
        });

    }

    /**
     * Does nothing unless the surface exists and the controller is ready. The captured bitmap is
     * passed back to the renderer thread before savePhoto runs.
     */
    public void takePictureWithBrightness(float brightness) {
        if (renderer.surfaceTexture != null && cameraController != null && cameraController.ready) {
            cameraController.takePicture(bitmap -> runOnCameraThread(() -> savePhoto(bitmap, brightness)));
        }
    }

}
