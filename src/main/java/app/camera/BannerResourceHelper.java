/*
 * Resolves home banner image locations and keeps the banner config JSON current.
 * updateBannerConfig compares the stored homeBannerVersion with the server's version. When the
 * stored one is behind, it downloads home_banner_config.json into configDir and records the new
 * version only after the download succeeds. loadHomeBanners reads that downloaded file only when
 * its stored version is above the cached online version, falls back to the bundled asset
 * otherwise, and parses the text into HomeBanner objects. getBannerPath builds a path through
 * ConfigPathResolver, while getBannerFile points at the local copy under bannerDir.
 */
package app.camera;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.pelnovia.entity.HomeBanner;
import com.prilaren.pelnovia.entity.VersionConfig;
import com.prilaren.utils.EncryptShaderUtil;

import app.util.BlendUtil;
import app.behavior.FileUtils;
import app.download.DownloadState;
import app.download.FileDownloader;
import app.shader.json.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页Banner资源
 */
public class BannerResourceHelper {

    /**
     * These fields read ConfigVersionStore, whose static setup calls
     * FileUtils.context.getFilesDir(), so that context must be set before this class is first
     * used.
     */
    public static final File configDir = ConfigVersionStore.configDir;
    public static final File bannerDir = new File(ConfigVersionStore.filesDir, "image/banner");



    /**
     * Returns an empty string for a null banner. longBanner selects longResName instead of resName.
     */
    public static String getBannerPath(HomeBanner homeBanner, boolean longBanner) {
        if (homeBanner == null) {
            return "";
        }
        final ConfigPathResolver resolver = ConfigPathResolver.getInstance();
        final String name = longBanner ? homeBanner.longResName : homeBanner.resName;
        return BlendUtil.joinAndResolve("image/banner/", name, resolver);
    }

    public static File getBannerFile(HomeBanner homeBanner, boolean longBanner) {
        // Returns null when the banner is null or the selected name is empty, unlike
        // getBannerPath, which returns an empty string for a null banner; the file's existence is
        // not checked.
        if (homeBanner == null || TextUtils.isEmpty(longBanner ? homeBanner.longResName : homeBanner.resName)) {
            return null;
        }
        return new File(bannerDir, longBanner ? homeBanner.longResName : homeBanner.resName);
    }

    public static void updateBannerConfig(VersionConfig versionConfig) {
        final int localVersion = ConfigVersionStore.getConfigVersion(ConfigVersionStore.HOME_BANNER_VERSION, 0);

        // Example: stored 3 and server 3 returns at once, while stored 2 and server 5 goes on to
        // download.
        if (versionConfig == null || localVersion >= versionConfig.homeBannerConfigVersion) {
            //已是最新版本
            return;
        }

        //下载新的配置文件
        if (localVersion < versionConfig.homeBannerConfigVersion) {
            // The target version is copied into a final local so the callback stores the version
            // that this call asked for.
            final int newConfigVersion = versionConfig.homeBannerConfigVersion;
            final File file = new File(configDir, "home_banner_config.json");
            final String url = ConfigPathResolver.getInstance().getConfigPath(file.getName(), false);
            // The version is written only on SUCCESS, so a failed download leaves the stored
            // version behind and the next call tries again.
            FileDownloader.instance.download("", url, file, (name, current, total, state) -> {
                if (state == DownloadState.SUCCESS) {
                    ConfigVersionStore.setConfigVersion(ConfigVersionStore.HOME_BANNER_VERSION, newConfigVersion);
                }
            });
        }


    }


    public static List<HomeBanner> loadHomeBanners() {
        // With no cached online config the online version counts as 0.
        final int onlineVersion = ConfigVersionStore.cachedConfig == null ? 0 : ConfigVersionStore.cachedConfig.homeBannerConfigVersion;
        final int localVersion = ConfigVersionStore.getConfigVersion(ConfigVersionStore.HOME_BANNER_VERSION, 0);

        final File file = new File(configDir, "home_banner_config.json");
        // 从沙盒目录下读取banner config 内容
        String config = null;
        // The comparison is strictly greater. Example: stored 5 and online 4 reads the sandbox
        // file, while 4 and 4 falls through to the asset.
        if (file.exists() && localVersion > onlineVersion) {
            config = FileUtils.readText(file.getPath());
        }

        // This also covers a sandbox file that exists but reads as empty.
        if (TextUtils.isEmpty(config)) {
            // 从assets目录下读取banner config 内容
            config = EncryptShaderUtil.instance.getStringFromAsset("config/home_banner_config.json");
        }

        // 解析banner config
        try {
            if (!TextUtils.isEmpty(config)) {
                return JsonUtils.parse(config, new TypeReference<List<HomeBanner>>() {
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty config or a parse exception both end here with an empty list.
        return new ArrayList<>(0);
    }

}
