/*
 * Builds its whole layout in code as one vertical column of three rows: the tab buttons, the
 * CameraModeView and the delete and done row. All state lives in the AppConfig singleton. Taps
 * write selectedTab, highlightLastSegment, recordState and the segment data through it, and sticky
 * observers on cameraMode, recordState and segments push changes back into the views. Deleting and
 * finishing a video need the capture helper, which is reached through the hosting
 * BeautyCameraActivity.
 */
package app.beauty.panel2;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.accarunit.beauty.camera.videocall.R;
import com.prilaren.pelnovia.activity.BeautyCameraActivity;
import com.prilaren.pelnovia.entity.VideoSegment;
import com.prilaren.pelnovia.viewmodel.event.CameraModeChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.CameraRecordStateChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.HighlightLastSegmentEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedTabChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.TotalVideoDurationChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.VideoSegmentListChangeEvent;
import com.prilaren.pelnovia.widget.CameraModeView;

import app.camera.BeautyCameraHelper;
import app.common.util.ScreenUtils;
import app.camera.FileCallbackAdapter;
import app.camera.VideoSegmentDeleter;
import app.pelnovia.viewmodel.AppConfig;
import app.shader.StringUtils;
import app.shader.base.utils.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Around the shutter, which stands 37 dp below the panel's top (a7): above it the tabs that open
 * the style, filter, beauty and reshape panels; below it the photo and video switch, which
 * follows the model's camera mode and writes back a switch the listener allows,
 * and, while a paused video has segments, delete (first tap marks the last segment, second removes
 * it) and done (merges and saves the video).
 */
public class CameraModePanel extends FrameLayout {

    public interface CameraModeCallback {
        void switchWithoutSaving();
    }

    public final AppConfig editModel;

    public final CameraModeView modeView;

    public final LinearLayout actions;

    public CameraModeCallback callback;

    /**
     * Keyed by event class name; it holds the sticky observers made in the constructor so an owner
     * can remove them, and nothing in this class removes them.
     */
    public final Map<String, Observer> observers = new HashMap<>();

    public CameraModePanel(Context context) {
        super(context);
        editModel = AppConfig.getInstance();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = addRow(column);
        // 37 dp matches the shutter's offset from the panel top, so the tabs fill the space above
        // it.
        tabs.getLayoutParams().height = ScreenUtils.dpToPx(37, context);
        // Tab numbers: style 1, beauty 2, shape 3 and filter 4; 0 is the tab bar, the value
        // EffectPanel's back button writes.
        addButton(tabs, R.string.tab_style, v -> openTab(1));
        addButton(tabs, R.string.tab_filter, v -> openTab(4));
        addButton(tabs, R.string.tab_beauty, v -> openTab(2));
        addButton(tabs, R.string.tab_shape, v -> openTab(3));
        modeView = new CameraModeView(context);
        modeView.listener = new CameraModeListener(this);
        LinearLayout.LayoutParams belowShutter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 76 dp margin leaves the shutter's room between the tabs and the mode switch.
        belowShutter.topMargin = ScreenUtils.dpToPx(76, context);
        column.addView(modeView, belowShutter);
        actions = addRow(column);
        addButton(actions, R.string.delete, v -> onDeleteClick());
        addButton(actions, R.string.done, v -> onDoneClick());
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Observers are attached only after modeView and actions exist, because sticky delivery
        // calls back at once and both callbacks touch those views.
        observers.put(CameraModeChangeEvent.class.toString(), editModel.cameraMode.observeStickyForever(this::onCameraModeChanged));
        observers.put(CameraRecordStateChangeEvent.class.toString(), editModel.recordState.observeStickyForever(event -> updateActions()));
        observers.put(VideoSegmentListChangeEvent.class.toString(), editModel.segments.observeStickyForever(event -> updateActions()));
        updateActions();
    }

    private LinearLayout addRow(LinearLayout column) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER);
        column.addView(row);
        return row;
    }

    private void addButton(LinearLayout row, int text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(32, 20, 32, 20);
        button.setOnClickListener(listener);
        row.addView(button);
    }

    public void openTab(int tab) {
        if (StringUtils.canClick()) {
            editModel.selectedTab.setValue(tab, new SelectedTabChangeEvent(tab, 1));
        }
    }

    public void updateActions() {
        // For example, recordState 4 with two segments shows delete and done, while state 4 with
        // none, or any other state, hides them.
        boolean paused = editModel.recordState.getValue() == 4 && !editModel.segments.getValue().isEmpty();
        actions.setVisibility(paused ? VISIBLE : GONE);
    }

    public void onDeleteClick() {
        if (!StringUtils.canClick()) {
            return;
        }
        // The highlight flag holds the two-tap state, and it is cleared before removal so the next
        // tap starts the cycle again.
        if (!editModel.highlightLastSegment.getValue()) {
            editModel.highlightLastSegment.setValue(true, new HighlightLastSegmentEvent(true));
            return;
        }
        editModel.highlightLastSegment.setValue(false, new HighlightLastSegmentEvent(false));
        VideoSegment last = editModel.takeSegment();
        if (last != null) {
            // File deletion runs in the background; a null result from takeSegment skips it.
            ThreadUtils.runInBackground(new VideoSegmentDeleter(last));
        }
        List<VideoSegment> segments = editModel.segments.getValue();
        // For example, with one segment left, the second tap empties the list, the total drops to
        // 0, and recordState 0 hides this row through its observer.
        if (segments.isEmpty()) {
            editModel.totalDuration.setValue(0, new TotalVideoDurationChangeEvent());
            editModel.recordState.setValue(0, new CameraRecordStateChangeEvent(0));
        } else {
            // Setting the last duration again recounts the total over the remaining segments.
            helper().updateLastSegmentDuration(segments.get(segments.size() - 1).duration);
        }
    }

    public void onDoneClick() {
        if (StringUtils.canClick()) {
            BeautyCameraHelper helper = helper();
            // The capture call is posted to the camera thread rather than run on the UI thread.
            helper.runOnCameraThread(() -> helper.captureImageFile(new FileCallbackAdapter(helper)));
        }
    }

    private BeautyCameraHelper helper() {
        // Precondition: the panel's context must be a BeautyCameraActivity, or done and delete
        // fail with a ClassCastException.
        return ((BeautyCameraActivity) getContext()).getCaptureController();
    }

    public void onCameraModeChanged(Object event) {
        // Reads the model's current mode instead of the event, so a replayed sticky event also
        // shows the latest value.
        modeView.setMode(editModel.cameraMode.getValue());
    }

    public void setCameraMode(int mode) {
        // modeView isn't touched here; the cameraMode observer carries the new value back to it.
        editModel.cameraMode.setValue(mode, new CameraModeChangeEvent(mode));
    }

    public void setCallback(CameraModeCallback callback) {
        this.callback = callback;
    }
}
