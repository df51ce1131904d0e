/*
 * Runs a camera top bar with back, flash, album, ratio and camera-switch buttons and a ratio
 * sub-panel, all driven by the shared AppConfig. The constructor inflates and checks the views and
 * paints the flash and ratio icons and the root's selected state from the current config. It then
 * wires the clicks and registers observers on six config values. Clicks write new values through
 * the callback, which must be a ShapeObserverPresenter. The flash, ratio-option and switch clicks
 * then call applyCameraSettings, and the observers redraw icons, visibility and the album
 * thumbnail. The ratio layout test exists twice, here and in onRatioChanged, and both copies must
 * change together.
 */
package app.beauty.panel2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.accarunit.beauty.camera.videocall.R;
import com.bumptech.glide.request.RequestOptions;
import com.prilaren.pelnovia.viewmodel.event.CameraRecordStateChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.ClickAlbumBtnEvent;
import com.prilaren.pelnovia.viewmodel.event.ClickCloseBtnEvent;
import com.prilaren.pelnovia.viewmodel.event.ClickRatioSubPanelBtnEvent;
import com.prilaren.pelnovia.viewmodel.event.FlashModeChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.MediaTakenEvent;
import com.prilaren.pelnovia.viewmodel.event.RatioChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedTabChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.ShowRatioSubPanelEvent;
import com.prilaren.pelnovia.viewmodel.event.SwitchCameraEvent;
import com.prilaren.pelnovia.viewmodel.observable.DiffData;

