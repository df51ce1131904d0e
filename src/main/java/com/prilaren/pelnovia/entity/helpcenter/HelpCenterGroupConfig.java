/*
 * Loads help center and Q&A group lists from language-specific JSON assets and caches them in
 * static fields. Both getters call loadConfig first, which reads each asset only while its list is
 * still null.
 */
package com.prilaren.pelnovia.entity.helpcenter;

import com.accarunit.beauty.camera.videocall.R;
import com.prilaren.utils.EncryptShaderUtil;

import app.behavior.FileUtils;
import app.shader.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterGroupConfig {
    /**
     * The ${langcode} placeholder is replaced with the string resource R.string.fk. If that
     * resolved to "en", the path would be config/help_center_config_en.json.
     */
    public static final String CONFIG_FILE_NAME = "config/help_center_config_${langcode}.json";
    public static final String QA_CONFIG_FILE_NAME = "config/qa_config_${langcode}.json";

    // config
    public String title;
    public String imageName;
    public HelpCenterChildConfig child;

    public static List<HelpCenterGroupConfig> centerGroupConfigs;
    public static List<HelpCenterGroupConfig> qaGroupConfigs;

    public static String getConfigFileName() {
        // Needs FileUtils.context to be set before any help center lookup.
        String lang = FileUtils.context.getString(R.string.fk);
        return CONFIG_FILE_NAME.replace("${langcode}", lang);
    }

    public static String getQaConfigFileName() {
        String lang = FileUtils.context.getString(R.string.fk);
        return QA_CONFIG_FILE_NAME
                .replace("${langcode}", lang);
    }

    public static List<HelpCenterGroupConfig> getCenterGroupConfigs() {
        loadConfig();
        return centerGroupConfigs;
    }

    public static List<HelpCenterGroupConfig> getQaGroupConfigs() {
        loadConfig();
        return qaGroupConfigs;
    }

    public static void loadConfig() {
        // Each list is checked separately, so a list left null after parsing is retried on the
        // next call while the other stays cached.
        if (centerGroupConfigs == null) {
            String origin = EncryptShaderUtil.instance.getShaderStringFromAsset(HelpCenterGroupConfig.getConfigFileName());
            centerGroupConfigs = (List) JsonUtils.fromJson(origin, ArrayList.class, HelpCenterGroupConfig.class);
        }
        if (qaGroupConfigs == null) {
            String origin = EncryptShaderUtil.instance.getShaderStringFromAsset(HelpCenterGroupConfig.getQaConfigFileName());
            qaGroupConfigs = (List) JsonUtils.fromJson(origin, ArrayList.class, HelpCenterGroupConfig.class);
        }
    }
}
