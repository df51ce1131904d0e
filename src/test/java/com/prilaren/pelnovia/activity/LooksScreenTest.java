/*
 * Drives BeautyLooksActivity in Robolectric through its adjust panel. The bottom tabs swap the
 * view in the panel's middle slot. The start-call button saves the camera settings and finishes
 * with a result. The hide button and the circle trade places, and the no-face hint answers the
 * renderer's face listener. Most steps tap a view, preceded by CameraScreenTest.allowNextTap() for
 * panel controls, then drain the main looper with idle or idleFor so posted work and animations
 * run before the asserts. BeautyViewModel is one shared instance, so tests wait for its favourites
 * to load before using them.
 */
package com.prilaren.pelnovia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.pelnovia.panel.view.AdjustBeautyView;
import com.prilaren.pelnovia.panel.view.AdjustEffectView;
import com.prilaren.pelnovia.panel.view.AdjustFilterView;
import com.prilaren.pelnovia.panel.view.AdjustShapeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.accarunit.beauty.camera.videocall.R;
import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterEvent;

import org.robolectric.annotation.Config;

import app.beauty.resource.BeautyEventRouter;
import app.home.adapter.FilterAdapter;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.render.GlRenderer;

import app.beauty.cam.databinding.AdjustBottomTabBinding;
import app.beauty.panel2.AdjustPanelView;
import app.camera.ConfigVersionStore;

@RunWith(RobolectricTestRunner.class)
public class LooksScreenTest {

    @Test
    public void eachTabOpensItsOwnPanelInPlaceOfTheLastOne() throws Exception {
        // Camera permission is granted before setup so the activity is built with the camera
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BeautyLooksActivity activity = Robolectric.buildActivity(BeautyLooksActivity.class).setup().get();
        AdjustPanelView panel = activity.adjustPanel.getPanel();
        AdjustBottomTabBinding tabs = activity.adjustPanel.sideToolPresenter.bottomTabPanel.binding;
        // Style is both first and last, so the loop also checks that going back to a tab already
        // visited replaces the shown panel. panels[i] is the view expected after tapping
        // tabViews[i].
        View[] tabViews = {tabs.llStyle, tabs.llBeauty, tabs.llShape, tabs.llFilter, tabs.llStyle};
        Class<?>[] panels = {AdjustEffectView.class, AdjustBeautyView.class, AdjustShapeView.class,
                AdjustFilterView.class, AdjustEffectView.class};

        for (int i = 0; i < tabViews.length; i++) {
            CameraScreenTest.allowNextTap();
            tabViews[i].performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // Exactly one child: each tab's panel takes the place of the last one instead of being
            // added beside it.
            assertEquals(1, panel.binding.midPanel.getChildCount());
            assertTrue(panels[i].isInstance(panel.binding.midPanel.getChildAt(0)));
        }
    }

    @Test
    public void startCallSavesTheLooksAndHandsTheCallToTheHomeScreen() throws Exception {
        // A package named com.whatsapp is installed in the shadow package manager and overlays are
        // reported as allowed, so the call is not held back for either.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        // The saved settings file is deleted first, so finding it afterwards proves that this
        // click wrote it.
        File saved = new File(ConfigVersionStore.filesDir, "user_camera_setting.json");
        saved.delete();
        BeautyLooksActivity activity = Robolectric.buildActivity(BeautyLooksActivity.class).setup().get();

        activity.viewBinding.startCallButton.performClick();
        // Saving and handing over finish asynchronously. This polls at most 100 times with 20 ms
        // sleeps (about 2 s), draining the main looper each time, and stops once the activity is
        // finishing.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertTrue(saved.exists());
        // RESULT_OK with startWhatsApp set to true is the result by which the call is handed on.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("startWhatsApp", false));
    }

