package com.prilaren.pelnovia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.prilaren.pelnovia.panel.view.AdjustFilterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.beauty.panel2.AdjustPanelView;

@RunWith(RobolectricTestRunner.class)
public class LooksScreenTest {

    @Test
    public void theFilterTabOpensTheFilterList() throws Exception {
        CameraScreenTest.allowNextTap();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BeautyLooksActivity activity = Robolectric.buildActivity(BeautyLooksActivity.class).setup().get();
        AdjustPanelView panel = activity.adjustPanel.getPanel();

        activity.adjustPanel.sideToolPresenter.bottomTabPanel.binding.llFilter.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, panel.binding.midPanel.getChildCount());
        assertTrue(panel.binding.midPanel.getChildAt(0) instanceof AdjustFilterView);
    }
}
