package com.prilaren.pelnovia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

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

import app.beauty.cam.databinding.AdjustBottomTabBinding;
import app.beauty.panel2.AdjustPanelView;
import app.camera.ConfigVersionStore;

@RunWith(RobolectricTestRunner.class)
public class LooksScreenTest {

    @Test
    public void eachTabOpensItsOwnPanelInPlaceOfTheLastOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BeautyLooksActivity activity = Robolectric.buildActivity(BeautyLooksActivity.class).setup().get();
        AdjustPanelView panel = activity.adjustPanel.getPanel();
        AdjustBottomTabBinding tabs = activity.adjustPanel.sideToolPresenter.bottomTabPanel.binding;
        View[] tabViews = {tabs.llStyle, tabs.llBeauty, tabs.llShape, tabs.llFilter, tabs.llStyle};
        Class<?>[] panels = {AdjustEffectView.class, AdjustBeautyView.class, AdjustShapeView.class,
                AdjustFilterView.class, AdjustEffectView.class};

        for (int i = 0; i < tabViews.length; i++) {
            CameraScreenTest.allowNextTap();
            tabViews[i].performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, panel.binding.midPanel.getChildCount());
            assertTrue(panels[i].isInstance(panel.binding.midPanel.getChildAt(0)));
        }
    }

    @Test
    public void startCallSavesTheLooksAndHandsTheCallToTheHomeScreen() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        File saved = new File(ConfigVersionStore.filesDir, "user_camera_setting.json");
        saved.delete();
        BeautyLooksActivity activity = Robolectric.buildActivity(BeautyLooksActivity.class).setup().get();

        activity.viewBinding.startCallButton.performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertTrue(saved.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("startWhatsApp", false));
    }
}
