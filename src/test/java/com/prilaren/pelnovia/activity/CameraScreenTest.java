package com.prilaren.pelnovia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.beauty.panel2.CameraModePanel;
import app.beauty.panel2.CameraTopPanel;
import app.pelnovia.viewmodel.AppConfig;
import app.shader.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    private BeautyCameraActivity activity;

    @Before
    public void openCamera() throws Exception {
        // The last accepted tap is kept across tests, while the clock starts again in each.
        Field lastClick = StringUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(BeautyCameraActivity.class).setup().get();
    }

    @Test
    public void videoModeTurnsTheShutterIntoARecordButton() {
        CameraModePanel modePanel = (CameraModePanel) activity.viewBinding.bottomContainer.getChildAt(0);
        modePanel.modeView.videoText.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, (int) AppConfig.getInstance().cameraMode.getValue());
        assertEquals(1, activity.viewBinding.shutterView.mode);
    }

    @Test
    public void aRatioOptionSetsTheRatioAndClosesTheCurtainOntoIt() {
        CameraTopPanel top = (CameraTopPanel) activity.viewBinding.topContainer.getChildAt(0);
        top.binding.ivRatio11.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, (int) AppConfig.getInstance().ratio.getValue());
        assertEquals(1f, AppConfig.getInstance().getRatio(), 0f);
        Rect end = activity.viewBinding.curtainView.endRect;
        assertEquals(end.width(), end.height());
    }
}
