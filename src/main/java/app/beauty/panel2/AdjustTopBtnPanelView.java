/*
 * Builds the top control bar that sits over the beauty panel. It holds a press-and-hold comparison
 * button, hide, reset and settings buttons, and an intensity seek bar. The constructor binds the
 * views and subscribes to bus events for tab, selection and intensity changes. Each handler
 * redraws the bar through updateSeekBar and/or updateResetButton. Both read the shared singleton
 * models and switch on the selected tab: tab 1 reads effect values, 2 beauty, 3 shape and 4
 * filter. Button taps go the other way: they write new model values through the callback and
 * record analytics events.
 */
package app.beauty.panel2;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.accarunit.beauty.camera.videocall.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.activity.SettingsActivity;
import com.prilaren.pelnovia.entity.BeautyItem;
import com.prilaren.pelnovia.entity.ShapeItem;
import com.prilaren.pelnovia.viewmodel.event.BeautyIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.DisableRenderEvent;
import com.prilaren.pelnovia.viewmodel.event.EffectIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.FilterIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedBeautyEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedShapeEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedShapeGroupEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedTabChangeEvent;
import com.prilaren.pelnovia.viewmodel.event.ShapeIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.ShowAdjustPanelViewEvent;
import com.prilaren.pelnovia.widget.AdjustSeekBar;

import app.analytics.AnalyticsTracker;
import app.beauty.panel.FloatingPanelPresenter;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.pelnovia.viewmodel.EditModel;
import app.pelnovia.viewmodel.EventBusSetup;
import app.binding.AdjustTopBtnPanelBinding;
import app.camera.BeautyItemRegistry;
import app.camera.ShapeRegistry;

import java.util.HashMap;
import java.util.Map;

public class AdjustTopBtnPanelView extends ConstraintLayout {

    /**
     * Built only in the constructor, and only when all five child views are found, so every field
     * of it is non-null afterwards.
     */
    public final AdjustTopBtnPanelBinding binding;

    public final BeautyViewModel beautyModel;
    public final EventBusSetup renderStateModel;
    public final EditModel tabModel;

    /**
     * Keyed by the event class's toString(), the same string that names each bus channel, so each
     * observer can be found by the channel it listens on.
     */
    public Map<String, Observer> observers = new HashMap<>();

    /**
     * Stays null until setCallback is called, and the hide, reset and settings handlers do nothing
     * while it is null. They cast it to FloatingPanelPresenter, so the object set here has to be
     * one.
     */
    public Callback callback;

