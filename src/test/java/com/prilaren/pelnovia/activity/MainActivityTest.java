/*
 * Robolectric tests for MainActivity, the home screen. They cover the wrapped banner carousel and
 * its display log, video banner holders, banner and button taps that start screens or show
 * dialogs, and the overlay-permission path that installs and runs com.whatsapp in the BlackBoxCore
 * engine. They also cover when the camera-refusal, notification, rate and survey dialogs appear.
 * RateUsManager and AppConfig instances are cleared before each test so their prompt state starts
 * fresh, while some tests write the user_status store to set up a later entry. start() builds and
 * resumes the activity and then lets background work settle through idle(), and dialog() finds a
 * dialog by its fragment tag.
 */
package com.prilaren.pelnovia.activity;

import org.robolectric.shadows.ShadowLog;

import app.ui.dialog.RateDialog;

import android.view.ViewGroup;

import android.view.MotionEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.beauty.camera.videocall.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import app.camera.RateUsManager;
import app.config.AppConfig;
import app.common.util.ScreenUtils;
import app.home.adapter.BannerAdapter;
import com.prilaren.pelnovia.entity.HomeBanner;
import app.shader.base.storage.SettingsStore;
import top.niunaijun.blackbox.BlackBoxCore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void resetPrompts() {
        RateUsManager.instance = null;
        AppConfig.instance = null;
    }

    /**
     * Alternates a 50 ms sleep with draining the main looper, five times (about 250 ms). Work
     * finished on other threads can post back and then be run.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /**
     * Pending fragment transactions run first, because a dialog's show() only commits
     * asynchronously and the tag lookup would otherwise find nothing.
     */
    private static Fragment dialog(MainActivity activity, String tag) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void tapBanner(MainActivity activity, int position) {
        // The carousel's timer would move the pages under the finger.
        activity.autoScrollEnabled = false;
        // Jumps to the page without animation. The pager's first child is the RecyclerView holding
        // its pages, and the holder at that adapter position is the one clicked.
        activity.binding.viewPager.setCurrentItem(position, false);
        idle();
        RecyclerView list = (RecyclerView) activity.binding.viewPager.getChildAt(0);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void startsWithTheWrappedBannersTheirDotsAndTheButtons() {
        MainActivity activity = start();
        BannerAdapter adapter = (BannerAdapter) activity.binding.viewPager.getAdapter();
        // Two banners [A, B] are shown as [B, A, B, A].
        assertEquals(4, adapter.getItemCount());
        // In the wrapped order, positions 0 and 2 carry the same banner.
        assertEquals(adapter.getBanner(0).analyticName, adapter.getBanner(2).analyticName);
        // The indicator counts only the two real banners, not the four pages.
        assertEquals(2, activity.binding.indicator.getPageNum());
        // The banner spans the width, in the proportion of its 1242 x 933 design.
        assertEquals(Math.round(ScreenUtils.getScreenWidth() / 1242f * 933), activity.binding.viewPager.getLayoutParams().height);
        // The page showing B logs B.
        activity.autoScrollEnabled = false;
        activity.binding.viewPager.setCurrentItem(2, false);
        idle();
        // Position 2 shows banners.get(1), the second real banner. AnalyticsService writes
        // "category/type/version: event" under the Analytics tag, so matching the ": event" suffix
        // is enough.
        String shown = "homepage_display_banner_" + adapter.banners.get(1).analyticName;
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.endsWith(": " + shown)));
        assertEquals(View.GONE, activity.binding.tvDebug.getVisibility());

        // getNextStartedActivity takes the oldest started intent off the queue, so each check sees
        // the screen its own click started.
        activity.binding.clBtnHelp.performClick();
        assertEquals(HelpCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.binding.clBtnEssential.performClick();
        assertEquals(PermissionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    }

    @Test
    public void aVideoBannerHolderPlaysTheBannerItIsBoundToAndStopsWaitingOnceUnprepared() throws Exception {
        MainActivity activity = start();
        BannerAdapter adapter = new BannerAdapter(activity);
        for (String name : new String[]{"first", "second"}) {
            HomeBanner banner = new HomeBanner();
            // Both banners have type 1, the same value passed as the view type below, which yields
            // a VideoViewHolder.
            banner.type = 1;
            banner.analyticName = name;
            adapter.banners.add(banner);
        }
        BannerAdapter.VideoViewHolder holder =
                (BannerAdapter.VideoViewHolder) adapter.onCreateViewHolder(new FrameLayout(activity), 1);
        adapter.onBindViewHolder(holder, 1);
        // Recycled for the next page.
        adapter.onBindViewHolder(holder, 2);
        assertEquals(adapter.banners.get(1), holder.surfaceCallback.banner);

        // Its surface gone, the player is unprepared: the wait for its turn ends.
        Thread waiting = new Thread(holder::waitForTurnAndStart);
        waiting.setDaemon(true);
        waiting.start();
        waiting.join(2000);
        assertFalse(waiting.isAlive());
    }

    @Test
    public void theGuideBannerOpensTheGuide() {
        MainActivity activity = start();
        // Position 2 is the second banner, the one that opens GuideActivity.
        tapBanner(activity, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theCallBannerAsksForWhatsappWhenItIsMissing() {
        MainActivity activity = start();
        // No com.whatsapp package is installed in this test, so the call banner at position 1
        // shows the warning dialog instead.
        tapBanner(activity, 1);
        assertNotNull(dialog(activity, "WhatsappUpgradeWarning"));
    }

    @Test
    public void theCallRunsWhatsappInTheEngineOnceTheOverlayIsAllowed() {
        // The app is installed on the device but removed from the engine's user 0, so isInstalled
        // below shows that the OK tap installed it there.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        BlackBoxCore.get().uninstallPackageAsUser("com.whatsapp", 0);
        MainActivity activity = start();

        // Overlays are refused, so the call click must go to the system settings screen first and
        // show no dialog yet.
        ShadowSettings.setCanDrawOverlays(false);
        activity.binding.btnVideoCall.performClick();
        idle();
        // Without the overlay permission the system screen is asked for, with result 1002.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1002, request.requestCode);
        Intent overlayScreen = request.intent;
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlayScreen.getAction());
        assertNull(dialog(activity, "SecureInfoDialog"));

        ShadowSettings.setCanDrawOverlays(true);
        // The settings screen returns result code 0. The dialog still appears, so the permission
        // itself is checked again rather than the result code.
        shadowOf(activity).receiveResult(overlayScreen, 0, null);
        idle();
        Fragment secureInfo = dialog(activity, "SecureInfoDialog");
        assertNotNull(secureInfo);
        // The resumed count is taken before the tap, so exactly one more launch can be asserted.
        int resumedBefore = BlackBoxCore.get().resumed.size();
        secureInfo.getView().findViewById(R.id.tv_ok).performClick();
        assertTrue(BlackBoxCore.get().isInstalled("com.whatsapp", 0));
        assertEquals(resumedBefore + 1, BlackBoxCore.get().resumed.size());
        // The called app's camera goes through this app's render service.
        assertNotNull(BlackBoxCore.get().cameraService);
    }

    @Test
    public void theCameraRefusalDialogComesFromTheSecondRefusalOn() {
        MainActivity activity = start();
        String[] camera = {Manifest.permission.CAMERA};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        activity.binding.clBtnBeautyLooks.performClick();
        // The permission result is fed in directly, as the system would deliver it for the request
        // the click made. The first denial shows no dialog.
        activity.onRequestPermissionsResult(BaseActivity.REQUEST_CODE_PERMISSIONS, camera, denied);
        assertNull(dialog(activity, "RequestPermissionFailedDialog"));

        activity.binding.clBtnBeautyLooks.performClick();
        activity.onRequestPermissionsResult(BaseActivity.REQUEST_CODE_PERMISSIONS, camera, denied);
        assertNotNull(dialog(activity, "RequestPermissionFailedDialog"));
    }

    @Test
    public void theNotificationPromptShowsOnceWhenNotificationsAreOff() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        // Two starts in one test: the first shows the prompt and the second does not, so the
        // shown-once state outlives the activity.
        assertNotNull(dialog(start(), "NotificationPermissionDialog"));
        assertNull(dialog(start(), "NotificationPermissionDialog"));
    }

    @Test
    public void theRatePromptComesFirstAndTheSurveyOnALaterEntry() {
        // The first entry shows no prompt until the user comes back from the looks screen.
        MainActivity first = start();
        assertNull(dialog(first, "RateDialog"));
        assertNull(dialog(first, "UserResearchDialog"));

        // Writes the user_status entry that the comment above ties to a return from the looks
        // screen. Only with it does the next start show the rate prompt.
        SettingsStore.getStore("user_status").kv.encode("KEY_ENTER_APP_FROM_VERSION2", 2);
        MainActivity second = start();
        assertNotNull(dialog(second, "RateDialog"));
        assertNull(dialog(second, "UserResearchDialog"));

        // The rate prompt shows once a run, so the next resume offers the survey.
        MainActivity third = start();
        assertNull(dialog(third, "RateDialog"));
        assertNotNull(dialog(third, "UserResearchDialog"));
    }

    @Test
    public void theRateDialogCoversTheScreenAndItsStarsTakeATap() throws Exception {
        SettingsStore.getStore("user_status").kv.encode("KEY_ENTER_APP_FROM_VERSION2", 2);
        MainActivity home = start();
        RateDialog rate = (RateDialog) dialog(home, "RateDialog");
        // A MATCH_PARENT height means the dialog's window fills the screen.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, rate.getDialog().getWindow().getAttributes().height);
        // The stars take taps once their intro has played.
        CameraScreenTest.await(() -> rate.starAnim.getVisibility() == View.VISIBLE);

        float x = rate.starAnim.getWidth() * 0.5f;
        // A single down event at half the strip's width and y = 10. The middle of the stars maps
        // to rating 3, sets the animation's progress to 0.6 and enables submit.
        rate.starAnim.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        assertEquals(3, rate.rating);
        assertEquals(0.6f, rate.starAnim.getProgress(), 0.01f);
        assertTrue(rate.submitButton.isEnabled());
    }

    @Test
    public void theAppTargetsTheSdkUnderWhichItsStorageRequestIsAnswered() {
        // From target 33 on, Android 13 and later refuse READ/WRITE_EXTERNAL_STORAGE without asking,
        // and the Beauty Camera button asks for both.
        assertTrue(RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion <= 32);
    }
}