import app.shader.StringUtils;
import app.beauty.panel.ShapeObserverPresenter;
import app.pelnovia.viewmodel.AppConfig;
import app.beauty.cam.databinding.CameraTopBinding;
import app.analytics.AnalyticsTracker;
import app.common.util.ScreenUtils;
import app.client.core.service.image.ImageLoader;
import app.beauty.cam.transform.ImageTransform;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CameraTopPanel extends ConstraintLayout {
    public final CameraTopBinding binding;
    public Callback callback;
    /**
     * Keyed by event class toString. Each entry holds whatever the matching config value's observe
     * call returned.
     */
    public final Map<String, Observer> observers = new HashMap<>();

    public final AppConfig viewModel;

    public CameraTopPanel(@NonNull @NotNull Context context) {
        super(context, null, 0, 0);
        viewModel = AppConfig.getInstance();
        setTag("BeautyCameraTopPanelVie");

        // Every lookup below throws NullPointerException with the missing resource name, so the
        // layout must contain all ten ids.
        View view = inflate(context, R.layout.fr, this);
        ImageView btnAlbum = view.findViewById(R.id.btn_album);
        if (btnAlbum == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.btn_album));
        }
        ImageView btnBack = view.findViewById(com.gzy.baseopengl.R.id.btn_back);
        if (btnBack == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(com.gzy.baseopengl.R.id.btn_back));
        }
        ImageView btnFlashlight = view.findViewById(R.id.btn_flashlight);
        if (btnFlashlight == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.btn_flashlight));
        }
        ImageView btnRatio = view.findViewById(R.id.btn_ratio);
        if (btnRatio == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.btn_ratio));
        }
        ImageView btnSwitchCamera = view.findViewById(R.id.btn_switch_camera);
        if (btnSwitchCamera == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.btn_switch_camera));
        }
        ConstraintLayout clRatioSubPanel = view.findViewById(R.id.cl_ratio_sub_panel);
        if (clRatioSubPanel == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.cl_ratio_sub_panel));
        }
        ImageView ivRatio11 = view.findViewById(R.id.iv_ratio_1_1);
        if (ivRatio11 == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.iv_ratio_1_1));
        }
        ImageView ivRatio34 = view.findViewById(R.id.iv_ratio_3_4);
        if (ivRatio34 == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.iv_ratio_3_4));
        }
        ImageView ivRatio916 = view.findViewById(R.id.iv_ratio_9_16);
        if (ivRatio916 == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.iv_ratio_9_16));
        }
        ImageView ivRatioFull = view.findViewById(R.id.iv_ratio_full);
        if (ivRatioFull == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.iv_ratio_full));
        }
        binding = new CameraTopBinding(view, btnAlbum, btnBack, btnFlashlight, btnRatio, btnSwitchCamera,
                clRatioSubPanel, ivRatio11, ivRatio34, ivRatio916, ivRatioFull);

        // Same four-way icon choice as onFlashModeChanged; a null or unlisted mode leaves the
        // layout's own image.
        Integer flashMode = viewModel.flashMode.getValue();
        if (flashMode != null) {
            switch (flashMode) {
                case 0:
                    binding.btnFlashlight.setImageResource(R.drawable.np);
                    break;
                case 1:
                    binding.btnFlashlight.setImageResource(R.drawable.nq);
                    break;
                case 2:
                    binding.btnFlashlight.setImageResource(R.drawable.nn);
                    break;
                case 3:
                    binding.btnFlashlight.setImageResource(R.drawable.no);
                    break;
            }
        }
        // The layout test below runs only when ratio is non-null, so otherwise the root stays
        // unselected.
        Integer ratioMode = viewModel.ratio.getValue();
        if (ratioMode != null) {
            switch (ratioMode) {
                case 0:
                    binding.btnRatio.setImageResource(R.drawable.nr);
                    break;
                case 1:
                    binding.btnRatio.setImageResource(R.drawable.nk);
                    break;
                case 2:
                    binding.btnRatio.setImageResource(R.drawable.nj);
                    break;
                case 3:
                    binding.btnRatio.setImageResource(R.drawable.ni);
                    break;
            }
            // All sizes are pixels. fullHeight adds the status and navigation bar heights to the
            // screen height, and each dp constant goes through dpToPx with this context.
            float imageRatio = viewModel.getRatio();
            int screenHeight = ScreenUtils.getScreenHeight();
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
            int navigationBarHeight = ScreenUtils.getNavigationBarHeight(getContext());

            int fullHeight = screenHeight + statusBarHeight + navigationBarHeight;
            int screenWidth = ScreenUtils.getScreenWidth();

            int topMarginAdjust = ScreenUtils.dpToPx(11, getContext());
            // Clamped so a status bar shorter than 11dp gives 0 rather than a negative offset.
            // At density 3, a bar of 24px gives 0 and a bar of 126px gives 93.
            int statusHeight = Math.max(0, statusBarHeight - topMarginAdjust);
            int topHeight = ScreenUtils.dpToPx(70, getContext());
            int topBarBottom = statusHeight + topHeight;
            int bottomHeight = ScreenUtils.dpToPx(163, getContext());
            int bottomTabHeight = ScreenUtils.dpToPx(50, getContext());
            int bottomBtnHeight = ScreenUtils.dpToPx(30, getContext());
            int ratioExtraHeight = ScreenUtils.dpToPx(16, getContext());
            // Height left for the image between the top bar and the bottom panel. At density 3
            // with fullHeight 2000 and a 75px status bar, statusHeight is 42 and topBarBottom is
            // 252. With bottomHeight 489, availableHeight is 1259.
            int availableHeight = fullHeight - topBarBottom - bottomHeight;

            boolean isFull = false;
            boolean is3To4 = false;
            boolean is9To16 = false;
            int imageHeight;
            // -1 marks the case with no fixed ratio. The image is then taken to fill fullHeight
            // exactly.
            if (imageRatio != -1f) {
                // imageRatio is used as height over width, so a width of 1080 and a ratio of 1.5
                // give 1620.
                imageHeight = (int) (screenWidth * imageRatio);
            } else {
                imageHeight = fullHeight;
            }
            // Below availableHeight nothing is selected. Above it, three bands are tested against
            // thresholds derived from fullHeight. At density 3 with fullHeight 2000, tabTop is
            // 1850, buttonTop is 1760 and tabOverlapTop is 1898.
            if (imageHeight >= availableHeight) {
                int tabTop = fullHeight - bottomTabHeight;
                int buttonTop = tabTop - bottomBtnHeight;
                int tabOverlapTop = tabTop + ratioExtraHeight;
                // Within each lower band, the root is selected only when the gap to the band's
                // upper threshold is under topBarBottom. At or above tabOverlapTop it is always
                // selected.
                if (imageHeight < buttonTop) {
                    // With the example numbers, 1620 is at least 1259 and below buttonTop 1760;
                    // the gap of 140 is under 252, so isFull is true. An imageHeight of 1440
                    // leaves a gap of 320, and nothing is selected.
                    isFull = (buttonTop - imageHeight) < topBarBottom;
                } else if (imageHeight < tabOverlapTop) {
                    // For example, 1800 lies between 1760 and 1898, and the gap of 98 is under
                    // 252, so is3To4 is true.
                    is3To4 = (tabOverlapTop - imageHeight) < topBarBottom;
                } else {
                    is9To16 = true;
                }
            }

            // The flags differ only in which band set them; the root's selected state is their
            // union.
            binding.root.setSelected(isFull || is3To4 || is9To16);
        }

        // Ratio option numbers are 3 for 1:1, 2 for 3:4, 1 for 9:16 and 0 for full, and
        // onRatioOptionClick's analytics labels use the same mapping.
        binding.btnBack.setOnClickListener(v -> onCloseClick());
        binding.btnFlashlight.setOnClickListener(v -> onFlashClick());
        binding.btnAlbum.setOnClickListener(v -> onAlbumClick());
        binding.btnRatio.setOnClickListener(v -> onRatioClick());
        binding.ivRatio11.setOnClickListener(v -> onRatioOptionClick(3));
        binding.ivRatio34.setOnClickListener(v -> onRatioOptionClick(2));
        binding.ivRatio916.setOnClickListener(v -> onRatioOptionClick(1));
        binding.ivRatioFull.setOnClickListener(v -> onRatioOptionClick(0));
        binding.btnSwitchCamera.setOnClickListener(v -> onSwitchCameraClick());

        // Ratio and flash use observeStickyForever, the other four use observeForever.
        observers.put(ShowRatioSubPanelEvent.class.toString(), viewModel.showRatioSubPanel.observeForever(this::onShowRatioSubPanel));
        observers.put(RatioChangeEvent.class.toString(), viewModel.ratio.observeStickyForever(this::onRatioChanged));
        observers.put(FlashModeChangeEvent.class.toString(), viewModel.flashMode.observeStickyForever(this::onFlashModeChanged));
        observers.put(MediaTakenEvent.class.toString(), viewModel.mediaTaken.observeForever(this::onMediaTaken));
        observers.put(CameraRecordStateChangeEvent.class.toString(), viewModel.recordState.observeForever(this::onRecordStateChanged));
        observers.put(SelectedTabChangeEvent.class.toString(), viewModel.selectedTab.observeForever(this::onSelectedTabChanged));
    }

    /**
     * Returns early when StringUtils.canClick() is false, and does nothing with no callback;
     * otherwise it publishes a ClickAlbumBtnEvent on the presenter's appConfig.
     */
    public final void onAlbumClick() {
        if (!StringUtils.canClick()) return;

        if (callback != null) {
            ((ShapeObserverPresenter) callback).appConfig.clickAlbumBtn.setValue(new ClickAlbumBtnEvent());
        }
    }

    /**
     * Publishes a ClickCloseBtnEvent carrying 1. As in every click handler here, a callback that
     * is not a ShapeObserverPresenter throws ClassCastException.
     */
    public final void onCloseClick() {
        if (!StringUtils.canClick()) return;

        if (callback != null) {
            ((ShapeObserverPresenter) callback).appConfig.clickCloseBtn.setValue(new ClickCloseBtnEvent(1));
        }
    }

    /**
     * Only the back button depends on selectedTab, but the whole visibility pass is rerun.
     */
    public final void onSelectedTabChanged(Object args) {
        updateVisibility();
    }

    public final void onFlashClick() {
        if (!StringUtils.canClick()) return;

        if (callback != null) {
            ShapeObserverPresenter presenter = ((ShapeObserverPresenter) callback);
            Integer value = presenter.appConfig.flashMode.getValue();
            Boolean frontCamera = presenter.appConfig.frontCamera.getValue();
            // The front camera toggles between 1 and 0: mode 1 becomes 0 and any other mode
            // becomes 1. The rear camera steps 0, 1, 2, 3 and back to 0, so 3 becomes 0 by (3 + 1)
            // % 4. When cameraMode is 2 it instead alternates, 0 going to 2 and any other mode to
            // 0. applyCameraSettings runs after either branch.
            if (frontCamera) {
                Integer mode = presenter.appConfig.flashMode.getValue();
                int newMode = mode == 1 ? 0 : 1;
                presenter.appConfig.flashMode.setValue(newMode, new FlashModeChangeEvent());
            } else {
                int newValue = (value + 1) % 4;
                boolean torchSupported = presenter.appConfig.cameraMode.getValue() == 2;
                if (torchSupported) {
                    newValue = value == 0 ? 2 : 0;
                }
                presenter.appConfig.flashMode.setValue(newValue, new FlashModeChangeEvent(newValue));
            }
            presenter.appConfig.applyCameraSettings();
        }
    }

    public final void onRatioClick() {
        if (!StringUtils.canClick()) return;

        // Sent before the callback check, so it is recorded even when no callback is set.
        AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "pelnovia_ratio", "behavior_wafilter", "gp_1.3.0");
        if (callback != null) {
            ShapeObserverPresenter presenter = ((ShapeObserverPresenter) callback);
            Boolean value = presenter.appConfig.showRatioSubPanel.getValue();
            // Flips showRatioSubPanel; the observer registered on that value is what shows or
            // hides the sub-panel view.
            presenter.appConfig.showRatioSubPanel.setValue(!value, new ShowRatioSubPanelEvent());
        }
    }

    /**
     * Publishes the click event first, then writes ratio and closes the sub-panel, and only after
     * that applies camera settings.
     */
    public final void onRatioOptionClick(int ratioMode) {
        if (!StringUtils.canClick()) return;

        if (callback != null) {
            ShapeObserverPresenter presenter = ((ShapeObserverPresenter) callback);
            presenter.appConfig.clickRatioSubPanelBtn.setValue(new ClickRatioSubPanelBtnEvent(ratioMode), false);
            presenter.appConfig.ratio.setValue(ratioMode, new RatioChangeEvent(ratioMode));
            presenter.appConfig.showRatioSubPanel.setValue(false, new ShowRatioSubPanelEvent());
            presenter.appConfig.applyCameraSettings();
        }

        // These analytics run even without a callback; a ratioMode outside 0 to 3 sends nothing
        // here.
        switch (ratioMode) {
            case 0:
                AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "pelnovia_ratio_full", "behavior_wafilter", "gp_1.3.0");
                break;
            case 1:
                AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "pelnovia_ratio_9v16", "behavior_wafilter", "gp_1.3.0");
                break;
            case 2:
                AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "pelnovia_ratio_3v4", "behavior_wafilter", "gp_1.3.0");
                break;
            case 3:
                AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "pelnovia_ratio_1v1", "behavior_wafilter", "gp_1.3.0");
                break;
        }
    }

    public final void onRecordStateChanged(Object args) {
        updateVisibility();
    }

    /**
     * The side is flipped first, so the later frontCamera.getValue() reads the new side. flashMode
     * and cameraMode are read after the flip; the flip does not change them.
     */
    public final void onSwitchCameraClick() {
        if (!StringUtils.canClick()) return;

        if (callback != null) {
            ShapeObserverPresenter presenter = ((ShapeObserverPresenter) callback);
            DiffData<Boolean, SwitchCameraEvent> frontCamera = presenter.appConfig.frontCamera;
            frontCamera.setValue(!frontCamera.getValue(), new SwitchCameraEvent());
            Integer value = presenter.appConfig.flashMode.getValue();
            boolean torchSupported = presenter.appConfig.cameraMode.getValue() == 2;
            // value and cameraMode are read once, so the checks use the mode from before any
            // change here. On the front side, modes 2 and 3 fall back to 1 and others stay. On the
            // rear side, mode 1 becomes 2 only when cameraMode is 2.
            if (frontCamera.getValue()) {
                // front camera
                if (value == 3 || value == 2) {
                    presenter.appConfig.flashMode.setValue(1, new FlashModeChangeEvent());
                }
                AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "pelnovia_front", "behavior_wafilter", "gp_1.3.0");
            } else {
                if (value == 1 && torchSupported) {
                    presenter.appConfig.flashMode.setValue(2, new FlashModeChangeEvent());
                }
                AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "pelnovia_rear", "behavior_wafilter", "gp_1.3.0");
            }
            presenter.appConfig.applyCameraSettings();
        }

        // These record-state events and the final switch event run even with no callback;
        // recordState 3 or 4 each adds one extra event before it.
        if (viewModel.recordState.getValue() == 3) {
            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "pelnovia_video_switch", "behavior_wafilter", "gp_1.3.0");
        } else if (viewModel.recordState.getValue() == 4) {
            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "pelnovia_video_pause_switch", "behavior_wafilter", "gp_1.3.0");
        }

        AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "pelnovia_switch", "behavior_wafilter", "gp_1.3.0");
    }

    public final void onShowRatioSubPanel(Object args) {
        // Reads the config rather than the event argument. A hidden sub-panel is set GONE, so it
        // takes no layout space.
        Boolean isShow = viewModel.showRatioSubPanel.getValue();
        binding.clRatioSubPanel.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public final void onMediaTaken(Object args) {
        // The cast means this observer must only receive MediaTakenEvent payloads.
        MediaTakenEvent event = (MediaTakenEvent) args;

        int padding = ScreenUtils.dpToPx(4);
        binding.btnAlbum.setPadding(padding, padding, padding, padding);
        // Loads the picture at event.path into the album button with a 300 by 300 override, a 0.5
        // size multiplier, a placeholder while loading and an ImageTransform built from 6, 2 and
        // white.
        ImageLoader.getInstance().display(
            getContext(), event.path, binding.btnAlbum, new RequestOptions()
                .override(300, 300)
                .sizeMultiplier(0.5f)
                .placeholder(top.niunaijun.blackbox.R.drawable.picture_image_placeholder)
                .transform(
                    new ImageTransform(
                        6, 2, Color.WHITE
                    )
                ), null
        );
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * recordState 0 shows the flash, album and ratio buttons. Any other state hides them with
     * INVISIBLE, which keeps their space, and forces showRatioSubPanel to false so the sub-panel
     * cannot stay open.
     */
    public final void updateVisibility() {
        if (viewModel.recordState.getValue() == 0) {
            binding.btnFlashlight.setVisibility(View.VISIBLE);
            binding.btnAlbum.setVisibility(View.VISIBLE);
            binding.btnRatio.setVisibility(View.VISIBLE);
        } else {
            binding.btnFlashlight.setVisibility(View.INVISIBLE);
            binding.btnAlbum.setVisibility(View.INVISIBLE);
            binding.btnRatio.setVisibility(View.INVISIBLE);

            viewModel.showRatioSubPanel.setValue(false, new ShowRatioSubPanelEvent(false));
        }

        // Back is shown only when selectedTab is 0 and recordState is not 3; for example, tab 0
        // with recordState 4 still shows it.
        if (viewModel.selectedTab.getValue() == 0 && viewModel.recordState.getValue() != 3) {
            binding.btnBack.setVisibility(View.VISIBLE);
        } else {
            binding.btnBack.setVisibility(View.INVISIBLE);
        }
    }

    public final void onFlashModeChanged(Object args) {
        // Reads the config rather than the event; a null mode returns before any change.
        Integer mode = viewModel.flashMode.getValue();
        if (mode == null) return;

        switch (mode) {
            case 0:
                binding.btnFlashlight.setImageResource(R.drawable.np);
                break;
            case 1:
                binding.btnFlashlight.setImageResource(R.drawable.nq);
                break;
            case 2:
                binding.btnFlashlight.setImageResource(R.drawable.nn);
                break;
            case 3:
                binding.btnFlashlight.setImageResource(R.drawable.no);
                break;
        }
    }

    public final void onRatioChanged(Object args) {
        Integer mode = viewModel.ratio.getValue();
        if (mode == null) return;

        switch (mode) {
            case 0:
                binding.btnRatio.setImageResource(R.drawable.nr);
                break;
            case 1:
                binding.btnRatio.setImageResource(R.drawable.nk);
                break;
            case 2:
                binding.btnRatio.setImageResource(R.drawable.nj);
                break;
            case 3:
                binding.btnRatio.setImageResource(R.drawable.ni);
                break;
        }

        // Repeats the constructor's layout test with renamed locals. carouselBottom is the full
        // height, carouselBottom2 the top bar bottom and carouselTop the available height. The
        // three _CarouselBottom values are the tab, button and overlap thresholds.
        float imageRatio = viewModel.getRatio();
        int topPanelHeight = ScreenUtils.getScreenHeight();
        int carouselHeight = ScreenUtils.getStatusBarHeight(getContext());
        int editBottomPanelHeight = ScreenUtils.getNavigationBarHeight(getContext());

        int carouselBottom = topPanelHeight + carouselHeight + editBottomPanelHeight;
        int screenWidth = ScreenUtils.getScreenWidth();

        int carouselHeight2 = ScreenUtils.getStatusBarHeight(getContext());
        int carouselAdjustHeight = ScreenUtils.dpToPx(11, getContext());
        int carouselTop2 = Math.max(0, carouselHeight2 - carouselAdjustHeight);
        int bottomToolPanelHeight = ScreenUtils.dpToPx(70, getContext());
        int carouselBottom2 = carouselTop2 + bottomToolPanelHeight;
        int adjustPanelHeight = ScreenUtils.dpToPx(163, getContext());
        int fullOffset = ScreenUtils.dpToPx(50, getContext());
        int _3To4Offset = ScreenUtils.dpToPx(30, getContext());
        int _9To16Offset = ScreenUtils.dpToPx(16, getContext());
        int carouselTop = carouselBottom - carouselBottom2 - adjustPanelHeight;

        boolean isFull = false;
        boolean is3To4 = false;
        boolean is9To16 = false;
        int imageHeight;
        if (imageRatio != -1f) {
            imageHeight = (int) (screenWidth * imageRatio);
        } else {
            imageHeight = carouselBottom;
        }
        // Same bands as the constructor, so with the earlier example numbers 1620 selects the root
        // through isFull and 1440 selects nothing.
        if (imageHeight >= carouselTop) {
            int _1To1CarouselBottom = carouselBottom - fullOffset;
            int _3To4CarouselBottom = _1To1CarouselBottom - _3To4Offset;
            int _9To16CarouselBottom = _1To1CarouselBottom + _9To16Offset;
            if (imageHeight < _3To4CarouselBottom) {
                isFull = (_3To4CarouselBottom - imageHeight) < carouselBottom2;
            } else if (imageHeight < _9To16CarouselBottom) {
                is3To4 = (_9To16CarouselBottom - imageHeight) < carouselBottom2;
            } else {
                is9To16 = true;
            }
        }

        binding.root.setSelected(isFull || is3To4 || is9To16);
    }

    /**
     * Has no methods; every click handler casts it to ShapeObserverPresenter instead.
     */
    public interface Callback {
    }

}
