/*
 * Holds a static list of device model names, filled with one entry when the class loads.
 */
package app.camera;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备配置 (模型名称)
 */
public class DeviceModelList {

    public static List<String> modelNames;
    static {
        modelNames = new ArrayList<>(2);

        modelNames.add("Redmi K30 Pro");
    }



}
