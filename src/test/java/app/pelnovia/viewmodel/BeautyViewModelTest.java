/*
 * Tests BeautyViewModel directly: favourite toggling, the analytics events logged by
 * reportSelectedResources, and saving settings and restoring them in a new instance. Each test
 * builds its own model with new rather than the shared instance and waits with await for its
 * asynchronous load. The settings tests delete user_camera_setting.json first so loading starts
 * from defaults.
 */
package app.pelnovia.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prilaren.pelnovia.entity.Filter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.behavior.FileUtils;
import app.camera.ConfigVersionStore;

@RunWith(RobolectricTestRunner.class)
public class BeautyViewModelTest {

    /**
     * Polls up to 500 rounds of 20 ms (about 10 s), idling the main looper between checks, then
     * asserts the condition held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void favouritesGoToTheFrontAndASecondToggleRemovesThem() throws Exception {
        BeautyViewModel model = new BeautyViewModel();
        await(() -> model.favoriteFilterIds.getValue() != null);
        // Cleared so favourites left on disk by earlier tests don't change the order checked
        // below.
        model.favoriteFilterIds.getValue().clear();
        Filter first = new Filter();
        first.id = 11;
        Filter second = new Filter();
        second.id = 12;

        // toggleFavoriteFilter returns true when it adds an id and puts the new id at the front,
        // so adding 11 then 12 gives [12, 11].
        assertTrue(model.toggleFavoriteFilter(first));
        assertTrue(model.toggleFavoriteFilter(second));
        assertEquals(Arrays.asList(12L, 11L), model.favoriteFilterIds.getValue());
        // Toggling 11 again removes it and returns false, leaving [12].
        assertFalse(model.toggleFavoriteFilter(first));
        assertEquals(Arrays.asList(12L), model.favoriteFilterIds.getValue());
    }

    @Test
    public void theCallsReportNamesEachReshapeGroupAndAFilterWhoseGroupIsNotLoaded() throws Exception {
        new File(ConfigVersionStore.filesDir, "user_camera_setting.json").delete();
        BeautyViewModel model = new BeautyViewModel();
        await(() -> model.filters.getValue() != null && model.favoriteFilterIds.getValue() != null);
        Filter loose = new Filter();
        loose.id = 77;
        loose.groupId = 99;
        loose.name = "loose";
        // Group 99 matches no loaded group, so the report has to name this filter without a group.
        model.filters.getValue().add(loose);
        // Held without an event, as nothing here draws it.
        model.selectedFilterId.setValue(77L, null);
        // A reshape value for id 305 is what brings up the two lips events.
        model.shapeIntensities.getValue().put(305, 80.0);

        model.reportSelectedResources();

        for (String event : new String[]{"videocall_backwith_filter_loose", "videocall_backwith_reshape_lips",
                "videocall_backwith_reshape_lips_lips_305"}) {
            // Each event must end a message under the Analytics log tag, after ": ".
            assertTrue(event, ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.endsWith(": " + event)));
        }
    }

    @Test
    public void savedLooksComeBackInTheNextSessionAndResetGivesTheDefaults() throws Exception {
        File saved = new File(ConfigVersionStore.filesDir, "user_camera_setting.json");
        saved.delete();
        BeautyViewModel model = new BeautyViewModel();
        // With nothing saved the defaults are loaded.
        await(() -> Double.valueOf(50.0).equals(model.beautyIntensities.getValue().get(0)));
        // The live maps are changed in place; saveSettings writes asynchronously, so the test
        // waits until the file content holds 90.0.
        model.beautyIntensities.getValue().put(0, 90.0);
        model.selectedShapeIds.getValue().put(2, 103);
        model.saveSettings();
        await(() -> saved.length() > 0 && FileUtils.readText(saved.getPath()).contains("90.0"));

        // A second instance reads the saved file: key 0 comes back as 90, key 2 as 103, and key 1,
        // never changed, keeps 1.
        BeautyViewModel next = new BeautyViewModel();
        await(() -> Double.valueOf(90.0).equals(next.beautyIntensities.getValue().get(0)));
        assertEquals(103, (int) next.selectedShapeIds.getValue().get(2));
        assertEquals(1, (int) next.selectedShapeIds.getValue().get(1));

        // Resetting gives the defaults whatever was restored: 50 for beauty key 0, shape 100 for
        // key 2, and 20 for shape intensity key 1.
        next.resetBeautyIntensities();
        next.resetShapeIntensities();
        assertEquals(50.0, next.beautyIntensities.getValue().get(0), 0);
        assertEquals(100, (int) next.selectedShapeIds.getValue().get(2));
        assertEquals(20.0, next.shapeIntensities.getValue().get(1), 0);
    }
}
