/*
 * Locates filter resources on disk and keeps the camera filter config current. LUT, overlay and
 * thumbnail files live under filesDir/filter. isFilterReady checks that the named LUT and overlay
 * files exist, and getCoverPath prefers a local thumbnail over a resolved path. updateFilterConfig
 * downloads camera_filter_config.json from the encode path when the stored camFilterVersion trails
 * the server's, recording the version only on success. loadFilterGroups reads that file when its
 * version beats the cached online one, falls back to the bundled asset otherwise, then sorts the
 * groups and fills in their filters. saveFavoriteFilters writes favourite ids as JSON on a posted
 * task.
 */
package app.camera;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.pelnovia.entity.BaseGroup;
import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.entity.FilterGroup;
import com.prilaren.pelnovia.entity.VersionConfig;
import com.prilaren.utils.EncryptShaderUtil;

import app.util.BlendUtil;
import app.shader.base.utils.ThreadUtils;
import app.behavior.FileUtils;
import app.download.DownloadState;
import app.download.FileDownloader;
import app.shader.StringUtils;
import app.shader.json.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 滤镜资源
 */
public class FilterResourceHelper {

    /**
     * Returns null when no LUT is named; the file's existence is not checked, and filter must be
     * non-null.
     */
    public static File getLutFile(Filter filter) {
        if (TextUtils.isEmpty(filter.lutName)) {
            return null;
        }
        return new File(lutDir, filter.lutName);
    }

    public static File getOverlayFile(Filter filter) {
        if (TextUtils.isEmpty(filter.overlayName)) {
            return null;
        }
        return new File(overlayDir, filter.overlayName);
    }

    /**
     * A local thumbnail is used only when it exists. Otherwise the language-specific cover name is
     * resolved instead of coverName.
     */
    public static String getCoverPath(Filter filter) {
        File coverFile = TextUtils.isEmpty(filter.coverName) ? null : new File(thumbnailDir, filter.coverName);
        if (coverFile != null && coverFile.exists()) {
            return coverFile.getPath();
        }
        // 直接用配置表的地址
        final ConfigPathResolver resolver = ConfigPathResolver.getInstance();
        final String coverName = filter.getCoverNameByLanguage();
        return BlendUtil.joinAndResolve("image/filter/thumbnail/", coverName, resolver);
    }

    /**
     * Example: a named LUT whose file is missing gives false; no LUT and no overlay gives true; a
     * present LUT with a named but missing overlay gives false.
     */
    public static boolean isFilterReady(Filter filter) {
        if (!TextUtils.isEmpty(filter.lutName) && !getLutFile(filter).exists()) {
            return false;
        }
        if (!TextUtils.isEmpty(filter.overlayName)) {
            final File overlayFile = getOverlayFile(filter);
            return overlayFile != null && overlayFile.exists();
        }
        return true;
    }


    public static void updateFilterConfig(VersionConfig versionConfig) {
        ConfigVersionStore.getConfigVersion("filterVersion", 0);
        final int localVersion = ConfigVersionStore.getConfigVersion(ConfigVersionStore.CAM_FILTER_VERSION, 0);
        if (versionConfig == null || localVersion >= versionConfig.camFilterConfigVersion) {
            return;
        }

        // 下载配置文件
        final int newConfigVersion = versionConfig.camFilterConfigVersion;
        final File file = new File(configDir, "camera_filter_config.json");
        // true selects the config/encode/ path, whereas the banner config uses config/decode/.
        final String url = ConfigPathResolver.getInstance().getConfigPath(file.getName(), true);
        FileDownloader.instance.download("", url, file, (name, current, total, state) -> {
            if (state == DownloadState.SUCCESS) {
                ConfigVersionStore.setConfigVersion(ConfigVersionStore.CAM_FILTER_VERSION, newConfigVersion);
            }
        });
    }

    public static List<FilterGroup> loadFilterGroups() {
        final int onlineVersion = ConfigVersionStore.cachedConfig == null? 0 : ConfigVersionStore.cachedConfig.camFilterConfigVersion;
        final int localVersion = ConfigVersionStore.getConfigVersion(ConfigVersionStore.CAM_FILTER_VERSION, 0);
        String config = null;
        // 从沙盒目录下读取配置文件
        final File file = new File(configDir, "camera_filter_config.json");
        if (file.exists() && localVersion > onlineVersion) {
            // Read through getShaderFromFullPath rather than as plain text, matching the encode
            // download path.
            config = EncryptShaderUtil.instance.getShaderFromFullPath(file.getAbsolutePath());
        }
        // 从assets目录下读取配置文件
        if (TextUtils.isEmpty(config)) {
            config = EncryptShaderUtil.instance.getStringFromAsset("config/camera_filter_config.json");
        }
        // 解析配置文件
        try {
            if (!TextUtils.isEmpty(config)) {
                final List<FilterGroup> filterGroups = JsonUtils.parse(config, new TypeReference<List<FilterGroup>>() {});
                if (filterGroups != null) {
                    // Groups are sorted first, then the filters inside each group; a group with
                    // null filters stays in the list but is skipped.
                    Collections.sort(filterGroups, BaseGroup.comparator);
                    for (FilterGroup filterGroup : filterGroups) {
                        if (filterGroup.filters == null)
                            continue;

                        Collections.sort(filterGroup.filters, Filter.comparator);
                        for (Filter filterBean : filterGroup.filters) {
                            // Each filter takes its group's id and color.
                            filterBean.groupId = filterGroup.id;
                            filterBean.color = filterGroup.color;

                            // A maxIntensity of 0, such as when the config leaves it out, becomes
                            // 1f.
                            if (filterBean.maxIntensity == 0) {
                                filterBean.maxIntensity = 1f;
                            }
                        }
                    }
                }
                // A null parse result is returned as null here, not as an empty list.
                return filterGroups;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(0);
    }

    public static void saveFavoriteFilters(List<Long> favoriteList, Runnable finishCallback) {
        // Queued handler messages with this task id are removed before the new save is posted
        // under the same id.
        ThreadUtils.handler.removeMessages(TASK_SAVE_FAVORITE_FILTER);
        ThreadUtils.postTask(TASK_SAVE_FAVORITE_FILTER, () -> {
            // 存JSON
            String json = favoriteList == null ? "" : JsonUtils.toJson(favoriteList);
            if (StringUtils.isNotEmpty(json)) {
                File file = new File(ConfigVersionStore.filesDir, "user_favorite_filter.json");
                FileUtils.writeText(json, file.getAbsolutePath());
            }
            if (null != finishCallback) {
                finishCallback.run();
            }
        });
    }





    /**
     * ConfigVersionStore's static setup calls FileUtils.context.getFilesDir(), so that context
     * must be set before this class is first used.
     */
    public static final File configDir = ConfigVersionStore.configDir;
    public static final File filterDir = new File(ConfigVersionStore.filesDir, "filter");

    public static final File thumbnailDir = new File(filterDir, "thumbnail");
    public static final File lutDir = new File(filterDir, "lut"); // 滤镜查找表
    public static final File overlayDir = new File(filterDir, "overlay"); // 浮层



    /**
     * The same id is used for removeMessages and postTask.
     */
    private static final int TASK_SAVE_FAVORITE_FILTER = 3;

}
