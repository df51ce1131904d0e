/*
 * Applies the user's style effect choice. If the effect's materials are present, it writes the
 * selection, its group and an intensity reset to 100 into the shared view model. Otherwise it
 * starts a download whose EffectDownloadCallback calls select again once the archive is unpacked.
 * A single lazily created instance holds selectedId, which the callback compares against to skip
 * stale downloads.
 */
package app.beauty.resource;

import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.viewmodel.event.EffectIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.ResourceDownloadEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedEffectGroupEvent;

import app.shader.base.utils.ThreadUtils;
import app.download.FileDownloader;
import app.camera.StyleResourceHelper;
import app.camera.ConfigPathResolver;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.util.BlendUtil;

import java.io.File;

public class EffectSelector {
    public long selectedId;

    public static EffectSelector instance;
    public final BeautyViewModel viewModel;

    public static EffectSelector getInstance() {
        if (instance == null) {
            instance = new EffectSelector();
        }
        return instance;
    }

    public EffectSelector() {
        this.viewModel = BeautyViewModel.getInstance();
    }

    public void markDownloading(Effect effect) {
        viewModel.downloadingEffectId.setValue(effect.id, new ResourceDownloadEvent(ResourceDownloadEvent.STATE_DOWNLOADING, ResourceDownloadEvent.EFFECT), false);
    }

    public boolean select(Effect effect, Runnable onSuccess) {
        return applySelection(effect, onSuccess, null);
    }

    /**
     * Returns true only when the effect was applied now. False means either a null effect
     * (onFailure runs and selectedId is unchanged) or a download has started. selectedId is set
     * before the readiness check, so a callback from an earlier download can tell it is no longer
     * wanted.
     */
    public boolean applySelection(Effect effect, Runnable onSuccess, Runnable onFailure) {
        if (effect == null) {
            if (onFailure != null) {
                onFailure.run();
            }
            return false;
        }
        this.selectedId = effect.id;
        if (!StyleResourceHelper.areMaterialsReady(effect)) {
            File file = StyleResourceHelper.getMaterialFile(effect.resource);
            String computeUrl = BlendUtil.joinAndResolve("image/style/material/", effect.resource, ConfigPathResolver.getInstance());
            EffectDownloadCallback callback = new EffectDownloadCallback(this, file, effect, onSuccess, onFailure);
            ThreadUtils.runOnUiThread(() -> markDownloading(effect), true);
            FileDownloader.instance.download("", computeUrl, file, callback);
            return false;
        }
        this.viewModel.selectedEffectId.setValue(effect.id, new SelectedEffectEvent(effect));
        // The group is not switched while the current group is Favorite or Recent, so a pick made
        // from either of those leaves the group unchanged.
        if (!"Favorite".equals(this.viewModel.selectedEffectGroup.getValue())
                && !"Recent".equals(this.viewModel.selectedEffectGroup.getValue()))
            this.viewModel.selectedEffectGroup.setValue(effect.groupName, new SelectedEffectGroupEvent(effect.groupName));
        this.viewModel.effectIntensity.setValue(100F, new EffectIntensityUpdateEvent(100F));
        if (onSuccess != null) {
            onSuccess.run();
        }
        return true;
    }
}
