/*
 * Exercises the style and filter catalogue end to end under Robolectric, with config and material
 * downloads served by a LocalResourceServer from stubs/localserver/files, which NetworkReporter is
 * pointed at. Setup clears the static BeautyViewModel and EffectSelector instances, stores style
 * version 0 and deletes the downloaded config, favourites and saved settings, so each test starts
 * from the bundled asset and an empty user state. Asynchronous loading, downloads and selection
 * are waited for with await, which polls a condition while draining the main looper. Teardown
 * stops the server and restores the US locale that the language test changes.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.entity.FilterGroup;
import com.prilaren.pelnovia.entity.effect.Effect;
import com.prilaren.pelnovia.entity.effect.EffectGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.beauty.resource.EffectSelector;
import app.behavior.FileUtils;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.shader.net.NetworkReporter;
import com.prilaren.pelnovia.app.ApplicationObserver;
import localserver.LocalResourceServer;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * Created fresh for each test and stopped in stopServer; its baseUrl is where NetworkReporter
     * sends every request made during the test.
     */
    private LocalResourceServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalResourceServer(new File("stubs/localserver/files"), 0);
        NetworkReporter.getInstance().baseUrl = server.baseUrl();
        // Both singletons are cleared so no view model or selector built in an earlier test, with
        // its loaded lists and selections, is reused here.
        BeautyViewModel.instance = null;
        EffectSelector.instance = null;
        // Version 0 together with a deleted config file makes loadStyleGroups fall back to the
        // bundled asset; the downloaded-config test shows a file alone is ignored until a version
        // is stored.
        ConfigVersionStore.setConfigVersion(ConfigVersionStore.CAM_STYLE_VERSION, 0);
        new File(ConfigVersionStore.configDir, "camera_style_config.json").delete();
        FileUtils.deleteFile(new File(ConfigVersionStore.filesDir, "user_favorite_style.json").getPath());
        // Saved looks are restored after loading and would race with the selections below.
        FileUtils.deleteFile(new File(ConfigVersionStore.filesDir, "user_camera_setting.json").getPath());
    }

    @After
    public void stopServer() {
        server.stop();
        // Undoes the Chinese and German locales set in groupNamesFollowTheDeviceLanguage, so later
        // tests read English names.
        Locale.setDefault(Locale.US);
    }

    /**
     * Polls up to 500 times, 25 ms apart (about 12.5 s), idling the main looper each round so
     * posted LiveData updates and callbacks run; the last assert fails the test if the condition
     * never became true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theViewModelLoadsStylesFiltersAndFavourites() throws Exception {
        // Favourites are written asynchronously, so the test waits for the file before creating
        // the view model that reads 102 and 201 back from it.
        StyleResourceHelper.saveFavoriteStyles(Arrays.asList(102L, 201L), null);
        await(() -> new File(ConfigVersionStore.filesDir, "user_favorite_style.json").exists());

        BeautyViewModel model = BeautyViewModel.getInstance();
        // Both favourite lists being non-null is used as the sign that loading has finished,
        // before groups, effects and filters are checked.
        await(() -> model.favoriteFilterIds.getValue() != null && model.favoriteEffectIds.getValue() != null);
        assertEquals(Arrays.asList("Natural", "Party"), Arrays.asList(model.effectGroups.getValue().get(0).name, model.effectGroups.getValue().get(1).name));
        assertEquals(4, model.effects.getValue().size());
        // findEffectById returns the effect with its group name filled in; 201 sits in the second
        // group.
        assertEquals("Party", model.findEffectById(201).groupName);
        assertEquals(Arrays.asList(102L, 201L), model.favoriteEffectIds.getValue());
        assertTrue(model.isFavoriteEffect(201));

        List<FilterGroup> filterGroups = model.filterGroups.getValue();
        assertEquals(2, filterGroups.size());
        Filter sunset = model.findFilterById(2001);
        // A filter takes its group's id and colour, and an unset strength becomes full.
        assertEquals(2, sunset.groupId);
        assertEquals("#FFCC80", sunset.color);
        assertEquals(1f, sunset.maxIntensity, 0f);
        // Filter 1002 keeps its own strength of 0.8, unlike 2001 whose unset strength became 1.
        assertEquals(0.8f, model.findFilterById(1002).maxIntensity, 0f);
    }

    @Test
    public void groupNamesFollowTheDeviceLanguage() {
        // The groups are loaded once, but each name lookup reads the current default locale, so
        // changing Locale afterwards changes what the same objects return.
        List<EffectGroup> groups = StyleResourceHelper.loadStyleGroups(true);
        assertEquals("Natural", groups.get(0).getDisplayNameByLanguage());
        assertEquals("Soft", groups.get(0).effectBeans.get(0).name.getByLanguage());
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("自然", groups.get(0).getDisplayNameByLanguage());
        assertEquals("柔和", groups.get(0).effectBeans.get(0).name.getByLanguage());
        Locale.setDefault(Locale.GERMANY);
        // No German name: the English one.
        assertEquals("Party", groups.get(1).getDisplayNameByLanguage());
    }

    @Test
    public void aDownloadedConfigReplacesTheAssetAndDropsWhatTheDeviceCannotShow() {
        // One group has no effects; the other has effect 1 with three flavors (two layers,
        // video-disabled, no layers), effect 2 with deviceRestrict 3, and effect 3 whose only
        // layer has type 7.
        String config = "[{\"name\":\"Empty\",\"sort\":0},"
                + "{\"name\":\"Test\",\"sort\":1,\"color\":\"#000000\",\"icon\":\"test.png\",\"styleBeans\":["
                + "{\"id\":1,\"cover\":\"a.png\",\"resource\":\"a.zip\",\"name\":{\"en\":\"Kept\"},\"flavors\":["
                + "{\"id\":\"f1\",\"cover\":\"a.png\",\"layers\":[{\"type\":1,\"imageName\":\"a/lut.png\"},{\"type\":14}]},"
                + "{\"id\":\"f2\",\"cover\":\"a.png\",\"videoDisable\":true,\"layers\":[{\"type\":1,\"imageName\":\"a/lut.png\"}]},"
                + "{\"id\":\"f3\",\"cover\":\"a.png\"}]},"
                + "{\"id\":2,\"cover\":\"b.png\",\"resource\":\"b.zip\",\"deviceRestrict\":3,\"name\":{\"en\":\"High end\"},"
                + "\"flavors\":[{\"id\":\"f\",\"cover\":\"b.png\",\"layers\":[{\"type\":1,\"imageName\":\"b/lut.png\"}]}]},"
                + "{\"id\":3,\"cover\":\"c.png\",\"resource\":\"c.zip\",\"name\":{\"en\":\"Segmented\"},"
                + "\"flavors\":[{\"id\":\"f\",\"cover\":\"c.png\",\"layers\":[{\"type\":7,\"landmarkType\":4}]}]}]}]";
        FileUtils.writeText(config, new File(ConfigVersionStore.configDir, "camera_style_config.json").getPath());
        // Not used until its version is stored.
        assertEquals(2, StyleResourceHelper.loadStyleGroups(true).size());

        ConfigVersionStore.setConfigVersion(ConfigVersionStore.CAM_STYLE_VERSION, 1);
        // With device level 1, only effect 1 survives below: effect 2, restricted at 3, and effect
        // 3, with its single type 7 layer, are both gone.
        DeviceLevelClassifier.deviceLevel = 1;
        List<EffectGroup> groups = StyleResourceHelper.loadStyleGroups(true);
        assertEquals(1, groups.size());
        List<Effect> effects = groups.get(0).effectBeans;
        assertEquals(1, effects.size());
        Effect kept = effects.get(0);
        // The group without effects is dropped alone; the kept group keeps its icon.
        assertEquals("test.png", groups.get(0).icon);
        assertEquals("Kept", kept.name.en);
        // groupName is filled from the enclosing group's name, Test.
        assertEquals("Test", kept.groupName);
        // The video-disabled flavor and the flavor without layers are gone; unknown layer types too.
        assertEquals(1, kept.flavors.size());
        // Flavor f1 is the one left, and of its two layers only the type 1 layer remains.
        assertEquals(1, kept.flavors.get(0).layers.size());
    }

    @Test
    public void aNewerServerConfigIsFetchedAtStartAndUsed() throws Exception {
        // Starts the version check against the local server; the stored style version reaching 2
        // marks that the newer config was fetched and stored.
        ApplicationObserver.requestVersionConfig();
        await(() -> ConfigVersionStore.getConfigVersion(ConfigVersionStore.CAM_STYLE_VERSION, 0) == 2);
        assertEquals(2, ConfigVersionStore.versionConfig.camStyleConfigVersion);
        List<EffectGroup> groups = StyleResourceHelper.loadStyleGroups(true);
        // After the fetch, the second group holds three effects and the third is Spark.
        assertEquals(3, groups.get(1).effectBeans.size());
        assertEquals("Spark", groups.get(1).effectBeans.get(2).name.en);
    }

    @Test
    public void aStyleNotOnDiskIsDownloadedUnpackedAndSelected() throws Exception {
        BeautyViewModel model = BeautyViewModel.getInstance();
        await(() -> model.effects.getValue() != null);
        Effect neon = model.findEffectById(201);
        assertFalse(StyleResourceHelper.areMaterialsReady(neon));

        // select returns false here because the materials are missing; it starts a download, and
        // the selection only lands in selectedEffectId once that finishes.
        assertFalse(EffectSelector.getInstance().select(neon, null));
        await(() -> Long.valueOf(201).equals(model.selectedEffectId.getValue()));
        assertTrue(StyleResourceHelper.areMaterialsReady(neon));
        // Materials are ready after unpacking while the downloaded zip itself no longer exists.
        assertFalse(StyleResourceHelper.getMaterialFile(neon.resource).exists());
        // The selected group follows the chosen effect's group, Party.
        assertEquals("Party", model.selectedEffectGroup.getValue());
    }

    @Test
    public void aFailedDownloadLeavesTheSelectionAsItWas() throws Exception {
        BeautyViewModel model = BeautyViewModel.getInstance();
        await(() -> model.effects.getValue() != null);
        Effect missing = model.findEffectById(102);
        // Pointing the effect at a name the server does not serve makes its download fail.
        missing.resource = "not_served.zip";
        boolean[] failed = {false};
        // The third argument runs on failure and sets the flag the wait below checks.
        EffectSelector.getInstance().applySelection(missing, null, () -> failed[0] = true);
        // Waiting for either outcome ends the loop even on an unexpected success, which the
        // asserts then catch.
        await(() -> model.downloadedEffectId.getValue() != 0L || failed[0]);
        // One more idle lets any update still queued on the main looper run before the selection
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed[0]);
        // The selection keeps -1, the value it had before the failed attempt.
        assertEquals(-1L, (long) model.selectedEffectId.getValue());
        // Nothing was unpacked for glow, so no material paths are listed.
        assertNull(StyleResourceHelper.listMaterialPaths("glow"));
    }
}
