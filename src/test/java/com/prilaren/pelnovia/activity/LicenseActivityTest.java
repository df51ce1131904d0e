/*
 * Starts LicenseActivity under the application class the runner builds from the manifest, checks
 * that FileUtils.context already holds that same application, that the binding's root is what the
 * content view shows, and that the back button finishes the activity.
 */
package com.prilaren.pelnovia.activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.prilaren.pelnovia.app.ApplicationObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.behavior.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {

    @Test
    public void inflatesItsLayoutUnderTheManifestApplicationAndBackFinishes() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationObserver);
        // The static context must already be the running application before any activity is built,
        // so this checks it ahead of buildActivity.
        assertSame(RuntimeEnvironment.getApplication(), FileUtils.context);
        LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        // The binding's root is the content frame's first child, so the activity set it as its
        // content view.
        assertSame(activity.binding.rootView, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        activity.binding.btnBack.performClick();
        assertTrue(activity.isFinishing());
    }
}
