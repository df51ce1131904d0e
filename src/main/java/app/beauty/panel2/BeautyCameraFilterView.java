/*
 * Builds the filter panel of the beauty camera. It inflates a layout, binds five required child
 * views and sets its background from the preview aspect ratio held in the shared AppConfig. Taps
 * on the back icon and on the reset controls go to the callback, which must be a FilterPresenter
 * because both handlers cast it. Three observers on AppConfig and BeautyViewModel keep the panel
 * current: a ratio change reruns the background rule, and a new selected filter or a new intensity
 * shows or hides the reset group. Until setCallback runs, the click handlers do nothing.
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
import com.prilaren.pelnovia.panel.view.AdjustFilterView;
import com.prilaren.pelnovia.viewmodel.event.FilterIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.RatioChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedTabChangeEvent;

import app.shader.StringUtils;
import app.common.util.ScreenUtils;
import app.binding.FilterViewBinding;
import app.beauty.panel.FilterPresenter;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.pelnovia.viewmodel.AppConfig;

import app.analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class BeautyCameraFilterView extends ConstraintLayout {

    public interface FilterViewCallback extends AdjustFilterView.FilterCallback {

    }

    /**
     * Holds each registered Observer under the string form of its event class, so the instances
     * handed to the event sources can be found again by key.
     */
    public final Map<String, Observer> observers = new HashMap<>();
    public final FilterViewBinding binding;
    public final AppConfig settings = AppConfig.getInstance();
    public final BeautyViewModel eventHub = BeautyViewModel.getInstance();
    public FilterViewCallback callback;

    public BeautyCameraFilterView(@NonNull @NotNull Context context) {
        super(context, null, 0, 0);
        setTag("BeautyCameraFilterView");

        View root = View.inflate(context, R.layout.fn, this);
        // Id of the view being looked up, reported if it is missing from the layout
        int missingId = R.id.btn_reset;
        // Views are looked up in a fixed order, and missingId is moved forward just before each
        // lookup. When the chain breaks, it still holds the id of the first view that came back
        // null.
        Group btnReset = root.findViewById(R.id.btn_reset);
        if (btnReset != null) {
            missingId = R.id.filter_view;
            AdjustFilterView filterView = root.findViewById(R.id.filter_view);
            if (filterView != null) {
                missingId = com.gzy.baseopengl.R.id.iv_back;
                ImageView ivBack = root.findViewById(com.gzy.baseopengl.R.id.iv_back);
                if (ivBack != null) {
                    missingId = R.id.iv_reset;
                    ImageView ivReset = root.findViewById(R.id.iv_reset);
                    if (ivReset != null) {
                        missingId = R.id.tv_reset;
                        TextView tvReset = root.findViewById(R.id.tv_reset);
                        if (tvReset != null) {
                            // The final binding field is assigned only on this fully matched path;
                            // every other path reaches the throw below.
                            this.binding = new FilterViewBinding(root, btnReset, filterView, ivBack, ivReset, tvReset);
                            setBackgroundResource(R.drawable.cf);

                            // Chooses whether the panel keeps its background by comparing where
                            // the camera preview ends with a limit. statusBarHeight is read from
                            // getScreenHeight and height from getScreenWidth, so maxCameraHeight
                            // is screen height plus status bar plus navigation bar.
                            float ratio = this.settings.getRatio();
                            int statusBarHeight = ScreenUtils.getScreenHeight();
                            int barHeight = ScreenUtils.getStatusBarHeight(getContext());
                            int marginTop = statusBarHeight + barHeight;
                            int maxMarginBottom = ScreenUtils.getNavigationBarHeight(getContext());
                            int maxCameraHeight = marginTop + maxMarginBottom;
                            int height = ScreenUtils.getScreenWidth();
                            int defaultMarginTop = Math.max(0, barHeight - ScreenUtils.dpToPx(11f, getContext()));

                            // A ratio of exactly -1 selects maxCameraHeight. Any other ratio
                            // scales the screen width, truncated to int, so ratio 1.3333 on a 1080
                            // px wide screen gives 1439.
                            int cameraHeight = ratio != -1f ? (int) (height * ratio) : maxCameraHeight;
                            int cameraBottomY = cameraHeight;
                            int btnHeight = ScreenUtils.dpToPx(70f, getContext());
                            int bgHeight = ScreenUtils.dpToPx(163f, getContext());
                            int bgCameraOffset = defaultMarginTop + btnHeight + bgHeight;
                            // Example: screen height 2340, status bar 80 and navigation bar 126
                            // give maxCameraHeight 2546. If the three dp values come to 33, 210
                            // and 489 px, then defaultMarginTop is 47, bgCameraOffset is 746 and
                            // maxCameraBottomY is 1800. A 1439 px preview therefore clears the
                            // background, while ratio -1 (2546) keeps it.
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

                            this.binding.filterView.setUseDarkStyle(true);

                            this.binding.ivBack.setOnClickListener(this::onTabClick);
                            this.binding.btnReset.setOnClickListener(this::onResetClick);
                            // A Group takes no touches: the icon and the word it groups take the taps.
                            this.binding.ivReset.setOnClickListener(this::onResetClick);
                            this.binding.tvReset.setOnClickListener(this::onResetClick);

                            // The ratio and selected-filter sources are observed with the sticky
                            // variant, and filter intensity with plain observeForever; each
                            // returned observer is stored under its event class name.
                            this.observers.put(RatioChangeEvent.class.toString(),
                                    this.settings.ratio.observeStickyForever(this::onRatioChanged));

                            this.observers.put(SelectedFilterEvent.class.toString(),
                                    this.eventHub.selectedFilterId.observeStickyForever(event -> onSelectedFilterChanged()));

                            this.observers.put(FilterIntensityUpdateEvent.class.toString(),
                                    this.eventHub.filterIntensity.observeForever(event -> onFilterIntensityUpdated()));
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of missingId goes into the
        // exception message.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Behind the click throttle, writes 0 with a SelectedTabChangeEvent(0, 1) to the presenter's
     * selectedTab. A callback that is not a FilterPresenter makes the cast throw
     * ClassCastException.
     */
    public void onTabClick(View view) {
        if (!StringUtils.canClick()) {
            return;
        }
        if (callback != null) {
            ((FilterPresenter) callback).eventHub.selectedTab.setValue(0,
                    new SelectedTabChangeEvent(0, 1));
        }
    }

    /**
     * Shared by the reset group, icon and word. It resets the filter in the presenter's view model
     * and only then saves settings, so the saved state is the reset one; swapping the two calls
     * would save the old state.
     */
    public void onResetClick(View view) {
        if (!StringUtils.canClick()) {
            return;
        }
        if (callback != null) {
            FilterPresenter filterPresenter = (FilterPresenter) callback;
            filterPresenter.viewModel.resetFilter();
            filterPresenter.viewModel.saveSettings();

            AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_filter_reset", "behavior_wafilter", "gp_1.3.0");

        }
    }

    /**
     * Reruns the constructor's background rule when AppConfig.ratio reports a change. The data
     * argument is ignored and the ratio is read again from settings, then the selected and dark
     * styles are applied again.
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
        this.binding.filterView.setUseDarkStyle(true);
    }

    public void onFilterIntensityUpdated() {
        updateResetVisibility();
    }

    public void onSelectedFilterChanged() {
        updateResetVisibility();
    }

    /**
     * Both filter observers end here: the reset group is GONE while the view model reports no
     * filter and VISIBLE otherwise.
     */
    public final void updateResetVisibility() {
        this.binding.btnReset.setVisibility(this.eventHub.isFilterNone() ? GONE : VISIBLE);
    }

    /**
     * The same callback drives this panel's click handlers and is passed on to the filter list
     * view; setting it to null turns those handlers off.
     */
    public void setCallback(FilterViewCallback callback) {
        this.callback = callback;
        this.binding.filterView.setCallback(callback);
    }

}
