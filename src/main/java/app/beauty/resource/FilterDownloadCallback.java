/*
 * Collects the results of the one or two downloads a filter needs (its LUT and, if present, its
 * overlay). Both downloads share this instance and its counters. The outcome is settled only when
 * successCount plus failCount reaches filterCount.
 */
package app.beauty.resource;

import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.viewmodel.event.ResourceDownloadEvent;

import app.shader.base.utils.ThreadUtils;
import app.download.DownloadState;
import app.download.FileDownloader;

public class FilterDownloadCallback implements FileDownloader.DownloadListener {
    public final FilterSelector selector;
    public final Filter filter;
    public final int filterCount;
    public int successCount;
    public int failCount;
    public final Runnable onSuccess;
    public final Runnable onFailure;

    public FilterDownloadCallback(FilterSelector selector, int filterCount, Filter filter, Runnable onSuccess, Runnable onFailure) {
        this.selector = selector;
        this.filterCount = filterCount;
        this.filter = filter;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.successCount = 0;
        this.failCount = 0;
    }

    @Override
    public void onProgress(String url, long total, long current, DownloadState state) {
        if (state != DownloadState.FAIL && state != DownloadState.SUCCESS) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> handleResult(state, filterCount, filter, onSuccess, onFailure), true);
    }

    public void handleResult(DownloadState state, int filterCount, Filter filter, Runnable onSuccess, Runnable onFailure) {
        // Example with filterCount 2: a SUCCESS makes the sum 1 and nothing else happens. A later
        // FAIL makes it 2 with failCount 1, so onFailure runs instead of a reselect.
        // downloadedFilterId is set in either case.
        if (state == DownloadState.FAIL) ++failCount;
        else if (state == DownloadState.SUCCESS) ++successCount;
        if (successCount + failCount == filterCount) {
            if (failCount == 0) {
                // Reselects only if no other filter was chosen since the download started.
                if (filter.id == selector.selectedId) {
                    selector.select(filter, onSuccess);
                }
            } else {
                if (onFailure != null) {
                    onFailure.run();
                }
            }
            this.selector.viewModel.downloadedFilterId.setValue(filter.id, new ResourceDownloadEvent(ResourceDownloadEvent.STATE_DOWNLOADED, ResourceDownloadEvent.FILTER), false);
        }
    }
}
