/*
 * Manages camera style effects: their config, material files and saved favourites.
 * updateStyleConfig downloads camera_style_config.json when the stored camStyleVersion trails the
 * server's, saving the version only on success. loadStyleGroups reads that file if its version
 * beats the cached online one and the bundled asset otherwise. It sorts groups and effects, can
 * drop effects unusable on the device or for video, and copies each group's color and name into
 * its effects. Material frames live under filesDir/style/material/<name>; listMaterialPaths lists
 * them in numeric order, and areMaterialsReady and hasAllLayerMaterials check that every layer's
 * materials exist.
 */
package app.camera;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.pelnovia.entity.BaseGroup;
import com.prilaren.pelnovia.entity.VersionConfig;
import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.entity.effect.EffectFlavor;
import com.prilaren.pelnovia.entity.effect.EffectGroup;
import com.prilaren.pelnovia.entity.effect.EffectLayer;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 风格资源
 */
public class StyleResourceHelper {

    /**
     * Returns null for an empty name, a directory that cannot be listed, or an empty directory.
     */
    public static List<String> listMaterialPaths(String materialName) {
        if (TextUtils.isEmpty(materialName)) {
            return null;
        }
        final File dir = new File(materialDir, materialName);
        final String[] filenames = dir.list();
        if (filenames == null || filenames.length == 0) {
            return null;
        }
        // The names are sorted by their digits, so frame10 follows frame9; a plain string sort
        // would put frame10 before frame2.
        Arrays.sort(filenames, StyleResourceHelper::compareNumericSuffix);
        final String materialPath = getMaterialPath(materialName);
        List<String> pathList = new ArrayList<>(filenames.length);
        for (final String filename: filenames) {
            // Each entry is the material directory path, a separator and the filename.
            pathList.add(BlendUtil.startPath(materialPath).append(File.separator).append(filename).toString());
        }
        return pathList;
    }

    /**
     * Compares the numbers formed by each name's digits. Example: "frame12.png" against
     * "frame3.png" gives 12 - 3 = 9, so frame3 sorts first. A name with no digits fails to parse
     * and counts as -1, so it sorts ahead of numbered names.
     */
    public static int compareNumericSuffix(String s1, String s2) {
        int id1 = -1;
        int id2 = -1;
        try {
            id1 = Integer.parseInt(s1.replaceAll("[^\\d]", ""));
        } catch (Exception e) {
            //ignore
        }
        try {
            id2 = Integer.parseInt(s2.replaceAll("[^\\d]", ""));
        } catch (Exception e) {
            // ignore
        }
        return id1 - id2;
    }

