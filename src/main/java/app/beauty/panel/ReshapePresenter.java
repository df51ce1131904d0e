/*
 * Turns choices made in the reshape panel into shared state and analytics events. Item and group
 * choices are written into the BeautyViewModel singleton, which the panel and other observers
 * share. Item ids are also sorted into hundred blocks to pick an analytics prefix. Ids 0–99 also
 * post a shape-mode event and may show a one-time toast, tracked in the user-status store.
 * resetShapes clears every selection and intensity and saves the result. release unhooks the
 * panel's event-bus observers, and does so only once shapePanel has been assigned.
 */
package app.beauty.panel;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.accarunit.beauty.camera.videocall.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.entity.ShapeItem;
import com.prilaren.pelnovia.viewmodel.event.SelectedShapeEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedShapeGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.ShapeModeUpdateEvent;

import app.analytics.AnalyticsTracker;
import app.beauty.panel2.BeautyCameraShapeView;
import app.behavior.FileUtils;
import app.pelnovia.viewmodel.AppConfig;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.util.BlendUtil;
import app.camera.PermissionRefusalStore;
import app.shader.base.storage.SettingsStore;
import app.shader.StringUtils;

import java.util.Map;

public class ReshapePresenter extends BasePresenter implements BeautyCameraShapeView.ShapeViewCallback {
    public final BeautyViewModel shapeViewModel = BeautyViewModel.getInstance();
    public final AppConfig appConfig = AppConfig.getInstance();

    /**
     * Assigned from outside after construction; release reads it and skips all cleanup while it is
     * null.
     */
    public BeautyCameraShapeView shapePanel;

    public ReshapePresenter(Context context) {
        super(context);
    }

    @Override
    public void onShapeSelected(ShapeItem shapeItem) {
        int shapeInnerId = shapeItem.getId();
        // The selection is stored for every id, including ones outside the 0–99 block handled next.
        shapeViewModel.setSelectedShapeId(shapeInnerId);

        // Only this block posts a shape-mode event keyed by the id and checks the first-time flag;
        // ids of 100 and up skip both.
        if (shapeInnerId >= 0 && shapeInnerId < 100) {
            shapeViewModel.shapeModeEvent.setValue(shapeInnerId, new ShapeModeUpdateEvent(shapeInnerId), ShapeModeUpdateEvent.class);
            //第一次点击时弹窗提示
            if (PermissionRefusalStore.getInstance().getUserStatusStore().getBoolean("click_shape_group_shape_first_time_in_beauty_camera", true)) {
                StringUtils.showToast(FileUtils.context.getString(R.string.f0));
                SettingsStore userStatusStore = PermissionRefusalStore.getInstance().getUserStatusStore();
                // The flag is written false only when the store reports it is available; otherwise
                // it stays true and the toast shows again on the next 0–99 selection.
                if (userStatusStore.isAvailable()) {
                    userStatusStore.kv.encode("click_shape_group_shape_first_time_in_beauty_camera", false);
                }
            }
        }
        // The analytics prefix comes from the id's hundred block. For example, 215 logs
        // "pelnovia_reshape_nose_" plus the inner name, and 650 logs the head prefix. Negative
        // ids log nothing.
        int adjustRange = shapeItem.getId();
        String name = shapeItem.getInnerName();
        if (adjustRange >= 0 && adjustRange < 100) {
            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter",
                    BlendUtil.concat("pelnovia_reshape_shape_", name), "behavior_wafilter", "gp_1.3.0");
        } else if (adjustRange >= 100 && adjustRange < 200) {
            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter",
                    BlendUtil.concat("pelnovia_reshape_face_", name), "behavior_wafilter", "gp_1.3.0");
        } else if (adjustRange >= 200 && adjustRange < 300) {
            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter",
                    BlendUtil.concat("pelnovia_reshape_nose_", name), "behavior_wafilter", "gp_1.3.0");
        } else if (adjustRange >= 300 && adjustRange < 400) {
            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter",
                    BlendUtil.concat("pelnovia_reshape_lips_", name), "behavior_wafilter", "gp_1.3.0");
        } else if (adjustRange >= 400 && adjustRange < 500) {
            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter",
                    BlendUtil.concat("pelnovia_reshape_eyes_", name), "behavior_wafilter", "gp_1.3.0");
        } else if (adjustRange >= 500 && adjustRange < 600) {
            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter",
                    BlendUtil.concat("pelnovia_reshape_eyebrows_", name), "behavior_wafilter", "gp_1.3.0");
        } else if (adjustRange >= 600) {
            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter",
                    BlendUtil.concat("pelnovia_reshape_head_", name), "behavior_wafilter", "gp_1.3.0");
        }
    }

    @Override
    public void onShapeGroupSelected(int shapeCategoryId) {
        // Every group id is stored and broadcast, but only 0–6 match a case below; an id such as 7
        // or -1 logs nothing.
        shapeViewModel.selectedShapeGroupId.setValue(shapeCategoryId, new SelectedShapeGroupEvent(shapeCategoryId));

        // Group numbering differs from the item hundred blocks: group 0 logs the head event, while
        // item ids 0–99 log the shape prefix.
        switch (shapeCategoryId) {
            case 0:
                AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "pelnovia_reshape_head",
                        "behavior_wafilter", "gp_1.3.0");
                break;
            case 1:
                AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "pelnovia_reshape_shape",
                        "behavior_wafilter", "gp_1.3.0");
                break;
            case 2:
                AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "pelnovia_reshape_face",
                        "behavior_wafilter", "gp_1.3.0");
                break;
            case 3:
                AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "pelnovia_reshape_nose",
                        "behavior_wafilter", "gp_1.3.0");
                break;
            case 4:
                AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "pelnovia_reshape_lips",
                        "behavior_wafilter", "gp_1.3.0");
                break;
            case 5:
                AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "pelnovia_reshape_eyes",
                        "behavior_wafilter", "gp_1.3.0");
                break;
            case 6:
                AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "pelnovia_reshape_eyebrows",
                        "behavior_wafilter", "gp_1.3.0");
                break;
        }
    }

    /**
     * Clears all reshape choices, saves them, then logs one reset event.
     */
    public void resetShapes() {
        // The map is emptied in place and the same instance is set back, so observers receive a
        // SelectedShapeEvent for an empty selection; if the value was null, null is set back.
        Map<Integer, Integer> selectedShapeIds = shapeViewModel.selectedShapeIds.getValue();
        if (selectedShapeIds != null) {
            selectedShapeIds.clear();
        }
        shapeViewModel.selectedShapeIds.setValue(selectedShapeIds, new SelectedShapeEvent(), false);

        shapeViewModel.resetShapeIntensities();
        // Runs after the intensity reset, so what it saves already holds the reset intensities.
        shapeViewModel.saveSettings();
        // 日志埋点
        AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "pelnovia_reshape_reset",
                "behavior_wafilter", "gp_1.3.0");
    }

    public void release() {
        BeautyCameraShapeView view = shapePanel;
        if (view != null) {
            // Each observer is removed from the bus channel named by its map key; clearing the map
            // afterwards leaves a second call nothing to remove.
            for (Map.Entry<String, Observer> entry : view.observers.entrySet()) {
                LiveEventBus.get(entry.getKey()).removeObserver(entry.getValue());
            }
            view.observers.clear();
            // The inner shapeView's own observers are removed separately from the map handled
            // above.
            view.binding.shapeView.removeObservers();
        }
    }
}
