/*
 * Tests SettingsActivity. Tapping the direct-call switch only shows a confirmation dialog, and
 * SettingsFlags turns the option on only when that dialog's listener runs. The help row starts
 * HelpCenterActivity.
 */
package com.prilaren.pelnovia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import app.camera.SettingsFlags;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Test
    public void theDirectCallSwitchTurnsOnOnlyWhenConfirmedAndRowsOpenTheirScreens() {
        // Overlays are reported as allowed before the activity is built.
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.binding.btnSwitchDirectWa.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getTurnOnDirectWaDialog().isAdded());
        // Showing the dialog alone leaves the option off.
        assertFalse(SettingsFlags.getInstance().isDirectWaEnabled());
        // Runs the dialog's listener directly rather than tapping inside the dialog. That listener
        // is what turns the flag on.
        activity.getTurnOnDirectWaDialog().listener.run();
        assertTrue(SettingsFlags.getInstance().isDirectWaEnabled());

        activity.binding.btnHelpCenter.performClick();
        // getNextStartedActivity returns the intent the help row's click started.
        assertEquals(HelpCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
