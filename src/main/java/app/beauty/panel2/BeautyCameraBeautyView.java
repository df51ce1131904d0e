/*
 * Builds the beauty adjustment panel: a beauty list, a back button, and a reset group made of an
 * icon and a label. The reset group is shown only while the shared beauty intensities differ from
 * their defaults. It is refreshed by sticky observers on the beauty selection and by a plain
 * observer on intensity updates. The back button returns the tab selection to 0. Ratio changes
 * decide whether the root keeps its background, and they also set every button to its selected
 * style. Both actions work only once a callback is set and when StringUtils.canClick allows them.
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
import com.prilaren.pelnovia.panel.view.AdjustBeautyView;
import com.prilaren.pelnovia.viewmodel.event.BeautyIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.RatioChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedBeautyEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedTabChangeEvent;

import app.beauty.panel.BeautyPresenter;
import app.pelnovia.viewmodel.AppConfig;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.binding.BeautyCameraBeautyBinding;
import app.shader.StringUtils;
import app.common.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class BeautyCameraBeautyView extends ConstraintLayout {

    public final BeautyCameraBeautyBinding binding;

    public final Map<String, Observer> observers = new HashMap<>();

    public Callback callback;

    /**
     * Field initializers run before the constructor body, so these models are ready when the
     * constructor calls onRatioChanged.
     */
    public final AppConfig ratioModel = AppConfig.getInstance();

    public final BeautyViewModel beautyViewModel = BeautyViewModel.getInstance();

    public BeautyCameraBeautyView(@NonNull @NotNull Context context) {
        super(context, null, 0, 0);
        setTag("BeautyCameraBeautyView");

        View view = View.inflate(context, R.layout.fl, this);
        BeautyCameraBeautyBinding viewBinding = null;
        int missingId = R.id.beauty_view;
        AdjustBeautyView beautyView = view.findViewById(R.id.beauty_view);
        if (beautyView != null) {
            missingId = R.id.btn_reset;
            Group resetGroup = view.findViewById(R.id.btn_reset);
            if (resetGroup != null) {
                // This id comes from a different R class than the other four views.
                missingId = com.gzy.baseopengl.R.id.iv_back;
                ImageView backButton = view.findViewById(com.gzy.baseopengl.R.id.iv_back);
                if (backButton != null) {
                    missingId = R.id.iv_reset;
                    ImageView resetButton = view.findViewById(R.id.iv_reset);
                    if (resetButton != null) {
                        missingId = R.id.tv_reset;
                        TextView resetText = view.findViewById(R.id.tv_reset);
                        if (resetText != null) {
                            viewBinding = new BeautyCameraBeautyBinding(view, beautyView, resetGroup, backButton,
                                    resetButton, resetText);
                        }
                    }
                }
            }
        }
        // a required child view is missing from the layout
        if (viewBinding == null) {
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = viewBinding;

        //背景
        setBackgroundResource(R.drawable.cf);
        //按钮
        onRatioChanged(null);
        //监听
        binding.backButton.setOnClickListener(this::onResetClick);
        // Ignored when StringUtils.canClick reports false, or until a callback is set.
        binding.resetGroup.setOnClickListener(v -> {
            if (!StringUtils.canClick()) {
                return;
            }
            Callback callback = this.callback;
            if (callback != null) {
                ((BeautyPresenter) callback).reset();
            }
        });
        // A Group takes no touches: the icon and the word it groups hand their taps to it.
        binding.resetButton.setOnClickListener(v -> binding.resetGroup.performClick());
        binding.resetText.setOnClickListener(v -> binding.resetGroup.performClick());
        observers.put(
                RatioChangeEvent.class.toString(),
                ratioModel.ratio.observeStickyForever(this::onRatioChanged));
        observers.put(
                SelectedBeautyEvent.class.toString(),
                beautyViewModel.selectedBeautyId.observeStickyForever(event -> onBeautySelected()));
        Observer<BeautyIntensityUpdateEvent> beautyIntensityUpdateObserver = event -> onBeautyIntensityUpdated();
        observers.put(BeautyIntensityUpdateEvent.class.toString(), beautyIntensityUpdateObserver);
        LiveEventBus.<BeautyIntensityUpdateEvent>get(BeautyIntensityUpdateEvent.class.toString()).observeForever(beautyIntensityUpdateObserver);
    }

    /**
     * Goes back by setting the tab to 0, but only when a callback is set and StringUtils.canClick
     * allows it.
     */
    public void onResetClick(View view) {
        if (!StringUtils.canClick()) {
            return;
        }
        Callback callback = this.callback;
        if (callback != null) {
            ((BeautyPresenter) callback).eventHub.selectedTab.setValue(0, new SelectedTabChangeEvent(0, 1));
        }
    }

    public final void onRatioChanged(Object event) {
        //按钮组
        float ratio = ratioModel.getRatio();
        // The first sum is the full screen height, including the status and navigation bars.
        // panelHeight is 70dp plus any part of the status bar taller than 11dp. A ratio of -1
        // makes the preview as tall as the full height.
        int naviBarLocation = ScreenUtils.getScreenHeight() + ScreenUtils.getStatusBarHeight(getContext()) + ScreenUtils.getNavigationBarHeight(getContext());
        int panelHeight = (ScreenUtils.dpToPx(70F, getContext()) + Math.max(0, ScreenUtils.getStatusBarHeight(getContext()) - ScreenUtils.dpToPx(11F, getContext())));
        int previewHeight = ratio != -1F ? (int)( ScreenUtils.getScreenWidth() * ratio) : naviBarLocation;
        // The background is cleared only when the preview ends above the panel with room to spare.
        // For example, with a full height of 2400, panelHeight of 200 and 163dp as 489 px, the
        // cutoff is 1711; a width of 1080 at ratio 1 gives 1080, so the background is cleared.
        // Ratio -1 gives 2400, so it is kept.
        if (previewHeight < naviBarLocation - panelHeight - ScreenUtils.dpToPx(163F, getContext())) {
            binding.root.setBackground(null);
        } else {
            binding.root.setBackgroundResource(R.drawable.cf);
        }
        // These styles are applied on every ratio change, whatever branch was taken above.
        binding.backButton.setSelected(true);
        binding.resetButton.setSelected(true);
        binding.resetText.setSelected(true);
        binding.beautyView.setUseDarkStyle(true);
    }

    public void onBeautyIntensityUpdated() {
        updateResetVisibility();
    }

    public void onBeautySelected() {
        updateResetVisibility();
    }

    /**
     * Map equality checks every entry, so the group disappears only when all intensities match the
     * defaults, as they do right after a reset.
     */
    public final void updateResetVisibility() {
        binding.resetGroup.setVisibility(BeautyViewModel.defaultBeautyIntensities
                .equals(beautyViewModel.beautyIntensities.getValue())
                ? GONE : VISIBLE);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        // The same callback also drives the beauty list, which is why Callback extends
        // BeautyCallback.
        binding.beautyView.setCallback(callback);
    }

    /**
     * The reset click casts the callback to BeautyPresenter, so the object passed in has to be
     * one.
     */
    public interface Callback extends AdjustBeautyView.BeautyCallback {

    }
}
