/*
 * Keeps a row of four tabs in step with the selectedTab value held by the shared EditModel. The
 * constructor inflates the layout and checks every child view. It then paints the tabs once from
 * the model and registers a sticky SelectedTabChangeEvent observer that repaints them on each
 * event. A click only writes a tab number into the model through the callback and does not repaint
 * anything itself. The numbers are 1 style, 2 beauty, 3 shape and 4 filter, and both updateTabs
 * and the click listeners depend on that mapping.
 */
package app.beauty.panel2;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.accarunit.beauty.camera.videocall.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.viewmodel.event.SelectedTabChangeEvent;

import app.beauty.cam.databinding.AdjustBottomTabBinding;
import app.beauty.panel.SideToolPresenter;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.pelnovia.viewmodel.EditModel;
import app.camera.FontCache;

import java.util.HashMap;
import java.util.Map;

public class AdjustBottomTabPanel extends ConstraintLayout {
    public final AdjustBottomTabBinding binding;
    public Callback callback;
    /**
     * Keyed by the event class's toString, so there is one entry per event type, and a second put
     * under the same key replaces the first.
     */
    public final Map<String, Observer> observers = new HashMap<>();

    /**
     * Shared singleton whose selectedTab alone decides which tab is drawn as selected.
     */
    public final EditModel viewModel;

    public AdjustBottomTabPanel(@NonNull Context context) {
        super(context, null, 0, 0);
        setTag("AdjustBottomTabPanelVie");
        setClickable(true);
        setFocusable(true);

        // Each lookup below throws NullPointerException naming the missing resource, so a layout
        // without any of the eight ids fails here at construction.
        View view = inflate(context, R.layout.fc, this);
        LinearLayout llBeauty = view.findViewById(R.id.ll_beauty);
        if (llBeauty == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.ll_beauty));
        }
        LinearLayout llFilter = view.findViewById(R.id.ll_filter);
        if (llFilter == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.ll_filter));
        }
        LinearLayout llShape = view.findViewById(R.id.ll_shape);
        if (llShape == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.ll_shape));
        }
        LinearLayout llStyle = view.findViewById(R.id.ll_style);
        if (llStyle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.ll_style));
        }
        TextView tvBeauty = view.findViewById(R.id.tv_beauty);
        if (tvBeauty == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.tv_beauty));
        }
        TextView tvFilter = view.findViewById(com.gzy.baseopengl.R.id.tv_filter);
        if (tvFilter == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(com.gzy.baseopengl.R.id.tv_filter));
        }
        TextView tvShape = view.findViewById(R.id.tv_shape);
        if (tvShape == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.tv_shape));
        }
        TextView tvStyle = view.findViewById(R.id.tv_style);
        if (tvStyle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.tv_style));
        }
        binding = new AdjustBottomTabBinding(view, llBeauty, llFilter, llShape, llStyle, tvBeauty, tvFilter,
                tvShape, tvStyle);

        // Falls back to MATCH_PARENT in both directions when no params are set yet; existing
        // params must be ConstraintLayout.LayoutParams or the cast throws.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        setLayoutParams(lp);

        BeautyViewModel.getInstance();
        viewModel = EditModel.getInstance();

        // Paints from the current model value before the observer is registered, so the tabs are
        // right even if no event is ever delivered.
        updateTabs();

        // The cast throws for any payload that is not a SelectedTabChangeEvent. The redraw reads
        // the selected tab from the model, not from the event.
        Observer observer = o -> {
            SelectedTabChangeEvent.class.cast(o);
            updateTabs();
        };
        observers.put(SelectedTabChangeEvent.class.toString(), observer);
        LiveEventBus
            .get(SelectedTabChangeEvent.class.toString())
            .observeStickyForever(observer);

        // These numbers must match the comparisons in updateTabs.
        binding.llBeauty.setOnClickListener(v -> onTabClick(2));
        binding.llShape.setOnClickListener(v -> onTabClick(3));
        binding.llStyle.setOnClickListener(v -> onTabClick(1));
        binding.llFilter.setOnClickListener(v -> onTabClick(4));
    }

    /**
     * Reads selectedTab once and selects at most one tab, so null or any number outside 1 to 4
     * leaves all four unselected. For example, a value of 3 selects llShape and passes true to
     * FontCache for tvShape, while the other three tabs get false.
     */
    public void updateTabs() {
        Integer tabName = viewModel.selectedTab.getValue();
        binding.llBeauty.setSelected(tabName != null && tabName == 2);
        binding.llShape.setSelected(tabName != null && tabName == 3);
        binding.llStyle.setSelected(tabName != null && tabName == 1);
        binding.llFilter.setSelected(tabName != null && tabName == 4);
        binding.tvBeauty.setTypeface(FontCache.getInstance().getTypeface(getContext(), tabName != null && tabName == 2));
        binding.tvShape.setTypeface(FontCache.getInstance().getTypeface(getContext(), tabName != null && tabName == 3));
        binding.tvStyle.setTypeface(FontCache.getInstance().getTypeface(getContext(), tabName != null && tabName == 1));
        binding.tvFilter.setTypeface(FontCache.getInstance().getTypeface(getContext(), tabName != null && tabName == 4));
    }

    /**
     * Drops the click while callback is null. Otherwise callback must be a SideToolPresenter or
     * the cast throws ClassCastException. The tab number and a matching SelectedTabChangeEvent are
     * written to its editModel.
     */
    public final void onTabClick(int name) {
        if (callback != null) {
            ((SideToolPresenter) callback).editModel.selectedTab.setValue(name, new SelectedTabChangeEvent(name));
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Has no methods; onTabClick depends on the concrete SideToolPresenter type instead.
     */
    public interface Callback {
    }
}