    /**
     * Builds the activity with camera permission and lets 500 ms of main-looper time pass, so
     * delayed start-up work has run before a test reads the views.
     */
    private static BeautyLooksActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BeautyLooksActivity activity = Robolectric.buildActivity(BeautyLooksActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /**
     * A fixed 360 x 640 dp xhdpi screen gives the views a known size, so a tap at the circle's
     * centre lands inside it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theCircleBringsTheHiddenPanelBack() throws Exception {
        BeautyLooksActivity activity = open();
        View panel = activity.adjustPanel.getPanel();
        assertTrue(panel.getVisibility() == View.VISIBLE);
        CameraScreenTest.allowNextTap();
        // Hiding the panel should leave the circle visible in its place.
        activity.adjustPanel.floatingPresenter.floatingPanel.binding.hideButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, activity.viewBinding.circleView.getVisibility());

        CameraScreenTest.tapCentre(activity.viewBinding.circleView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Once the panel is back, the circle is hidden again, as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.viewBinding.circleView.getVisibility());
    }

    @Test
    public void aStyleGroupTapWhileItsRowIsRefreshedIsIgnored() throws Exception {
        BeautyLooksActivity activity = open();
        CameraScreenTest.allowNextTap();
        activity.adjustPanel.sideToolPresenter.bottomTabPanel.binding.llStyle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdjustEffectView styles = (AdjustEffectView) activity.adjustPanel.getPanel().binding.midPanel.getChildAt(0);
        // The selected group is read before the tap so the assert can show it did not change.
        String group = BeautyViewModel.getInstance().selectedEffectGroup.getValue();
        // A row not (or no longer) in the list has no adapter position.
        RecyclerView.ViewHolder row = styles.adapter.onCreateViewHolder(styles.binding.listFirst, 2);

        // The holder was created but never bound or attached, so clicking it must leave the
        // selection as it was.
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(group, BeautyViewModel.getInstance().selectedEffectGroup.getValue());
    }

    @Test
    public void theNoFaceHintShowsUntilAFaceIsReported() {
        BeautyLooksActivity activity = open();
        assertEquals(View.VISIBLE, activity.viewBinding.noFaceText.getVisibility());

        // Calls the renderer's face listener directly with true, as a detection would, and then
        // drains the looper so the hint's update runs.
        activity.renderer.detectListener.onFaceDetected(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.viewBinding.noFaceText.getVisibility());
    }

    @Test
    public void thePanelOpensOnStyleAndTheFavouritesButtonShowsTheStarredFilters() throws Exception {
        BeautyLooksActivity activity = open();
        // No favourite yet: the ones saved by an earlier run are set aside.
        BeautyViewModel looks = BeautyViewModel.getInstance();
        // favoriteFilterIds is filled in the background. await blocks until it is non-null, so
        // clear() below cannot hit null.
        CameraScreenTest.await(() -> looks.favoriteFilterIds.getValue() != null);
        looks.favoriteFilterIds.getValue().clear();
        AdjustPanelView panel = activity.adjustPanel.getPanel();
        // The panel opens on the style view before any tab is tapped.
        assertTrue(panel.binding.midPanel.getChildAt(0) instanceof AdjustEffectView);

        CameraScreenTest.allowNextTap();
        activity.adjustPanel.sideToolPresenter.bottomTabPanel.binding.llFilter.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AdjustFilterView filters = (AdjustFilterView) panel.binding.midPanel.getChildAt(0);
        // The first entry of listFirst opens the favourites. With none starred, only its
        // empty-state title shows.
        filters.binding.listFirst.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, filters.binding.title.getVisibility());
        // A favourite added and removed while the empty favourites are open shows and hides them.
        Filter any = ((FilterAdapter) filters.binding.listThird.getAdapter()).items.get(0);
        looks.toggleFavoriteFilter(any);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, filters.binding.listSecond.getVisibility());
        assertEquals(View.INVISIBLE, filters.binding.title.getVisibility());
        // The second toggle removes the same filter, so the favourites are empty again and the
        // title returns.
        looks.toggleFavoriteFilter(any);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, filters.binding.title.getVisibility());

        CameraScreenTest.allowNextTap();
        // The second entry of listFirst opens a group whose filters fill listThird.
        filters.binding.listFirst.getChildAt(1).performClick();
        FilterAdapter all = (FilterAdapter) filters.binding.listThird.getAdapter();
        View row = filters.binding.listThird.getChildAt(0);
        // The filter is found by the row's adapter position, not its child index, so it can be
        // compared with the favourites list later.
        Filter starred = all.items.get(filters.binding.listThird.getChildAdapterPosition(row));
        // A long press stars the row's filter, and the row shows its star icon.
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_favorite).getVisibility());

        CameraScreenTest.allowNextTap();
        filters.binding.listFirst.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, filters.binding.listSecond.getVisibility());
        // The favourites hold exactly the one filter starred by long press. The one added and
        // removed earlier is gone.
        assertEquals(Collections.singletonList(starred), ((FilterAdapter) filters.binding.listSecond.getAdapter()).items);
    }

    @Test
    public void filterSelectionsReachTheRendererInTheOrderPosted() throws Exception {
        List<Filter> applied = Collections.synchronizedList(new ArrayList<>());
        // setFilter records each filter it is given and holds the null ("none") filter back 100
        // ms. If the router applied the two events in parallel, "none" would be recorded after
        // saved and the last-element assert would fail.
        GlRenderer renderer = new GlRenderer(null) {
            @Override
            public void setFilter(Filter filter) {
                if (filter == null) {
                    // "None" is the slower of the two to apply.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupted sleep drops the call without recording it.
                        return;
                    }
                }
                applied.add(filter);
            }
        };
        // The router is given the recording renderer, so every filter it applies lands in applied.
        BeautyEventRouter router = new BeautyEventRouter(RuntimeEnvironment.getApplication(), renderer);
        // The view model that the router starts loads its catalogue within this test.
        CameraScreenTest.await(() -> BeautyViewModel.getInstance().favoriteFilterIds.getValue() != null);
        Filter saved = new Filter();

        // "None" is posted first and saved second, so saved must be the last one applied.
        router.onSelectedFilter(new SelectedFilterEvent(null));
        router.onSelectedFilter(new SelectedFilterEvent(saved));
        // Polls at most 100 times, 20 ms apart, until saved is recorded.
        for (int i = 0; i < 100 && !applied.contains(saved); i++) {
            Thread.sleep(20);
        }
        // Long enough for the slower "none" to land too.
        Thread.sleep(300);
        assertSame(saved, applied.get(applied.size() - 1));
    }
}
