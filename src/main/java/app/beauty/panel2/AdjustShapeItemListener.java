/*
 * Forwards a tapped shape item from the shape adapter to the shape panel's callback unchanged;
 * nothing happens while the panel has no callback.
 */
package app.beauty.panel2;

import com.prilaren.pelnovia.entity.ShapeItem;
import com.prilaren.pelnovia.panel.view.AdjustShapeView;

import app.home.adapter.ShapeAdapter;

public class AdjustShapeItemListener implements ShapeAdapter.ShapeItemListener {

    public final AdjustShapeView panel;

    public AdjustShapeItemListener(AdjustShapeView panel) {
        this.panel = panel;
    }

    @Override
    public void onShapeSelected(ShapeItem item) {
        AdjustShapeView.AdjustShapeViewCallback callback = panel.callback;
        if (callback != null) {
            callback.onShapeSelected(item);
        }
    }
}
