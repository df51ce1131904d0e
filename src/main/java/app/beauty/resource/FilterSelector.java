/*
 * Applies the user's filter choice. A filter may need two files, a LUT and an optional overlay,
 * each fetched separately into its own file. When the filter is ready, the selection, its group
 * and an intensity of 100 are written to the shared view model. Otherwise the downloads start, and
 * FilterDownloadCallback reselects once every one of them has reported success.
 */
package app.beauty.resource;

import android.text.TextUtils;

import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.viewmodel.event.FilterIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.ResourceDownloadEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterGroupEvent;

import app.shader.base.utils.ThreadUtils;
import app.download.FileDownloader;
import app.camera.FilterResourceHelper;
import app.camera.ConfigPathResolver;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.util.BlendUtil;

import java.io.File;

public class FilterSelector {
    public long selectedId;

    public static FilterSelector instance;
    public final BeautyViewModel viewModel;

    public static FilterSelector getInstance() {
        if (instance == null) {
            instance = new FilterSelector();
        }
        return instance;
    }

    public FilterSelector() {
        this.viewModel = BeautyViewModel.getInstance();
    }

    public void markDownloading(Filter filter) {
        viewModel.downloadingFilterId.setValue(filter.id, new ResourceDownloadEvent(ResourceDownloadEvent.STATE_DOWNLOADING, ResourceDownloadEvent.FILTER), false);
    }

    public boolean select(Filter filter, Runnable onSuccess) {
        return applySelection(filter, onSuccess, null);
    }

    public boolean applySelection(Filter filter, Runnable onSuccess, Runnable onFailure) {
        if (filter == null) {
            if (onFailure != null) {
                onFailure.run();
            }
            return false;
        }
        this.selectedId = filter.id;
        if (!FilterResourceHelper.isFilterReady(filter)) {
            // filterCount tells the shared callback how many results to wait for: 1 when
            // overlayName is empty, 2 otherwise. Both URLs are built up front, but the overlay URL
            // is requested only in the second case.
            int filterCount = TextUtils.isEmpty(filter.overlayName) ? 1 : 2;
            File lutFile = FilterResourceHelper.getLutFile(filter);
            String lutUrl = BlendUtil.joinAndResolve("image/filter/lut/", filter.lutName, ConfigPathResolver.getInstance());
            File overlayFile = FilterResourceHelper.getOverlayFile(filter);
            String overlayUrl = BlendUtil.joinAndResolve("image/filter/overlay/", filter.overlayName, ConfigPathResolver.getInstance());
            FilterDownloadCallback callback = new FilterDownloadCallback(this, filterCount, filter, onSuccess, onFailure);

            ThreadUtils.runOnUiThread(() -> markDownloading(filter), true);
            FileDownloader.instance.download("", lutUrl, lutFile, callback);
            if (!TextUtils.isEmpty(filter.overlayName)) {
                FileDownloader.instance.download("", overlayUrl, overlayFile, callback);
            }
            return false;
        }
        this.viewModel.selectedFilterId.setValue(filter.id, new SelectedFilterEvent(filter));
        // A current group id of -2 or -1 is left in place; any other current group is replaced by
        // the filter's own group.
        if (this.viewModel.selectedFilterGroupId.getValue() != -2 && this.viewModel.selectedFilterGroupId.getValue() != -1)
            this.viewModel.selectedFilterGroupId.setValue(filter.groupId, new SelectedFilterGroupEvent(filter.groupId));
        // Every applied selection resets the filter intensity to 100 before onSuccess runs.
        this.viewModel.filterIntensity.setValue(100F, new FilterIntensityUpdateEvent(100F));
        if (onSuccess != null) {
            onSuccess.run();
        }
        return true;
    }
}
