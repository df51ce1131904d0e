/*
 * Applies seek bar moves to the intensity of whatever the selected tab controls: tab 1 effect, 2
 * beauty, 3 shape, 4 filter. The owner's callback must be a FloatingPanelPresenter, because each
 * handler casts it to reach the view model. onStartTracking asks the view model to record an
 * intensity change before the drag begins. onProgressChanged then writes the new value and its
 * update event, but only for changes made by the user.
 */
package app.beauty.panel2;

import android.view.View;

import com.prilaren.pelnovia.viewmodel.event.BeautyIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.EffectIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.FilterIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.ShapeIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.observable.ObservableData;
import com.prilaren.pelnovia.widget.AdjustSeekBar;

import app.beauty.panel.FloatingPanelPresenter;

import java.util.Map;

// 调节特效、美颜、美型和滤镜强度的滑块监听器。
public class IntensitySeekBarListener implements AdjustSeekBar.AdjustSeekBarListener {

    public final AdjustTopBtnPanelView owner;

    public IntensitySeekBarListener(AdjustTopBtnPanelView owner) {
        this.owner = owner;
    }

    @Override
    public void onStartTracking(AdjustSeekBar seekBar) {
        // With no callback, the start of the drag is not recorded.
        AdjustTopBtnPanelView.Callback callback = owner.callback;
        if (callback != null) {
            ((FloatingPanelPresenter) callback).viewModel.recordIntensityChange();
        }
    }

    @Override
    public void onProgressChanged(AdjustSeekBar seekBar, int progress, boolean fromUser) {
        // With no tab selected, the content is hidden. This check comes before the fromUser test,
        // so progress set by code also hides it.
        Integer selectedTab = owner.tabModel.selectedTab.getValue();
        if (selectedTab == null) {
            owner.binding.content.setVisibility(View.INVISIBLE);
            return;
        }

        if (!fromUser)
            return;

        AdjustTopBtnPanelView.Callback callback = owner.callback;
        if (callback != null) {
            // Any tab value outside 1 to 4 changes nothing.
            int tab = selectedTab;
            FloatingPanelPresenter presenter = (FloatingPanelPresenter) callback;

            if (tab == 1) {
                // 特效强度
                if (presenter.viewModel.selectedEffectId.getValue() > 0L) {
                    ObservableData<Float, EffectIntensityUpdateEvent> effectIntensity = presenter.viewModel.effectIntensity;
                    float intensity = progress;
                    effectIntensity.setValue(intensity, new EffectIntensityUpdateEvent(intensity));
                }
            } else if (tab == 2) {
                // 美颜强度
                Integer beautyId = presenter.viewModel.selectedBeautyId.getValue();
                if (beautyId != null) {
                    // The stored map is updated in place, and the event carries that same map plus
                    // the id, e.g. beauty id 3 at progress 60 puts 3 → 60.0.
                    Map<Integer, Double> intensities = presenter.viewModel.beautyIntensities.getValue();
                    intensities.put(beautyId, (double) progress);
                    presenter.viewModel.beautyIntensityEvent.setValue(beautyId,
                            new BeautyIntensityUpdateEvent(beautyId, intensities),
                            BeautyIntensityUpdateEvent.class);
                }
            } else if (tab == 3) {
                // 美型强度
                int shapeId = presenter.viewModel.getSelectedShapeId();
                Map<Integer, Double> intensities = presenter.viewModel.shapeIntensities.getValue();
                intensities.put(shapeId, (double) progress);
                presenter.viewModel.shapeIntensityEvent.setValue(shapeId,
                        new ShapeIntensityUpdateEvent(shapeId, intensities),
                        ShapeIntensityUpdateEvent.class);
            } else if (tab == 4 && presenter.viewModel.selectedFilterId.getValue() > 0L) {
                // 滤镜强度
                ObservableData<Float, FilterIntensityUpdateEvent> filterIntensity = presenter.viewModel.filterIntensity;
                // Applied only when a filter id above 0 is selected, with the same int-to-float
                // conversion as the effect tab.
                float intensity = progress;
                filterIntensity.setValue(intensity, new FilterIntensityUpdateEvent(intensity));
            }
        }
    }

    @Override
    public void onStopTracking(AdjustSeekBar seekBar) {
    }
}
