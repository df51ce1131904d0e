/*
 * Counts how many times the camera and audio recording permissions were refused, stored in the
 * "user_status" settings store. Each increase reads the current count, which defaults to 0, adds
 * one and writes it back only when the store is available; otherwise the increment is lost.
 */
package app.camera;

import app.shader.base.storage.SettingsStore;

/**
 * 权限拒绝情况
 */
public class PermissionRefusalStore {

    public static PermissionRefusalStore getInstance() {
        if (instance == null) {
            instance = new PermissionRefusalStore();
        }
        return instance;
    }
    public static PermissionRefusalStore instance;



    /**
     * Example: a stored count of 2 becomes 3. With no stored value it becomes 1.
     */
    public void increaseCameraRefusedTimes() {
        final SettingsStore store = getUserStatusStore();
        int times = getCameraRefusedTimes();
        times++;
        if (store.isAvailable()) {
            store.kv.encode("refuse_camera_permission_time", times);
        }
    }

    public void increaseRecordAudioRefusedTimes() {
        final SettingsStore store = getUserStatusStore();
        int times = getRecordAudioRefusedTimes();
        times++;
        if (store.isAvailable()) {
            store.kv.encode("refuse_record_audio_permission_time", times);
        }
    }


    public final SettingsStore getUserStatusStore() {
        return SettingsStore.getStore("user_status");
    }

    public int getCameraRefusedTimes() {
        return getUserStatusStore().getInt("refuse_camera_permission_time", 0);
    }

    public int getRecordAudioRefusedTimes() {
        return getUserStatusStore().getInt("refuse_record_audio_permission_time", 0);
    }


}