    public AdjustTopBtnPanelView(@NonNull Context context) {
        super(context, null, 0, 0);
        setTag("AdjustTopBtnPanelView");
        setClickable(true);
        setFocusable(true);

        // Passing this as the root attaches the inflated children to this layout, so the lookups
        // below search this view's own subtree.
        View view = View.inflate(context, R.layout.fi, this);
        AdjustTopBtnPanelBinding viewBinding = null;
        // missingId is moved forward before each lookup, so when a lookup returns null and the
        // chain stops, it still names the view that was not found. For example, a layout without
        // iv_hide stops with missingId set to iv_hide.
        int missingId = R.id.iv_comparison;
        ImageView comparisonButton = view.findViewById(R.id.iv_comparison);
        if (comparisonButton != null) {
            missingId = R.id.iv_hide;
            ImageView hideButton = view.findViewById(R.id.iv_hide);
            if (hideButton != null) {
                missingId = R.id.iv_reset;
                ImageView resetButton = view.findViewById(R.id.iv_reset);
                if (resetButton != null) {
                    missingId = R.id.iv_setting;
                    ImageView settingsButton = view.findViewById(R.id.iv_setting);
                    if (settingsButton != null) {
                        missingId = R.id.seekbar;
                        AdjustSeekBar seekBar = view.findViewById(R.id.seekbar);
                        if (seekBar != null) {
                            viewBinding = new AdjustTopBtnPanelBinding(view, comparisonButton, hideButton,
                                    resetButton, settingsButton, seekBar);
                        }
                    }
                }
            }
        }
        // a required child view is missing from the layout
        if (viewBinding == null) {
            // getResourceName turns the id into its full resource name, so the exception message
            // names the view instead of printing a bare number.
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = viewBinding;

        // A newly constructed view usually has no layout params yet, so this falls back to -1 by
        // -1, which is MATCH_PARENT in both directions.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) getLayoutParams();
        if (lp == null) {
            lp = new ConstraintLayout.LayoutParams(-1, -1);
        }
        setLayoutParams(lp);

        // These are the shared singletons, so any values written here are seen by every other view
        // that reads the same models.
        beautyModel = BeautyViewModel.getInstance();
        renderStateModel = EventBusSetup.getInstance();
        tabModel = EditModel.getInstance();

        //对比
        binding.comparisonButton.setOnTouchListener((v, event) -> {
            // Pressing calls setRenderEnabled(true) and releasing (or a parent cancelling the
            // gesture) calls setRenderEnabled(false) for the current tab. Other actions change
            // nothing.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    setRenderEnabled(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setRenderEnabled(false);
                    break;
            }
            // Returning true consumes the DOWN event, so this listener also receives the UP or
            // CANCEL that switches rendering back.
            return true;
        });
        //调节范围
        binding.seekBar.setSeekBarElevation(2.0F);
        binding.seekBar.setTrackDrawable(R.drawable.ip);
        binding.seekBar.setThumbDrawable(R.drawable.d1);
        binding.seekBar.setCenterPointDrawable(R.drawable.d2);
        // The listener is given this view so it can reach the panel when the user drags the bar.
        binding.seekBar.setSeekBarListener(new IntensitySeekBarListener(this));
        //调色板显隐
        Observer<ShowAdjustPanelViewEvent> showAdjustPanelViewObserver = value -> {
            onShowAdjustPanel();
        };
        observers.put(ShowAdjustPanelViewEvent.class.toString(), showAdjustPanelViewObserver);
        // Sticky observers also receive the latest value already posted on the channel, so this
        // handler can run during construction, before any new event arrives.
        LiveEventBus.<ShowAdjustPanelViewEvent>get(ShowAdjustPanelViewEvent.class.toString()).observeStickyForever(showAdjustPanelViewObserver);

        Observer<SelectedTabChangeEvent> tabChangeObserver = event -> {
            onTabChanged();
        };
        observers.put(SelectedTabChangeEvent.class.toString(), tabChangeObserver);
        LiveEventBus.<SelectedTabChangeEvent>get(SelectedTabChangeEvent.class.toString()).observeStickyForever(tabChangeObserver);

        Observer<SelectedEffectGroupEvent> effectGroupObserver = event -> {
            onEffectGroupSelected();
        };
        observers.put(SelectedEffectGroupEvent.class.toString(), effectGroupObserver);
        LiveEventBus.<SelectedEffectGroupEvent>get(SelectedEffectGroupEvent.class.toString()).observeStickyForever(effectGroupObserver);

        Observer<SelectedEffectEvent> effectObserver = event -> {
           onEffectSelected();
        };
        observers.put(SelectedEffectEvent.class.toString(), effectObserver);
        LiveEventBus.<SelectedEffectEvent>get(SelectedEffectEvent.class.toString()).observeStickyForever(effectObserver);

        Observer<SelectedBeautyEvent> beautyObserver = event -> {
           onBeautySelected();
        };
        observers.put(SelectedBeautyEvent.class.toString(), beautyObserver);
        LiveEventBus.<SelectedBeautyEvent>get(SelectedBeautyEvent.class.toString()).observeStickyForever(beautyObserver);

        Observer<SelectedShapeGroupEvent> shapeGroupObserver = event -> {
            onShapeGroupSelected();
        };
        observers.put(SelectedShapeGroupEvent.class.toString(), shapeGroupObserver);
        // Unlike the tab, effect, beauty and filter selections above, this channel and the
        // intensity channels below use plain observeForever, so only events posted after
        // registration reach these handlers.
        LiveEventBus.<SelectedShapeGroupEvent>get(SelectedShapeGroupEvent.class.toString()).observeForever(shapeGroupObserver);

        Observer<SelectedShapeEvent> shapeObserver = event -> {
            onShapeSelected();
        };
        observers.put(SelectedShapeEvent.class.toString(), shapeObserver);
        LiveEventBus.<SelectedShapeEvent>get(SelectedShapeEvent.class.toString()).observeForever(shapeObserver);

        Observer<SelectedFilterEvent> filterObserver = event -> {
            onFilterSelected();
        };
        observers.put(SelectedFilterEvent.class.toString(), filterObserver);
        LiveEventBus.<SelectedFilterEvent>get(SelectedFilterEvent.class.toString()).observeStickyForever(filterObserver);

        Observer<EffectIntensityUpdateEvent> effectIntensityUpdateObserver = event -> {
            onEffectIntensityUpdated();
        };
        observers.put(EffectIntensityUpdateEvent.class.toString(), effectIntensityUpdateObserver);
        LiveEventBus.<EffectIntensityUpdateEvent>get(EffectIntensityUpdateEvent.class.toString()).observeForever(effectIntensityUpdateObserver);

        Observer<FilterIntensityUpdateEvent> filterIntensityUpdateObserver = event -> {
            onFilterIntensityUpdated();
        };
        observers.put(FilterIntensityUpdateEvent.class.toString(), filterIntensityUpdateObserver);
        LiveEventBus.<FilterIntensityUpdateEvent>get(FilterIntensityUpdateEvent.class.toString()).observeForever(filterIntensityUpdateObserver);

        Observer<BeautyIntensityUpdateEvent> beautyIntensityUpdateObserver = event -> {
            onBeautyIntensityUpdated();
        };
        observers.put(BeautyIntensityUpdateEvent.class.toString(), beautyIntensityUpdateObserver);
        LiveEventBus.<BeautyIntensityUpdateEvent>get(BeautyIntensityUpdateEvent.class.toString()).observeForever(beautyIntensityUpdateObserver);

        Observer<ShapeIntensityUpdateEvent> shapeIntensityUpdateObserver = event -> {
            onShapeIntensityUpdated();
        };
        observers.put(ShapeIntensityUpdateEvent.class.toString(), shapeIntensityUpdateObserver);
        LiveEventBus.<ShapeIntensityUpdateEvent>get(ShapeIntensityUpdateEvent.class.toString()).observeForever(shapeIntensityUpdateObserver);


        binding.hideButton.setOnClickListener(v -> togglePanel());
        binding.resetButton.setOnClickListener(v -> onResetClick());

        binding.settingsButton.setOnClickListener(v -> onSettingsClick());
    }

