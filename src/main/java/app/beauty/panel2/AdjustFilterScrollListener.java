/*
 * Reports the filter group under the middle of the list while the user drags it, so the panel's
 * callback can follow the scroll. onScrollStateChanged stores the state that opened each scroll
 * and writes panel.enabled, which is true only when that opening state was a drag. onScrolled
 * reads that flag and does nothing without it. When the flag is set, it looks up the filter at the
 * centre of the visible rows and sends that filter's groupId. Going idle clears the flag and puts
 * the stored state back to -1.
 */
package app.beauty.panel2;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Optional;
import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.panel.view.AdjustFilterView;

import app.home.adapter.FilterAdapter;

public class AdjustFilterScrollListener extends RecyclerView.OnScrollListener {

    public final AdjustFilterView panel;

    // 本次滚动开始时的状态，-1 表示未开始
    public int scrollState = -1;

    public AdjustFilterScrollListener(AdjustFilterView panel) {
        this.panel = panel;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // A scroll that starts as a drag keeps DRAGGING as its stored state through any later
        // SETTLING, so the fling that follows still reports groups.
        if (scrollState < 0) {
            scrollState = newState;
        }

        panel.enabled = (scrollState == RecyclerView.SCROLL_STATE_DRAGGING);

        // -1 marks no active scroll, so the next state change is taken as the start of a new one.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            panel.enabled = false;
            scrollState = -1;
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (panel.binding.listThird.getAdapter() == null
                || panel.binding.listThird.getAdapter().getItemCount() <= 0) {
            return;
        }

        if (!panel.enabled) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Midpoint of the first and last visible positions, e.g. 2 and 7 give 9 / 2 = 4. Both
        // calls return -1 when nothing is visible, and (-1 + -1) / 2 = -1 then fails the bounds
        // check.
        int centerItemPos = (layoutManager.findFirstVisibleItemPosition() + layoutManager.findLastVisibleItemPosition()) / 2;

        FilterAdapter adapter = (FilterAdapter) panel.binding.listThird.getAdapter();
        // 取可见区域中间的滤镜，位置越界时为空
        Optional<Filter> centerItem = centerItemPos >= 0 && centerItemPos < adapter.getItemCount()
                ? Optional.ofNullable((Filter) adapter.items.get(centerItemPos))
                : Optional.<Filter>ofNullable(null);
        // Sent on each scroll frame while the flag is set, so an unchanged groupId repeats; a
        // missing callback drops it.
        centerItem.ifPresent(filter -> {
            long groupId = filter.groupId;
            AdjustFilterView.FilterCallback callback = panel.callback;
            if (callback != null) {
                callback.onFilterGroupChanged(groupId);
            }
        });
    }
}
