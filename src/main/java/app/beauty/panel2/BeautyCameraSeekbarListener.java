/*
 * Turns seekbar moves into intensity updates on the view model of the given
 * BeautyCameraSeekbarView. The tab in appConfig.selectedTab picks the target: 1 effect, 2 beauty,
 * 3 shape and 4 filter; other values change nothing. Values are written on every user step, but
 * settings are saved only when a drag ends.
 */
package app.beauty.panel2;

import android.view.View;

import com.prilaren.pelnovia.panel.view.BeautyCameraSeekbarView;
import com.prilaren.pelnovia.viewmodel.event.BeautyIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.EffectIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.FilterIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.ShapeIntensityUpdateEvent;
import com.prilaren.pelnovia.widget.AdjustSeekBar;

import java.util.Map;

public class BeautyCameraSeekbarListener implements AdjustSeekBar.AdjustSeekBarListener {

    public final BeautyCameraSeekbarView view;

    public BeautyCameraSeekbarListener(BeautyCameraSeekbarView view) {
        super();
        this.view = view;
    }

    @Override
    public void onProgressChanged(AdjustSeekBar adjustSeekBar, int progress, boolean fromUser) {
        // A null tab hides the whole seekbar group and stops. This check comes before the fromUser
        // test, so even progress set from code hides the group.
        Integer selectedTab = this.view.appConfig.selectedTab.getValue();
        if (selectedTab == null) {
            this.view.binding.seekbarGroup.setVisibility(View.INVISIBLE);
            return;
        }

        // Progress set from code is not written back to the model; only drags by the user are.
        if (!fromUser) {
            return;
        }

        this.applyProgress(selectedTab, progress);
    }

    @Override
    public void onStopTracking(AdjustSeekBar adjustSeekBar) {
        // Saves once when the user lets go, not on each progress step.
        this.view.viewModel.saveSettings();
    }

    @Override
    public void onStartTracking(AdjustSeekBar adjustSeekBar) {

    }

    /**
     * Progress passes through as a number: 35 on the bar becomes intensity 35.0 for effects and
     * filters, and the map value 35.0 for shapes and beauty.
     */
    private void applyProgress(int selectedTab, int progress) {
        switch (selectedTab) {
            case 1: {
                Long selectedEffectId = this.view.viewModel.selectedEffectId.getValue();
                // The id is unboxed for this test, so it must not be null; ids of 0 or below leave
                // the intensity untouched.
                if (selectedEffectId > 0) {
                    float intensity = progress;
                    this.view.viewModel.effectIntensity.setValue(intensity, new EffectIntensityUpdateEvent(intensity));
                }
                break;
            }
            case 4: {
                Long selectedFilterId = this.view.viewModel.selectedFilterId.getValue();
                if (selectedFilterId > 0) {
                    float intensity = progress;
                    this.view.viewModel.filterIntensity.setValue(intensity, new FilterIntensityUpdateEvent(intensity));
                }
                break;
            }
            case 3: {
                int shapeId = this.view.viewModel.getSelectedShapeId();
                Map<Integer, Double> intensities = this.view.viewModel.shapeIntensities.getValue();
                // The map is changed in place, and that same map is then sent in the event, so
                // later reads of shapeIntensities see the new value too.
                intensities.put(shapeId, (double) progress);

                this.view.viewModel.shapeIntensityEvent.setValue(shapeId,
                        new ShapeIntensityUpdateEvent(shapeId, intensities), ShapeIntensityUpdateEvent.class);
                break;
            }
            case 2: {
                Integer selectedBeautyId = this.view.viewModel.selectedBeautyId.getValue();
                // Only this case null-checks its id; with no beauty item selected, a drag changes
                // nothing.
                if (selectedBeautyId != null) {
                    Map<Integer, Double> intensities = this.view.viewModel.beautyIntensities.getValue();
                    intensities.put(selectedBeautyId, (double) progress);
                    this.view.viewModel.beautyIntensityEvent.setValue(selectedBeautyId,
                            new BeautyIntensityUpdateEvent(selectedBeautyId, intensities), BeautyIntensityUpdateEvent.class);
                }
                break;
            }
        }
    }
}
