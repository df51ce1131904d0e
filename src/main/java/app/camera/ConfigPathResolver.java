/*
 * Builds config file paths under config/encode/ or config/decode/ and passes them to
 * NetworkReporter's resolveUrl.
 */
package app.camera;

import app.shader.net.NetworkReporter;

/**
 * 配置路径解析器
 */
public class ConfigPathResolver {

    public static ConfigPathResolver instance;
    public static ConfigPathResolver getInstance() {
        if (instance == null) {
            instance = new ConfigPathResolver();
        }
        return instance;
    }

    /**
     * Example: "camera_style_config.json" with needCrypt true becomes
     * "config/encode/camera_style_config.json" before it is resolved.
     */
    public String getConfigPath(String filename, boolean needCrypt) {
        filename = (needCrypt ? "config/encode/" : "config/decode/") + filename;
        return resolveConfigContent(filename);
    }

    public String resolveConfigContent(String path) {
        return NetworkReporter.getInstance().resolveUrl(true, path);
    }

}