    /**
     * Beauty and shape intensity changes refresh only the reset state, while effect and filter
     * intensity changes below also reload the seek bar.
     */
    public void onBeautyIntensityUpdated() {
        updateResetButton();
    }

    public void onEffectIntensityUpdated() {
        updateSeekBar();
        updateResetButton();
    }

    public void onFilterIntensityUpdated() {
        updateSeekBar();
        updateResetButton();
    }

    public void onBeautySelected() {
        updateSeekBar();
        updateResetButton();
    }

    public void onEffectGroupSelected() {
        updateSeekBar();
        updateResetButton();
    }

    public void onEffectSelected() {
        updateSeekBar();
        updateResetButton();
    }

    /**
     * A selected reset button means the current tab differs from its cleared state. A null tab
     * returns early, and tabs outside 1 to 4 leave the button as it was.
     */
    public final void updateResetButton() {
        Integer selectedTab = tabModel.selectedTab.getValue();
        if (selectedTab == null) {
            return;
        }

        switch (selectedTab) {
            case 1:
                Long selectedEffectId = beautyModel.selectedEffectId.getValue();
                // -1 is the id onResetClick stores for tab 1, so right after a reset the button is
                // shown unselected.
                boolean isEnabled = selectedEffectId != null && selectedEffectId != -1;
                binding.resetButton.setSelected(isEnabled);
                break;
            case 2:
                // Map equality compares every entry, so one intensity that differs from the
                // defaults is enough to select the button.
                binding.resetButton.setSelected(!BeautyViewModel.defaultBeautyIntensities.equals(beautyModel.beautyIntensities.getValue()));
                break;
            case 3:
                binding.resetButton.setSelected(!BeautyViewModel.defaultShapeIntensities.equals(beautyModel.shapeIntensities.getValue()));
                break;
            case 4:
                binding.resetButton.setSelected(!beautyModel.isFilterNone());
                break;
        }
    }

    public void onTabChanged() {
        updateSeekBar();
        updateResetButton();
    }

    public void onShowAdjustPanel() {
    }

    public void onShapeSelected() {
        updateSeekBar();
        updateResetButton();
    }

    public void onShapeGroupSelected() {
        updateSeekBar();
        updateResetButton();
    }

    public void onShapeIntensityUpdated() {
        updateResetButton();
    }

