/*
 * Holds the camera screen's state in a lazily created singleton of observable values, each posting
 * its own event type when set. Flash mode, ratio and lens are read from the camera_settings store
 * once, when the instance is created, and written back only by applyCameraSettings. Everything
 * else starts from fixed defaults and lasts only as long as the process. Video segments live in
 * one list, which addSegment and takeSegment change in place and then republish.
 */
package app.pelnovia.viewmodel;

import com.prilaren.pelnovia.entity.VideoSegment;
import com.prilaren.pelnovia.viewmodel.event.CameraModeChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.CameraRecordStateChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.ClickAlbumBtnEvent;
import com.prilaren.pelnovia.viewmodel.event.ClickCloseBtnEvent;
import com.prilaren.pelnovia.viewmodel.event.ClickRatioSubPanelBtnEvent;
import com.prilaren.pelnovia.viewmodel.event.FlashModeChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.HighlightLastSegmentEvent;
import com.prilaren.pelnovia.viewmodel.event.MediaTakenEvent;
import com.prilaren.pelnovia.viewmodel.event.RatioChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedTabChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.ShowRatioSubPanelEvent;
import com.prilaren.pelnovia.viewmodel.event.SwitchCameraEvent;
import com.prilaren.pelnovia.viewmodel.event.TotalVideoDurationChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.VideoSegmentListChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.ViewPortChangeEvent;
import com.prilaren.pelnovia.viewmodel.observable.DiffData;
import com.prilaren.pelnovia.viewmodel.observable.ObservableData;
import com.prilaren.pelnovia.viewmodel.observable.ObservableEvent;

import java.util.ArrayList;
import java.util.List;

import app.render.ViewPort;
import app.shader.base.storage.SettingsStore;

/**
 * State of the beauty camera screen. cameraMode: 1 photo, 2 video. recordState: 0 idle,
 * 3 recording, 4 paused with segments. flashMode: 0 off, 1 on, 2 torch, 3 auto. ratio: 0 full
 * screen, 1 9:16, 2 3:4, 3 1:1. totalDuration is in seconds, segment durations in microseconds.
 * Flash, ratio and lens are kept in the "camera_settings" store by applyCameraSettings.
 */
public class AppConfig {
    private static AppConfig instance;

    public final ObservableData<Integer, SelectedTabChangeEvent> selectedTab = new ObservableData<>(0, SelectedTabChangeEvent.class);
    public final ObservableData<Boolean, Object> isBusy = new ObservableData<>();
    public final ObservableData<Boolean, HighlightLastSegmentEvent> highlightLastSegment =
            new ObservableData<>(false, HighlightLastSegmentEvent.class);
    public final ObservableData<Integer, CameraModeChangeEvent> cameraMode = new ObservableData<>(1, CameraModeChangeEvent.class);
    public final ObservableData<Integer, CameraRecordStateChangeEvent> recordState =
            new ObservableData<>(0, CameraRecordStateChangeEvent.class);
    public final ObservableData<Integer, TotalVideoDurationChangeEvent> totalDuration =
            new ObservableData<>(0, TotalVideoDurationChangeEvent.class);
    public final ObservableData<List<VideoSegment>, VideoSegmentListChangeEvent> segments =
            new ObservableData<>(new ArrayList<>(), VideoSegmentListChangeEvent.class);
    public final ObservableData<Integer, FlashModeChangeEvent> flashMode;
    public final DiffData<Boolean, SwitchCameraEvent> frontCamera;
    public final ObservableData<Integer, RatioChangeEvent> ratio;
    public final ObservableData<Boolean, ShowRatioSubPanelEvent> showRatioSubPanel =
            new ObservableData<>(false, ShowRatioSubPanelEvent.class);
    /**
     * Null until a viewport is published.
     */
    public final ObservableData<ViewPort, ViewPortChangeEvent> viewPort = new ObservableData<>(null, ViewPortChangeEvent.class);
    public final ObservableEvent<Object, MediaTakenEvent> mediaTaken = new ObservableEvent<>(MediaTakenEvent.class);
    public final ObservableEvent<Object, ClickAlbumBtnEvent> clickAlbumBtn = new ObservableEvent<>(ClickAlbumBtnEvent.class);
    public final ObservableEvent<Object, ClickCloseBtnEvent> clickCloseBtn = new ObservableEvent<>(ClickCloseBtnEvent.class);
    public final ObservableEvent<Object, ClickRatioSubPanelBtnEvent> clickRatioSubPanelBtn =
            new ObservableEvent<>(ClickRatioSubPanelBtnEvent.class);

    /**
     * Synchronized, so concurrent first calls create a single instance.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private AppConfig() {
        SettingsStore store = SettingsStore.getStore("camera_settings");
        // When nothing is saved, the defaults are flash off, ratio 3:4 and the front lens.
        flashMode = new ObservableData<>(store.getInt("flash_mode", 0), FlashModeChangeEvent.class);
        ratio = new ObservableData<>(store.getInt("ratio", 2), RatioChangeEvent.class);
        frontCamera = new DiffData<>(store.getBoolean("front_camera", true), SwitchCameraEvent.class);
    }

    /** The preview's height over its width: 16/9, 4/3 or 1, and -1 for full screen. */
    public float getRatio() {
        Integer mode = ratio.getValue();
        // A null ratio falls back to mode 0, full screen, which gives -1.
        return getRatio(mode == null ? 0 : mode);
    }

    public float getRatio(int mode) {
        // Example: mode 2 gives 4/3 ≈ 1.333, so a width of 1080 means a height of 1440. Mode 0 and
        // unknown modes give -1.
        switch (mode) {
            case 1:
                return 16f / 9f;
            case 2:
                return 4f / 3f;
            case 3:
                return 1f;
            default:
                return -1f;
        }
    }

    public void addSegment(VideoSegment segment) {
        List<VideoSegment> list = segments.getValue();
        // The stored list is changed in place and then set again, so observers get a new event
        // even though the list object is the same.
        list.add(segment);
        segments.setValue(list, new VideoSegmentListChangeEvent());
    }

    /** Removes and returns the last segment; null when there is none. */
    public VideoSegment takeSegment() {
        List<VideoSegment> list = segments.getValue();
        if (list.isEmpty()) {
            return null;
        }
        VideoSegment last = list.remove(list.size() - 1);
        segments.setValue(list, new VideoSegmentListChangeEvent());
        return last;
    }

    /** Keeps flash, ratio and lens for the next time the camera opens. */
    public void applyCameraSettings() {
        SettingsStore store = SettingsStore.getStore("camera_settings");
        // When the store is unavailable nothing is saved, and the values kept earlier remain.
        if (store.isAvailable()) {
            store.kv.encode("flash_mode", flashMode.getValue());
            store.kv.encode("ratio", ratio.getValue());
            store.kv.encode("front_camera", frontCamera.getValue());
        }
    }
}
