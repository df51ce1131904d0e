/*
 * Receives progress for one effect archive download and ignores intermediate states. On a final
 * state it switches to the UI thread to unpack the archive, reselect the effect if it is still the
 * current choice, and record that the download ended.
 */
package app.beauty.resource;

import com.accarunit.beauty.camera.videocall.R;
import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.viewmodel.event.ResourceDownloadEvent;

import app.shader.StringUtils;
import app.shader.base.utils.ThreadUtils;
import app.behavior.FileUtils;
import app.download.DownloadState;
import app.download.FileDownloader;
import app.beauty.download.util.DownloadUtil;

import java.io.File;

public class EffectDownloadCallback implements FileDownloader.DownloadListener {
    public final EffectSelector selector;
    public final File file;
    public final Effect effect;
    public final Runnable onSuccess;
    public final Runnable onFailure;

    public EffectDownloadCallback(EffectSelector selector, File file, Effect effect, Runnable onSuccess, Runnable onFailure) {
        this.selector = selector;
        this.file = file;
        this.effect = effect;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void onProgress(String url, long total, long current, DownloadState state) {
        // Progress reports in any state other than FAIL or SUCCESS are dropped here.
        if (state != DownloadState.FAIL && state != DownloadState.SUCCESS) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> handleResult(state, file, effect, onSuccess, onFailure), true);
    }

    public void handleResult(DownloadState state, File file, Effect effect, Runnable onSuccess, Runnable onFailure) {
        if (state == DownloadState.FAIL) {
            // The caller is told; without a failure callback the toast is shown here.
            if (onFailure != null) {
                onFailure.run();
            } else {
                StringUtils.showToast(FileUtils.context.getString(R.string.ej));
            }
        } else if (state == DownloadState.SUCCESS) {
            // The archive is unpacked into its own folder and then deleted, whether or not
            // unpacking worked. Selection is re-run only if no other effect was picked since the
            // download began. That second pass goes through select, which carries onSuccess but no
            // failure callback. An unpack failure runs onFailure but shows no toast.
            boolean success = DownloadUtil.unzip(file.getPath(), file.getParent());
            DownloadUtil.delete(file);
            if (success) {
                if (effect.id == this.selector.selectedId) {
                    this.selector.select(effect, onSuccess);
                }
            } else if (onFailure != null) {
                onFailure.run();
            }
        }
        // Also runs after failures, so downloadedEffectId marks the end of the attempt, not its
        // success.
        this.selector.viewModel.downloadedEffectId.setValue(effect.id, new ResourceDownloadEvent(ResourceDownloadEvent.STATE_DOWNLOADED, ResourceDownloadEvent.EFFECT), false);
    }
}