    public void onFilterSelected() {
        updateSeekBar();
        updateResetButton();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Works out three values and applies them together: whether the bar is visible, whether it is
     * two-sided, and its progress. Whenever the tab's selection cannot be resolved, the bar is
     * hidden.
     */
    public final void updateSeekBar() {
        Integer selectedTab = tabModel.selectedTab.getValue();
        if (selectedTab == null) {
            binding.seekBar.setVisibility(INVISIBLE);
            return;
        }
        boolean seekBarVisible = true;
        boolean isLeftRightSeekBar = false;
        double intensity = 0d;
        switch (selectedTab) {
            case 1:
                Long effectId = beautyModel.selectedEffectId.getValue();
                // The id must also resolve to a known effect; an id that no longer matches one
                // hides the bar.
                if (effectId != null && beautyModel.findEffectById(effectId) != null) {
                    intensity = beautyModel.effectIntensity.getValue();
                } else {
                    seekBarVisible = false;
                }
                break;
            case 2:
                Integer beautyId = beautyModel.selectedBeautyId.getValue();
                BeautyItem beautyItem;
                if (beautyId != null && BeautyItemRegistry.findById(beautyId) != null) {
                    beautyItem = BeautyItemRegistry.findById(beautyId);
                    // When the item has no entry in the intensity map, intensity stays at its
                    // starting value of 0.
                    Double beautyIntensity = beautyModel.beautyIntensities.getValue().get(beautyItem.getId());
                    if (beautyIntensity != null) {
                        intensity = beautyIntensity;
                    }
                    // Beauty and shape items can each request a two-sided bar; the effect and
                    // filter tabs always leave it one-sided.
                    isLeftRightSeekBar = beautyItem.getBidirection();
                } else {
                    seekBarVisible = false;
                }
                break;
            case 3:
                // The shape tab gets its id from getSelectedShapeId rather than reading a live
                // value like the other tabs.
                Integer shapeId = beautyModel.getSelectedShapeId();
                ShapeItem shapeItem;
                if (shapeId != null && ShapeRegistry.findById(shapeId) != null) {
                    shapeItem = ShapeRegistry.findById(shapeId);
                    Double shapeIntensity = beautyModel.shapeIntensities.getValue().get(shapeItem.getId());
                    if (shapeIntensity != null) {
                        intensity = shapeIntensity;
                    }
                    isLeftRightSeekBar = shapeItem.getBidirection();
                } else {
                    seekBarVisible = false;
                }
                break;
            case 4:
                Long filterId = beautyModel.selectedFilterId.getValue();
                if (filterId != null && beautyModel.findFilterById(filterId) != null) {
                    intensity = beautyModel.filterIntensity.getValue();
                } else {
                    seekBarVisible = false;
                }
                break;
            default:
                seekBarVisible = false;
                break;
        }
        // These are set even when the bar is being hidden, so a hidden bar keeps a one-sided mode
        // and progress 0. For example, tab 2 with a stored intensity of 12.6 gives progress 13.
        binding.seekBar.setBidirectional(isLeftRightSeekBar);
        binding.seekBar.setProgress((int) Math.round(intensity));
        binding.seekBar.setVisibility(seekBarVisible ? VISIBLE : INVISIBLE);
        binding.seekBar.requestLayout();
    }

    /**
     * Each tab writes its own render flag and passes a DisableRenderEvent that carries the tab
     * number and the same flag. A null tab, or any tab outside 1 to 4, changes nothing.
     */
    public final void setRenderEnabled(boolean enabled) {
        Integer selectedTab = tabModel.selectedTab.getValue();
        if (selectedTab == null) {
            return;
        }
        switch (selectedTab) {
            case 1:
                renderStateModel.effectRender.setValue(enabled, new DisableRenderEvent(1, enabled));
                break;
            case 2:
                renderStateModel.beautyRender.setValue(enabled, new DisableRenderEvent(2, enabled));
                break;
            case 3:
                renderStateModel.shapeRender.setValue(enabled, new DisableRenderEvent(3, enabled));
                break;
            case 4:
                renderStateModel.filterRender.setValue(enabled, new DisableRenderEvent(4, enabled));
                break;
        }
    }

    public final void togglePanel() {
        Callback callback = this.callback;
        if (callback != null) {
            FloatingPanelPresenter presenter = (FloatingPanelPresenter) callback;
            // Inverts the stored flag, so false becomes true and is posted with a
            // ShowAdjustPanelViewEvent carrying the new value.
            boolean show = !presenter.editModel.showAdjustPanel.getValue();
            presenter.editModel.showAdjustPanel.setValue(show, new ShowAdjustPanelViewEvent(show));
            if (presenter.floatingEnabled) {
                // The tracked event name depends on floatingEnabled. Only the floating path also
                // reports the selected resources.
                AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "whatsapp_panel_withdraw",
                        "behavior_wafilter", "gp_1.0.0");
                presenter.viewModel.reportSelectedResources();
            } else {
                AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "campage_panel_withdraw",
                        "behavior_wafilter", "gp_1.0.0");
            }
        }
    }

    /**
     * Resets only the current tab's state, then records a tab-specific event whose name depends on
     * floatingEnabled. A null callback or a null tab does nothing.
     */
    public final void onResetClick() {
        Callback callback = this.callback;
        if (callback != null) {
            FloatingPanelPresenter presenter = (FloatingPanelPresenter) callback;
            Integer selectedTab = presenter.editModel.selectedTab.getValue();
            if (selectedTab != null) {
                switch (selectedTab) {
                    case 1:
                        // Storing -1 is what updateResetButton reads as "no effect", so this makes
                        // the button unselected.
                        presenter.viewModel.selectedEffectId.setValue(-1L, new SelectedEffectEvent(null));
                        if (presenter.floatingEnabled) {
                            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter",
                                    "whatsapp_videocall_style_reset", "behavior_wafilter", "gp_1.0.0");
                        } else {
                            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "cam_style_reset",
                                    "behavior_wafilter", "gp_1.0.0");
                        }
                        break;
                    case 2:
                        // The beauty selection is cleared first, and then the intensity map is
                        // restored.
                        presenter.viewModel.selectedBeautyId.setValue(-1, new SelectedBeautyEvent(-1));
                        presenter.viewModel.resetBeautyIntensities();
                        if (presenter.floatingEnabled) {
                            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter",
                                    "whatsapp_videocall_beauty_reset", "behavior_wafilter", "gp_1.0.0");
                        } else {
                            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "cam_beauty_reset",
                                    "behavior_wafilter", "gp_1.0.0");
                        }
                        break;
                    case 3:
                        Map<Integer, Integer> selectedShapes = presenter.viewModel.selectedShapeIds.getValue();
                        if (selectedShapes != null) {
                            // The map is cleared in place and the same instance is written back,
                            // so observers are told about the change even though the reference
                            // stays the same.
                            selectedShapes.clear();
                        }
                        presenter.viewModel.selectedShapeIds.setValue(selectedShapes, new SelectedShapeEvent(), false);
                        presenter.viewModel.resetShapeIntensities();
                        if (presenter.floatingEnabled) {
                            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter",
                                    "whatsapp_videocall_reshape_reset", "behavior_wafilter", "gp_1.0.0");
                        } else {
                            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "cam_reshape_reset",
                                    "behavior_wafilter", "gp_1.0.0");
                        }
                        break;
                    case 4:
                        presenter.viewModel.resetFilter();
                        if (presenter.floatingEnabled) {
                            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter",
                                    "whatsapp_videocall_filter_reset", "behavior_wafilter", "gp_1.0.0");
                        } else {
                            AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "cam_filter_reset",
                                    "behavior_wafilter", "gp_1.0.0");
                        }
                        break;
                }
                // This runs for any non-null tab, including values outside 1 to 4 where the switch
                // does nothing.
                presenter.viewModel.notifyIntensitiesReset();
            }
        }
    }


    /**
     * The two buttons are mutually exclusive: the floating mode shows settings and removes
     * comparison. GONE also frees their space in the layout.
     */
    public void setFloatingPanel(boolean isFloating){
        binding.settingsButton.setVisibility(isFloating?VISIBLE:GONE);
        binding.comparisonButton.setVisibility(!isFloating?VISIBLE:GONE);
    }

    /**
     * Only the floating path records an analytics event. The settings screen opens either way,
     * with the floatingEnabled value passed as a boolean extra.
     */
    public final void onSettingsClick() {
        Callback callback = this.callback;
        if (callback != null) {
            FloatingPanelPresenter presenter = (FloatingPanelPresenter) callback;
            if (presenter.floatingEnabled) {
                AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "whatsapp_panel_settings",
                        "behavior_wafilter", "gp_1.0.0");
            }
            Intent intent = new Intent(presenter.context, SettingsActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when presenter.context is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("openFromWhatsapp", presenter.floatingEnabled);
            presenter.context.startActivity(intent);
        }
    }



    /**
     * Declares no methods; the handlers reach the presenter's fields by casting the callback.
     */
    public interface Callback {
    }



}
