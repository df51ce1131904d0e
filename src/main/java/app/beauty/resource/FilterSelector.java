package app.beauty.resource;

import android.text.TextUtils;

import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.viewmodel.event.FilterIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.ResourceDownloadEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterGroupEvent;

import app.shader.base.utils.ThreadUtils;
import app.beauty.download.core.Downloader;
import app.beauty.manager.FilterManager;
import app.beauty.manager.UrlManager;
import app.beauty.viewmodel.CameraViewModel;
import app.common.util.UrlBuilder;

import java.io.File;

public class FilterSelector {
    public long selectedId;

    public static FilterSelector instance;
    public final CameraViewModel viewModel;

    public static FilterSelector getInstance() {
        if (instance == null) {
            instance = new FilterSelector();
        }
        return instance;
    }

    public FilterSelector() {
        this.viewModel = CameraViewModel.getInstance();
    }

    public void markDownloading(Filter filter) {
        viewModel.filterDownloadStarted.setValue(filter.id, new ResourceDownloadEvent(1, 1), false);
    }

    public boolean select(Filter filter, Runnable onSuccess) {
        return applySelection(filter, onSuccess, null);
    }

    /**
     * Returns true only when the filter is applied right away. False means either a null filter or
     * started downloads; in the download case, FilterDownloadCallback calls select again once all
     * of them end.
     */
    public boolean applySelection(Filter filter, Runnable onSuccess, Runnable onFailure) {
        if (filter == null) {
            if (onFailure != null) {
                onFailure.run();
            }
            return false;
        }
        // Recorded before any download so the callback can skip a filter the user has since moved
        // away from.
        this.selectedId = filter.id;
        if (!FilterManager.isDownloaded(filter)) {
            // This is the number of downloads the callback waits for: the LUT, plus the overlay
            // when the filter names one.
            int filterCount = TextUtils.isEmpty(filter.overlayName) ? 1 : 2;
            File lutFile = FilterManager.getLutFile(filter);
            String lutUrl = UrlBuilder.build("image/filter/lut/", filter.lutName, UrlManager.getInstance());
            File overlayFile = FilterManager.getOverlayFile(filter);
            // The overlay URL is built even when there is no overlay name, but it is only fetched
            // below if the name is non-empty.
            String overlayUrl = UrlBuilder.build("image/filter/overlay/", filter.overlayName, UrlManager.getInstance());
            FilterDownloadCallback callback = new FilterDownloadCallback(this, filterCount, filter, onSuccess, onFailure);

            ThreadUtils.runOnUiThread(() -> markDownloading(filter), true);
            Downloader.Holder.instance.download("", lutUrl, lutFile, callback);
            if (!TextUtils.isEmpty(filter.overlayName)) {
                Downloader.Holder.instance.download("", overlayUrl, overlayFile, callback);
            }
            return false;
        }
        this.viewModel.selectedFilterId.setValue(filter.id, new SelectedFilterEvent(filter));
        // Group ids -2 and -1 are left as they are. Any other current group is replaced by the
        // filter's own group.
        if (this.viewModel.selectedFilterGroupId.getValue() != -2 && this.viewModel.selectedFilterGroupId.getValue() != -1)
            this.viewModel.selectedFilterGroupId.setValue(filter.groupId, new SelectedFilterGroupEvent(filter.groupId));
        // Every newly applied filter starts at full intensity.
        this.viewModel.filterIntensity.setValue(100F, new FilterIntensityUpdateEvent(100F));
        if (onSuccess != null) {
            onSuccess.run();
        }
        return true;
    }
}
