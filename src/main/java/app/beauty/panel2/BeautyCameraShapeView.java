/*
 * Builds the reshape panel of the beauty camera. It inflates its layout, binds five required child
 * views and sets its background from the preview ratio in AppConfig, using the same rule as the
 * filter panel. Back and reset taps go to the callback, which must be a ReshapePresenter because
 * both handlers cast it, and the reset icon and word replay their tap on the reset group.
 * Observers on the ratio, the selected shape group, the selected shapes and shape-intensity events
 * keep the background and the reset group's visibility current.
 */
package app.beauty.panel2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;

import com.accarunit.beauty.camera.videocall.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.panel.view.AdjustShapeView;
import com.prilaren.pelnovia.viewmodel.event.RatioChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedShapeEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedShapeGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedTabChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.ShapeIntensityUpdateEvent;

import app.shader.StringUtils;
import app.common.util.ScreenUtils;
import app.binding.ShapeViewBinding;
import app.beauty.panel.ReshapePresenter;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.pelnovia.viewmodel.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class BeautyCameraShapeView extends ConstraintLayout {

    public interface ShapeViewCallback extends AdjustShapeView.AdjustShapeViewCallback {

    }

    /**
     * Keeps each observer under its event class name, including the intensity observer that is
     * registered directly on LiveEventBus further down.
     */
    public final Map<String, Observer> observers = new HashMap<>();
    public final ShapeViewBinding binding;
    public final AppConfig settings = AppConfig.getInstance();
    public final BeautyViewModel eventHub = BeautyViewModel.getInstance();
    public ShapeViewCallback callback;

    public BeautyCameraShapeView(@NonNull @NotNull Context context) {
        super(context, null, 0, 0);
        setTag("BeautyCameraShapeView");

        View root = View.inflate(context, R.layout.fp, this);
        // Id of the view being looked up, reported if it is missing from the layout
        int missingId = R.id.btn_reset;
        // Lookups run in a fixed order, with missingId moved just ahead of each one, so the thrown
        // message names the first absent view; here the shape view is checked after the reset
        // icon.
        Group btnReset = root.findViewById(R.id.btn_reset);
        if (btnReset != null) {
            missingId = com.gzy.baseopengl.R.id.iv_back;
            ImageView ivBack = root.findViewById(com.gzy.baseopengl.R.id.iv_back);
            if (ivBack != null) {
                missingId = R.id.iv_reset;
                ImageView ivReset = root.findViewById(R.id.iv_reset);
                if (ivReset != null) {
                    missingId = R.id.shape_view;
                    AdjustShapeView shapeView = root.findViewById(R.id.shape_view);
                    if (shapeView != null) {
                        missingId = R.id.tv_reset;
                        TextView tvReset = root.findViewById(R.id.tv_reset);
                        if (tvReset != null) {
                            // binding is final and set only on this path; any missing view ends in
                            // the throw after the nested checks.
                            this.binding = new ShapeViewBinding(root, btnReset, ivBack, ivReset, shapeView, tvReset);
                            setBackgroundResource(R.drawable.cf);

                            // This is the same rule as onRatioChanged. The preview bottom is the
                            // screen width times the ratio, or maxCameraHeight when the ratio is
                            // -1, and it is compared with maxCameraHeight minus the panel offset.
                            float ratio = this.settings.getRatio();
                            int statusBarHeight = ScreenUtils.getScreenHeight();
                            int barHeight = ScreenUtils.getStatusBarHeight(getContext());
                            int marginTop = statusBarHeight + barHeight;
                            int maxMarginBottom = ScreenUtils.getNavigationBarHeight(getContext());
                            int maxCameraHeight = marginTop + maxMarginBottom;
                            int height = ScreenUtils.getScreenWidth();
                            int defaultMarginTop = Math.max(0, barHeight - ScreenUtils.dpToPx(11f, getContext()));

                            int cameraHeight = ratio != -1f ? (int) (height * ratio) : maxCameraHeight;
                            int cameraBottomY = cameraHeight;
                            int btnHeight = ScreenUtils.dpToPx(70f, getContext());
                            int bgHeight = ScreenUtils.dpToPx(163f, getContext());
                            int bgCameraOffset = defaultMarginTop + btnHeight + bgHeight;
                            // Example: on a 1080 px wide screen with ratio 1.0, the preview ends
                            // at 1080. If maxCameraHeight is 2546 and bgCameraOffset is 746, the
                            // limit is 1800, so the background is cleared; ratio 2.0 (2160) keeps
                            // it.
                            int maxCameraBottomY = maxCameraHeight - bgCameraOffset;
                            // The panel drops its background when the preview ends above the panel area
                            if (cameraBottomY < maxCameraBottomY) {
                                this.binding.root.setBackground(null);
                            } else {
                                this.binding.root.setBackgroundResource(R.drawable.cf);
                            }

                            this.binding.ivBack.setSelected(true);
                            this.binding.ivReset.setSelected(true);
                            this.binding.tvReset.setSelected(true);

                            this.binding.shapeView.setUseDarkStyle(true);

                            this.binding.ivBack.setOnClickListener(this::onTabClick);
                            // The group's own handler applies the click throttle and needs a
                            // ReshapePresenter callback before it calls resetShapes.
                            this.binding.btnReset.setOnClickListener((view) -> {
                                if (!StringUtils.canClick()) {
                                    return;
                                }
                                if (this.callback != null) {
                                    ((ReshapePresenter) this.callback).resetShapes();
                                }
                            });
                            // A Group takes no touches: the icon and the word it groups hand their taps to it.
                            this.binding.ivReset.setOnClickListener(v -> this.binding.btnReset.performClick());
                            // Because the icon and the word replay the tap through performClick,
                            // all three controls share one throttle check and one reset path.
                            this.binding.tvReset.setOnClickListener(v -> this.binding.btnReset.performClick());

                            this.observers.put(RatioChangeEvent.class.toString(),
                                    this.settings.ratio.observeStickyForever(this::onRatioChanged));

                            // The selected group is observed with the sticky variant and the
                            // selected shapes with plain observeForever.
                            this.observers.put(SelectedShapeGroupEvent.class.toString(),
                                    this.eventHub.selectedShapeGroupId.observeStickyForever(event -> onSelectedShapeGroupChanged()));
                            this.observers.put(SelectedShapeEvent.class.toString(),
                                    this.eventHub.selectedShapeIds.observeForever(event -> onSelectedShapeChanged()));
                            // The intensity observer is built first, stored in the map and then
                            // registered on LiveEventBus under the same class-name key, so the
                            // stored instance is the one that was registered.
                            Observer observer = event -> onShapeIntensityChanged();
                            this.observers.put(ShapeIntensityUpdateEvent.class.toString(), observer);
                            LiveEventBus.get(ShapeIntensityUpdateEvent.class.toString()).observeForever(observer);
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Behind the click throttle, writes 0 with a SelectedTabChangeEvent(0, 1) to the presenter's
     * appConfig.selectedTab. A callback that is not a ReshapePresenter makes the cast throw.
     */
    public void onTabClick(View view) {
        if (!StringUtils.canClick()) {
            return;
        }
        if (callback != null) {
            ((ReshapePresenter) callback).appConfig.selectedTab.setValue(0,
                    new SelectedTabChangeEvent(0, 1));
        }
    }

    /**
     * Runs on each ratio report. The argument is unused; the ratio is read again from settings,
     * and then the background rule and the selected and dark styles are applied again.
     */
    public final void onRatioChanged(Object data) {
        float ratio = this.settings.getRatio();
        int statusBarHeight = ScreenUtils.getScreenHeight();
        int barHeight = ScreenUtils.getStatusBarHeight(getContext());
        int marginTop = statusBarHeight + barHeight;
        int maxMarginBottom = ScreenUtils.getNavigationBarHeight(getContext());
        int maxCameraHeight = marginTop + maxMarginBottom;
        int height = ScreenUtils.getScreenWidth();
        int defaultMarginTop = Math.max(0, barHeight - ScreenUtils.dpToPx(11f, getContext()));

        int cameraHeight = ratio != -1f ? (int) (height * ratio) : maxCameraHeight;
        int cameraBottomY = cameraHeight;
        int btnHeight = ScreenUtils.dpToPx(70f, getContext());
        int bgHeight = ScreenUtils.dpToPx(163f, getContext());
        int bgCameraOffset = defaultMarginTop + btnHeight + bgHeight;
        int maxCameraBottomY = maxCameraHeight - bgCameraOffset;
        if (cameraBottomY < maxCameraBottomY) {
            this.binding.root.setBackground(null);
        } else {
            this.binding.root.setBackgroundResource(R.drawable.cf);
        }


        this.binding.ivBack.setSelected(true);
        this.binding.ivReset.setSelected(true);
        this.binding.tvReset.setSelected(true);
        this.binding.shapeView.setUseDarkStyle(true);
    }

    /**
     * The group, shape and intensity observers all end in the same visibility check.
     */
    public void onSelectedShapeGroupChanged() {
        updateResetVisibility();
    }

    public void onSelectedShapeChanged() {
        updateResetVisibility();
    }

    public void onShapeIntensityChanged() {
        updateResetVisibility();
    }

    /**
     * Shows the reset group whenever the current shape intensities differ from
     * BeautyViewModel.defaultShapeIntensities under Map.equals, which compares every key and
     * value. If one shape moves from its default to 35.0, the maps differ and the group becomes
     * VISIBLE; it goes GONE once every entry matches again.
     */
    public final void updateResetVisibility() {
        this.binding.btnReset.setVisibility(BeautyViewModel.defaultShapeIntensities.equals(this.eventHub.shapeIntensities.getValue()) ? GONE : VISIBLE);
    }

    /**
     * Stores the callback for the back and reset handlers and hands the same callback to the shape
     * list view.
     */
    public void setCallback(ShapeViewCallback callback) {
        this.callback = callback;
        this.binding.shapeView.setCallback(callback);
    }
}