    public static List<EffectGroup> loadStyleGroups(boolean filterDisabled) {
        final int onlineVersion = ConfigVersionStore.cachedConfig == null ? 0 : ConfigVersionStore.cachedConfig.camStyleConfigVersion;
        final int localVersion = ConfigVersionStore.getConfigVersion(ConfigVersionStore.CAM_STYLE_VERSION, 0);

        // 从沙盒目录下读取配置文件
        String config = null;
        final File file = new File(ConfigVersionStore.configDir, "camera_style_config.json");
        // Same rule as the other configs: the sandbox file is used only when its stored version is
        // strictly above the cached online version.
        if (file.exists() && localVersion > onlineVersion) {
            config = EncryptShaderUtil.instance.getShaderFromFullPath(file.getAbsolutePath());
        }

        // 从assets目录下读取配置文件
        if (TextUtils.isEmpty(config)) {
            config = EncryptShaderUtil.instance.getStringFromAsset("config/camera_style_config.json");
        }

        // 解析配置文件
        try {
            List<EffectGroup> groupBeanList = JsonUtils.parse(config, new TypeReference<List<EffectGroup>>() {
            });
            if (groupBeanList != null) {
                // Groups are sorted, then the effects within each non-null group that has effects.
                Collections.sort(groupBeanList, BaseGroup.comparator);
                for (final EffectGroup group: groupBeanList) {
                    if (group != null && group.effectBeans != null) {
                        Collections.sort(group.effectBeans, Effect.comparator);
                    }
                }
            }

            //过滤风格列表
            if (filterDisabled) {
                // filterDisabledGroups drops groups without effectBeans. A null parse result or a
                // throw ends in the catch below and returns an empty list.
                groupBeanList = filterDisabledGroups(groupBeanList);
            }


            // Color and name are copied after filtering, so the effects in the filtered copies
            // receive them as well.
            for (EffectGroup effectGroup : groupBeanList) {
                if (effectGroup.effectBeans == null)
                    continue;

                for (Effect effect : effectGroup.effectBeans) {
                    effect.colorStr = effectGroup.color;
                    effect.groupName = effectGroup.name;
                }
            }
            return groupBeanList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(0);
    }

    /**
     * Returns false for a null effect or null flavors, and false as soon as any layer of any
     * flavor lacks its materials.
     */
    public static boolean areMaterialsReady(final Effect effect) {
        if (effect == null || effect.flavors == null) {
            return false;
        }
        for (final EffectFlavor flavor: effect.flavors) {
            for (final EffectLayer layer: flavor.layers) {
                if (!layer.isMaterialsExist(materialDir)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds a new list of group copies that hold only the effects that pass; groups left with no
     * effects are dropped.
     */
    public static List<EffectGroup> filterDisabledGroups(@NonNull List<EffectGroup> list) {
        final List<EffectGroup> styleGroups = new ArrayList<>(list.size());

        for (final EffectGroup group: list) {
            // A group without an effect list has nothing to show and is dropped alone.
            if (group.effectBeans == null) {
                continue;
            }
            // The group is copied, but the Effect objects placed in it are the same instances as
            // in the input list.
            final EffectGroup newGroup = group.styleGroupCopy();
            final List<Effect> newEffects = new ArrayList<>(group.effectBeans.size());
            newGroup.effectBeans = newEffects;
            for (final Effect effect: group.effectBeans) {
                final boolean usedSegmentation = effect.usedSegmentationType();

                // 跳过 无效设备 和 使用分割的特效
                if (!effect.canUseOnDevice() || usedSegmentation) {
                    continue;
                }
                // 视频黑名单 跳过需要禁用的滤镜
                if (effect.flavors == null) {
                    continue;
                }
                // Keeps the non-null flavors not marked videoDisable. Example: an effect with
                // three flavors, one disabled, stays with two; an effect with none left is
                // dropped.
                List<EffectFlavor> videoFlavors = new ArrayList<>(effect.flavors.size());
                for (final EffectFlavor flavor: effect.flavors) {
                    if (flavor != null && !flavor.videoDisable) {
                        videoFlavors.add(flavor);
                    }
                }
                // flavors is reassigned on the shared Effect object, so the filtered list of
                // flavors also shows through the input list.
                effect.flavors = videoFlavors;
                if (!effect.flavors.isEmpty()) {
                    // 添加子特效
                    newEffects.add(effect);
                }
            }
            if (!newEffects.isEmpty()) {
                // 添加特效组
                styleGroups.add(newGroup);
            }
        }
        return styleGroups;
    }

    public static void updateStyleConfig(VersionConfig versionConfig) {
        final int localVersion = ConfigVersionStore.getConfigVersion(ConfigVersionStore.CAM_STYLE_VERSION, 0);
        if (versionConfig == null || localVersion >= versionConfig.camStyleConfigVersion) {
            return;
        }

        // 下载配置文件
        final int newConfigVersion = versionConfig.camStyleConfigVersion;
        final File file = new File(configDir, "camera_style_config.json");
        // The literal name matches the local file's name, and true selects the config/encode/
        // path.
        final String url = ConfigPathResolver.getInstance().getConfigPath("camera_style_config.json", true);
        // Only SUCCESS stores the new version, so a failed download is retried on the next call.
        FileDownloader.instance.download("", url, file, (name, current, total, state) -> {
            if (state == DownloadState.SUCCESS) {
                ConfigVersionStore.setConfigVersion(ConfigVersionStore.CAM_STYLE_VERSION, newConfigVersion);
            }
        });
    }

    public static void saveFavoriteStyles(List<Long> favoriteList, Runnable finishCallback) {
        // Queued handler messages with this task id are removed before the new save is posted
        // under the same id; a null list writes nothing but still runs finishCallback.
        ThreadUtils.handler.removeMessages(TASK_SAVE_FAVORITE_STYLE);
        ThreadUtils.postTask(TASK_SAVE_FAVORITE_STYLE, () -> {
            // 存JSON
            String json = favoriteList == null ? "" : JsonUtils.toJson(favoriteList);
            if (StringUtils.isNotEmpty(json)) {
                File file = new File(ConfigVersionStore.filesDir, "user_favorite_style.json");
                FileUtils.writeText(json, file.getAbsolutePath());
            }
            if (null != finishCallback) {
                finishCallback.run();
            }
        });
    }





    public static String getMaterialPath(String directory) {
        return new File(materialDir, directory).getPath();
    }

    /**
     * 是否有需要的素材
     */
    public static boolean hasAllLayerMaterials(final Effect effect) {
        // Runs the same layer check as areMaterialsReady, but effect must be non-null here.
        final List<EffectFlavor> flavors = effect.flavors;
        if (flavors == null) {
            return false;
        }
        for (final EffectFlavor flavor: flavors) {
            for (final EffectLayer layer: flavor.layers) {
                if (!layer.isMaterialsExist(materialDir)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the path under materialDir without checking that the file exists.
     */
    public static File getMaterialFile(String materialFileName) {
        return new File(materialDir, materialFileName);
    }


    /**
     * ConfigVersionStore's static setup calls FileUtils.context.getFilesDir(), so that context
     * must be set before this class is first used.
     */
    public static final File configDir = ConfigVersionStore.configDir;
    public static final File styleDir = new File(ConfigVersionStore.filesDir, "style");
    public static final File materialDir;

    static {
        // Static setup runs in textual order, so styleDir is already set when this line runs.
        materialDir = new File(styleDir, "material");
    }



    /**
     * The same id is used for removeMessages and postTask in saveFavoriteStyles.
     */
    private static final int TASK_SAVE_FAVORITE_STYLE = 4;

}
