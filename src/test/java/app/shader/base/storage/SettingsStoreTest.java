/*
 * Checks that the camera-refusal counter and a store fetched by name both return defaults until
 * written, and keep their values across separate getStore calls. It also checks that a written
 * value reaches the platform's SharedPreferences file of the matching name, with the key the
 * counter uses.
 */
package app.shader.base.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.camera.PermissionRefusalStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    @Test
    public void valuesAreKeptUnderTheStoreNameAndDefaultsComeBackUntilWritten() {
        PermissionRefusalStore refusals = PermissionRefusalStore.getInstance();
        // An unwritten count reads 0.
        assertEquals(0, refusals.getCameraRefusedTimes());
        refusals.increaseCameraRefusedTimes();
        refusals.increaseCameraRefusedTimes();
        assertEquals(2, refusals.getCameraRefusedTimes());
        // The audio count is kept apart from the camera count, so two camera increments leave it
        // at 0.
        assertEquals(0, refusals.getRecordAudioRefusedTimes());

        SettingsStore flags = SettingsStore.getStore("Flag");
        assertFalse(flags.kv.decodeBool("KEY_HAS_SHOW_NOTIFICATION_PERMISSION_DIALOG"));
        flags.kv.encode("KEY_HAS_SHOW_NOTIFICATION_PERMISSION_DIALOG", true);
        // A second getStore with the same name sees the value written through kv, so the false
        // default is not returned.
        assertTrue(SettingsStore.getStore("Flag").getBoolean("KEY_HAS_SHOW_NOTIFICATION_PERMISSION_DIALOG", false));
        // Written through to the platform's preferences of that name, so a new process reads it.
        assertEquals(2, RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_status", Context.MODE_PRIVATE).getInt("refuse_camera_permission_time", 0));
    }
}
