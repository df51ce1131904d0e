/*
 * Holds the view model, the edit model and the floating flag for the top button panel, which
 * MainPanelPresenter creates lazily and stores in floatingPanel.
 */
package app.beauty.panel;

import android.content.Context;

import app.pelnovia.viewmodel.BeautyViewModel;
import app.pelnovia.viewmodel.EditModel;
import app.beauty.panel2.AdjustTopBtnPanelView;

public class FloatingPanelPresenter extends BasePresenter implements AdjustTopBtnPanelView.Callback {

    public final BeautyViewModel viewModel;
    public final EditModel editModel;
    /**
     * Handed to the panel through setFloatingPanel when MainPanelPresenter builds it.
     */
    public boolean floatingEnabled;

    public FloatingPanelPresenter(Context context, boolean floatingEnabled) {
        super(context);
        this.viewModel = BeautyViewModel.getInstance();
        this.editModel = EditModel.getInstance();
        this.floatingEnabled = floatingEnabled;
    }

    public AdjustTopBtnPanelView floatingPanel;
}
