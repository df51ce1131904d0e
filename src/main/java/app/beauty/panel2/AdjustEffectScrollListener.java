/*
 * Turns a user drag on the effect list into group-name reports for the panel's callback.
 * onScrollStateChanged keeps the state that opened each scroll and sets the shared panel.enabled
 * flag only when that scroll opened with a drag. onScrolled returns early unless that flag is set,
 * so scrolls that did not begin with a finger drag send nothing. While the flag is set, onScrolled
 * finds the effect at the middle of the visible rows and passes its groupName on. When the list
 * goes idle, the flag and the stored start state are both reset.
 */
package app.beauty.panel2;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Optional;
import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.panel.view.AdjustEffectView;

import app.home.adapter.EffectAdapter;

public class AdjustEffectScrollListener extends RecyclerView.OnScrollListener {

    public final AdjustEffectView panel;

    // 本次滚动开始时的状态，-1 表示未开始
    public int scrollState = -1;

    public AdjustEffectScrollListener(AdjustEffectView panel) {
        this.panel = panel;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Only the first state change after a reset is stored, so a drag that turns into a fling
        // (DRAGGING, then SETTLING) keeps reporting until the list stops.
        if (scrollState < 0) {
            scrollState = newState;
        }

        panel.enabled = (scrollState == RecyclerView.SCROLL_STATE_DRAGGING);

        // Idle ends the scroll: reporting is switched off, and -1 lets the next state change
        // become the new start state.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            panel.enabled = false;
            scrollState = -1;
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The empty check and the item lookup use the panel's listThird adapter, while the visible
        // positions come from the scrolled recyclerView's layout manager.
        if (panel.binding.listThird.getAdapter() == null
                || panel.binding.listThird.getAdapter().getItemCount() <= 0) {
            return;
        }

        if (!panel.enabled) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Takes the midpoint of the visible range, e.g. first 4 and last 9 give 13 / 2 = 6. With
        // no visible rows both calls return -1, giving -1, which the bounds check below turns into
        // an empty result.
        int centerItemPos = (layoutManager.findFirstVisibleItemPosition() + layoutManager.findLastVisibleItemPosition()) / 2;

        EffectAdapter adapter = (EffectAdapter) panel.binding.listThird.getAdapter();
        // 取可见区域中间的特效，位置越界时为空
        Optional<Effect> centerItem = centerItemPos >= 0 && centerItemPos < adapter.getItemCount()
                ? Optional.ofNullable((Effect) adapter.effects.get(centerItemPos))
                : Optional.<Effect>ofNullable(null);
        // This runs on every scroll frame, so the same group name can be sent many times in a row;
        // a missing callback just drops it.
        centerItem.ifPresent(effect -> {
            String groupName = effect.groupName;
            AdjustEffectView.EffectCallback callback = panel.callback;
            if (callback != null) {
                callback.onEffectNameSelected(groupName);
            }
        });
    }
}
