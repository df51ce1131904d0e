/*
 * Forwards each level change from the level adapter to the shape panel callback's
 * onShapeGroupSelected, passing the int unchanged, and drops it when no callback is set.
 */
package app.beauty.panel2;

import com.prilaren.pelnovia.panel.view.AdjustShapeView;

import app.home.adapter.ShapeLevelAdapter;

public class AdjustShapeLevelListener implements ShapeLevelAdapter.ShapeLevelListener {

    public final AdjustShapeView panel;

    public AdjustShapeLevelListener(AdjustShapeView panel) {
        this.panel = panel;
    }

    @Override
    public void onShapeLevelChanged(int level) {
        AdjustShapeView.AdjustShapeViewCallback callback = panel.callback;
        if (callback != null) {
            callback.onShapeGroupSelected(level);
        }
    }
}
