/*
 * Drives the home screen: it builds a MainBinding from the inflated layout, runs a banner pager
 * that advances on its own, and sends the feature buttons to other activities behind
 * runtime-permission, overlay-permission and WhatsApp-installed checks. A fixed-rate task started
 * in onStart posts a HomeBannerPagerScrollEvent every second over EventBus. onBannerTimerProcess
 * turns every third event into a page change unless a touch is in progress. onStop cancels that
 * task and onDestroy unregisters from the bus. Permission refusals are counted in
 * PermissionRefusalStore, and from the second refusal on an AuthorizeDialog is shown, while the
 * rate, survey and notification prompts are chosen in onResume and onStart from stored counters
 * and flags.
 */
package com.prilaren.pelnovia.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.accarunit.beauty.camera.videocall.R
import com.prilaren.pelnovia.app.ApplicationObserver
import com.prilaren.pelnovia.entity.HomeBanner
import com.prilaren.pelnovia.viewmodel.event.HomeBannerPagerScrollEvent
import com.prilaren.pelnovia.widget.ViewPagerSelectedPageIndicator
import app.shader.StringUtils
import app.home.adapter.BannerAdapter
import app.analytics.AnalyticsTracker
import app.binding.MainBinding
import app.camera.BannerClickFilter
import app.camera.BannerResourceHelper
import app.camera.OverlayPermissionHelper
import app.camera.PermissionRefusalStore
import app.camera.PermissionRequester
import app.camera.RateUsManager
import app.camera.SettingsFlags
import app.camera.WhatsappLauncher
import app.pelnovia.listeners.BannerPageChangeCallback
import app.pelnovia.listeners.MainBannerAdapterListener
import app.pelnovia.listeners.MainDialogListener
import app.pelnovia.listeners.MainDialogRunnableListener
import app.pelnovia.listeners.MainDialogSimpleListener
import app.pelnovia.listeners.MainPromptListener
import app.pelnovia.listeners.MainSurveyPopupListener
import lib.core.app.pager.BannerPagerController
import lib.core.app.pager.BannerSmoothScroller
import lib.core.app.pager.SlowDecelerateInterpolator
import app.behavior.PelnoViaTracker
import app.behavior.UiBehaviorTracker
import app.behavior.WaVersionTracker
import app.ui.dialog.AuthorizeDialog
import app.ui.dialog.NotificationPermissionDialog
import app.ui.dialog.SurveyPopupDialog
import app.ui.dialog.WhatsappUpgradeDialog
import app.common.util.ScreenUtils
import app.shader.base.utils.ThreadUtils
import lib.core.app.utils.executor.ScheduledExecutorProvider
import app.shader.base.storage.SettingsStore
import app.config.AppConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.ScheduledFuture

class MainActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any other member reads it, so every later callback (timer
     * events, touch, banner binding) relies on onCreate having run first.
     */
    lateinit var binding: MainBinding

    /**
     * Handle of the repeating one-second task; null or cancelled means onStart must schedule a new
     * one, and onStop cancels it and sets it back to null.
     */
    var bannerTimer: ScheduledFuture<*>? = null
    /**
     * Wraps the banner ViewPager2 with the value 300; onBannerTimerProcess uses its pager, inner
     * RecyclerView and stored reflective methods to run an animated page change.
     */
    lateinit var bannerPager: BannerPagerController

    // 主界面层持有成员字段
    var notificationPermissionDialog: NotificationPermissionDialog? = null
    /**
     * Action saved by checkWhatsappAndLaunch before asking for overlay permission, so
     * onActivityResult can run it once the permission comes back granted.
     */
    var pendingPermissionAction: Runnable? = null
    /**
     * Created once and reused, so each later tap on video call without WhatsApp shows the same
     * dialog instance again.
     */
    var whatsappUpgradeDialog: WhatsappUpgradeDialog? = null

    /**
     * Cleared while a finger is on the banner and set again on release; while false, timer events
     * return before counting.
     */
    @JvmField
    var autoScrollEnabled = true
    /**
     * Counts timer events received while auto-scroll is on; compared with lastTickCount to space
     * page changes three events apart.
     */
    @JvmField
    var bannerTickCount = 0
    /**
     * Tick value at the last page change or touch release; resetting it on release means the next
     * automatic change waits three more ticks from that moment.
     */
    var lastTickCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BaseActivity.setupEdgeToEdge(this)
        // Inflated without a parent, so the root's own layout params are not applied until
        // setContentView attaches it.
        val view = layoutInflater.inflate(R.layout.ag, null, false)

        // 查找必需的子视图，缺失时抛出异常
        fun <T : View> requireView(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup throws with the resource name if the id is absent, so a layout lacking any
        // of these views fails here rather than later with a bare null.
        val btnBeautyLooksBg = requireView<ImageView>(R.id.btn_beauty_looks_bg)
        val btnCameraBg = requireView<ImageView>(R.id.btn_camera_bg)
        val btnEssentialsBg = requireView<ImageView>(R.id.btn_essentials_bg)
        val btnHelpBg = requireView<ImageView>(R.id.btn_help_bg)
        val btnVideoCall = requireView<ConstraintLayout>(R.id.btn_video_call)
        val clBtnBeautyLooks = requireView<ConstraintLayout>(R.id.cl_btn_beauty_looks)
        val clBtnCamera = requireView<ConstraintLayout>(R.id.cl_btn_camera)
        val clBtnEssential = requireView<ConstraintLayout>(R.id.cl_btn_essential)
        val clBtnHelp = requireView<ConstraintLayout>(R.id.cl_btn_help)
        val clFunctions = requireView<ConstraintLayout>(R.id.cl_functions)
        val indicator = requireView<ViewPagerSelectedPageIndicator>(R.id.indicator)
        val ivBtnBeautyLooks = requireView<ImageView>(R.id.iv_btn_beauty_looks)
        val ivBtnCamera = requireView<ImageView>(R.id.iv_btn_camera)
        val ivBtnEssential = requireView<ImageView>(R.id.iv_btn_essential)
        val ivBtnHelp = requireView<ImageView>(R.id.iv_btn_help)
        val ivBtnSetting = requireView<ImageView>(R.id.iv_btn_setting)
        val ivVideoCall = requireView<ImageView>(R.id.iv_video_call)
        val tvBtnBeautyLooks = requireView<TextView>(R.id.tv_btn_beauty_looks)
        val tvBtnCamera = requireView<TextView>(R.id.tv_btn_camera)
        val tvBtnEssential = requireView<TextView>(R.id.tv_btn_essential)
        val tvBtnHelp = requireView<TextView>(R.id.tv_btn_help)
        val tvDebug = requireView<TextView>(R.id.tv_debug)
        // The ViewPager2 id comes from a different R class than the other views, so the view in
        // the layout must carry that library's id.
        val viewPager = requireView<ViewPager2>(com.gzy.baseopengl.R.id.viewPager)

        // Takes the looked-up views in a fixed positional order; the argument order must match the
        // MainBinding constructor exactly, since several parameters share a type.
        binding = MainBinding(
            view as ConstraintLayout,
            btnBeautyLooksBg, btnCameraBg, btnEssentialsBg, btnHelpBg, btnVideoCall,
            clBtnBeautyLooks, clBtnCamera, clBtnEssential, clBtnHelp,
            clFunctions, indicator, ivBtnBeautyLooks, ivBtnCamera, ivBtnEssential,
            ivBtnHelp, ivBtnSetting, ivVideoCall, tvBtnBeautyLooks, tvBtnCamera,
            tvBtnEssential, tvBtnHelp, tvDebug, viewPager
        )
        setContentView(binding.root)

        // Registration is required for onBannerTimerProcess to receive the timer events; it is
        // undone in onDestroy.
        EventBus.getDefault().register(this)

        binding.tvDebug.visibility = View.GONE

        (binding.ivBtnSetting.layoutParams as ConstraintLayout.LayoutParams).let {
            // The settings button sits below the status bar, but never closer to the top than 11
            // dp, for example on devices that report a status bar height of zero.
            it.topMargin = maxOf(
                ScreenUtils.dpToPx(11f),
                ScreenUtils.getStatusBarHeight(this),
            )
            binding.ivBtnSetting.layoutParams = it
        }

        // Banner
        binding.viewPager.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        bannerPager = BannerPagerController(binding.viewPager, 300)
        // Deferred with post so the size is set after the pager is attached; a missing
        // layoutParams is replaced by a MATCH_PARENT pair before both sizes are overwritten.
        binding.viewPager.post {
            val screenWidth = ScreenUtils.getScreenWidth()
            val screenHeight = ScreenUtils.getScreenHeight()
            val layoutParams = binding.viewPager.layoutParams
                ?: ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)

            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT

            // 宽高比大于2时使用较大的banner高度
            // The banner spans the width: a portrait screen over twice as tall as wide takes the
            // taller banner, and both heights scale with the width.
            if (screenHeight * 1f / screenWidth > 2) {
                // Worked example: a 1080-pixel-wide screen gives round(1080 / 1242 × 1413) = 1229
                // px here, or round(1080 / 1242 × 933) = 811 px in the other branch.
                layoutParams.height = Math.round(screenWidth / 1242f * 1413)
            } else {
                layoutParams.height = Math.round(screenWidth / 1242f * 933)
            }

            binding.viewPager.layoutParams = layoutParams
        }
        val bannerAdapter = BannerAdapter(this)
        bannerAdapter.actionListener = MainBannerAdapterListener(this)
        binding.viewPager.adapter = bannerAdapter
        // Child 0 of a ViewPager2 is its internal RecyclerView, so the listener sees the raw
        // touches that pause and resume auto-scrolling.
        binding.viewPager.getChildAt(0).setOnTouchListener(this::onBannerTouch)
        binding.viewPager.registerOnPageChangeCallback(BannerPageChangeCallback(this, bannerAdapter))

        // The adapter shows the list wrapped for looping: a copy of the last banner in front and
        // of the first at the end, so [A,B,C] shows as [C,A,B,C,A]. Lists of zero or one banner
        // are shown as they are.
        ThreadUtils.runInBackground {
            // Loading runs off the main thread; a null result skips the filtering step through the
            // safe call and reaches bindBanners as null.
            val banners = BannerResourceHelper.loadHomeBanners()
            // Filtered before wrapping, so the edge copies mirror banners that are shown.
            banners?.removeAll { !BannerClickFilter.allowedActions.contains(it.clickAction) }
            // Adapter and pager changes must happen on the UI thread, hence the hop back before
            // binding.
            ThreadUtils.runOnUiThread {
                bindBanners(bannerAdapter, banners)
            }
        }

        binding.ivBtnSetting.setOnClickListener(this::onSettingsClick)

        binding.clBtnBeautyLooks.setOnClickListener(this::onBeautyLooksClick)
        binding.clBtnCamera.setOnClickListener(this::onBeautyCameraClick)
        // Runs the WhatsApp and overlay flow first, then asks OverlayPermissionHelper again and
        // records the allow-window event only when that call returns true.
        binding.btnVideoCall.setOnClickListener {
            checkWhatsappAndLaunch()

            if (OverlayPermissionHelper.getInstance().requestIfNeeded(this)) {
                WaVersionTracker.permissionVideoCallAllowWindow()
            }

            UiBehaviorTracker.homepageClickVideoCall()
        }
        binding.clBtnHelp.setOnClickListener(this::onHelpClick)
        binding.clBtnEssential.setOnClickListener(this::onEssentialsClick)

        AnalyticsTracker.track(
            "",
            "行为模型_GP_WAFilter",
            "homepage_enter",
            "behavior_wafilter",
            "gp_1.0.0"
        )
    }

    /**
     * Shows at most one of the rate prompt and the survey per resume, using the stored entry
     * counter under KEY_ENTER_APP_FROM_VERSION2 (missing reads as 0).
     */
    override fun onResume() {
        super.onResume()

        BaseActivity.refreshLayout(this)
        // For a counter of 0 or 1, the rate prompt is tried only when RateUsManager.launched is
        // set, and the flag is consumed first so it fires once; for 2 or more it is tried on every
        // resume.
        val rateShown = if (PermissionRefusalStore.getInstance()
                .getUserStatusStore().getInt("KEY_ENTER_APP_FROM_VERSION2", 0) <= 1
        ) {
            if (RateUsManager.getInstance().launched) {
                RateUsManager.getInstance().launched = false
                RateUsManager.getInstance().showIfNeeded(this)
            } else false
        } else {
            RateUsManager.getInstance().showIfNeeded(this)
        }

        // rateShown holds whatever showIfNeeded returned, or false when it was not called; the
        // survey is considered only when no rate prompt was reported.
        if (!rateShown) {
            // The survey also needs the counter to be at least 2, direct WhatsApp mode to be off
            // and the remote survey switch to be on.
            if (PermissionRefusalStore.getInstance()
                    .getUserStatusStore().getInt("KEY_ENTER_APP_FROM_VERSION2", 0) >= 2
                && !SettingsFlags.getInstance().isDirectWaEnabled && AppConfig.getInstance().isSurveyEnabled
            ) {
                // A new non-cancelable SurveyPopupDialog is built on each qualifying resume;
                // MainSurveyPopupListener receives its callbacks with this activity.
                val dialog = SurveyPopupDialog()
                dialog.isCancelable = false
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fq)
                dialog.listener = MainSurveyPopupListener(this)
                dialog.show(supportFragmentManager, "UserResearchDialog")
                AnalyticsTracker.track("", "行为模型_GP_WAFilter", "survey_popup", "behavior_wafilter", "gp_1.1.0")
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Guards against scheduling a second repeating task if onStart runs while the previous one
        // is still live.
        if (bannerTimer == null || bannerTimer!!.isCancelled) {
            // Posts from the executor's thread; the MAIN thread mode of the subscriber moves
            // handling onto the UI thread. First event after 1000 ms, then every 1000 ms.
            bannerTimer = ScheduledExecutorProvider.getInstance().scheduleAtFixedRate({
                EventBus.getDefault().post(HomeBannerPagerScrollEvent())
            }, 1000, 1000)
        }

        // 通知权限弹窗：首次进入主界面显示
        val alreadyShown = SettingsStore.getStore("Flag").let {
            // An unavailable store counts as not shown, and the flag cannot be written back
            // either, so in that case the dialog is offered on every start while notifications
            // stay disabled.
            it.isAvailable && it.kv.decodeBool("KEY_HAS_SHOW_NOTIFICATION_PERMISSION_DIALOG")
        }

        // Shown only when notifications are off for this app and the flag is unset; the flag is
        // written right after showing, so a later start skips it even if notifications remain off.
        if (!alreadyShown && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // The dialog object is kept in a field and reused across starts instead of being
            // rebuilt.
            if (notificationPermissionDialog == null) {
                notificationPermissionDialog = NotificationPermissionDialog().apply {
                    isCancelable = false
                    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fq)
                    listener = MainPromptListener(this@MainActivity)
                }
            }
            notificationPermissionDialog?.show(supportFragmentManager, "NotificationPermissionDialog")
            // 首次弹出后标记已展示
            SettingsStore.getStore("Flag").let {
                if (it.isAvailable) it.kv.encode("KEY_HAS_SHOW_NOTIFICATION_PERMISSION_DIALOG", true)
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Pairs with onStart: cancelling with interruption stops the one-second events while the
     * screen is not visible, and the null reset lets onStart schedule again.
     */
    override fun onStop() {
        super.onStop()

        if (bannerTimer != null && !bannerTimer!!.isCancelled) {
            bannerTimer!!.cancel(true)
            bannerTimer = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registration in onCreate; without it the bus would keep delivering events
        // to a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Ends the activity with RESULT_OK instead of relying on the default back handling.
     */
    override fun onBackPressed() {
        Log.e("MainActivity", "onBackPressed: ")
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Each call adds one to the stored camera refusal counter; from the second refusal on, an
     * AuthorizeDialog with the R.string.hi message is shown, while the first refusal does nothing
     * further.
     */
    fun onPermissionDenied() {
        PermissionRefusalStore.getInstance().increaseCameraRefusedTimes()
        if (PermissionRefusalStore.getInstance().cameraRefusedTimes >= 2) {
            val dialog = AuthorizeDialog.newInstance()
            dialog.message = getString(R.string.hi)
            dialog.listener = MainDialogSimpleListener(this)
            dialog.show(supportFragmentManager, "RequestPermissionFailedDialog")
        }
    }

    /**
     * Shares the camera refusal counter with onPermissionDenied but shows the dialog without
     * setting a message and with a MainDialogListener.
     */
    fun onCameraPermissionDenied() {
        PermissionRefusalStore.getInstance().increaseCameraRefusedTimes()
        if (PermissionRefusalStore.getInstance().cameraRefusedTimes >= 2) {
            val dialog = AuthorizeDialog.newInstance()
            dialog.listener = MainDialogListener(this)
            dialog.show(supportFragmentManager, "RequestPermissionFailedDialog")
        }
    }

    /**
     * Counts an audio refusal; below two refusals the follow-up action runs at once, so the camera
     * still opens, and from the second on the dialog is handed the action through
     * MainDialogRunnableListener.
     */
    fun requestPermissionOrRetry(next: Runnable) {
        PermissionRefusalStore.getInstance().increaseRecordAudioRefusedTimes()
        if (PermissionRefusalStore.getInstance().recordAudioRefusedTimes >= 2) {
            val dialog = AuthorizeDialog.newInstance()
            dialog.message = getString(R.string.hl)
            dialog.listener = MainDialogRunnableListener(this, next)
            dialog.show(supportFragmentManager, "RequestPermissionFailedDialog2")
        } else {
            next.run()
        }
    }

    fun toPermissions(view: View?) {
        val intent = Intent(this, PermissionsActivity::class.java)
        startActivity(intent)
    }

    fun openGuide() {
        startActivity(Intent(this, GuideActivity::class.java))
    }

    fun onHelpClick(view: View?) {
        val intent = Intent(this, HelpCenterActivity::class.java)
        startActivity(intent)
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "homepage_click_help", "behavior_wafilter", "gp_1.0.0")
    }

    fun onEssentialsClick(view: View?) {
        val intent = Intent(this, PermissionsActivity::class.java)
        startActivity(intent)
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "homepage_click_essentials", "behavior_wafilter", "gp_1.0.0")
    }

    fun onSettingsClick(view: View?) {
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "homepage_settings", "behavior_wafilter", "gp_1.0.0")

        if (Settings.canDrawOverlays(this)) {
            AnalyticsTracker.track("", "行为模型_GP_WAFilter", "permission_settings_allowwindow", "behavior_wafilter", "gp_1.1.0")
        }
    }

    fun onBeautyCameraClick(view: View?) {
        // Final step, reached when audio is granted or when requestPermissionOrRetry lets it run;
        // result code 1003 is not handled in onActivityResult.
        val next = Runnable {
            val intent = Intent(this, BeautyCameraActivity::class.java)
            startActivityForResult(intent, 1003)
            PelnoViaTracker.homepagePelnoVia()
        }
        // Audio refusal is routed through the counter instead of straight to next, so repeated
        // refusals surface the dialog.
        val afterRequest = Runnable { requestPermissionOrRetry(next) }
        val deniedAction = this::onPermissionDenied
        // Two stages: camera and storage first, with onPermissionDenied on refusal; only when
        // those pass is RECORD_AUDIO checked, leading to next or afterRequest.
        checkPermissions(
            {
                checkPermissions(
                    next,
                    afterRequest,
                    Manifest.permission.RECORD_AUDIO
                )
            },
            deniedAction,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * Needs only CAMERA; the result comes back to onActivityResult under
     * BEAUTY_LOOKS_CHECK_REQUEST_CODE, where a startWhatsApp extra starts the WhatsApp flow.
     */
    fun onBeautyLooksClick(view: View?) {
        checkPermissions({
            val intent = Intent(this@MainActivity, BeautyLooksActivity::class.java)
            startActivityForResult(intent, BEAUTY_LOOKS_CHECK_REQUEST_CODE)
            UiBehaviorTracker.homepageClickBeautyLooks()
        }, this::onCameraPermissionDenied, Manifest.permission.CAMERA)
    }

    /**
     * 从 BeautyLooksActivity 返回且携带 startWhatsApp 时启动 WA。
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The overlay request is handled before the resultCode check because the outcome is read
        // from Settings.canDrawOverlays rather than from resultCode; pendingCheck is set whether
        // or not the permission was granted.
        if (requestCode == REQUEST_CODE_OVERLAY_PERMISSION) {
            // 悬浮窗权限请求返回（不看 resultCode）
            ApplicationObserver.pendingCheck = true
            // 权限没开则不执行后续操作
            if (!Settings.canDrawOverlays(this)) return
            // 权限已开则执行等待中的操作
            pendingPermissionAction?.run()
            // Stops here so an overlay result never falls through to the RESULT_OK and BeautyLooks
            // handling below.
            return
        }

        // Every later branch requires RESULT_OK; a cancelled BeautyLooks screen does nothing.
        if (resultCode != RESULT_OK) return

        // BeautyLooksActivity → 返回时触发 WA 拨打
        if (requestCode == BEAUTY_LOOKS_CHECK_REQUEST_CODE &&
            data?.getBooleanExtra("startWhatsApp", false) == true
        ) {
            // Only a true startWhatsApp extra starts the flow; a missing extra or null data does
            // nothing.
            WhatsappLauncher.startFlow(this)
        }
    }

    /**
     * Without WhatsApp it shows the upgrade dialog and launches nothing; with it, it launches
     * directly or after the overlay permission round trip.
     */
    fun checkWhatsappAndLaunch() {
        if (!StringUtils.isWhatsappInstalled(this)) {
            // WA 未安装：弹升级弹窗
            if (whatsappUpgradeDialog == null) {
                whatsappUpgradeDialog = WhatsappUpgradeDialog.newInstance()
            }
            whatsappUpgradeDialog?.show(supportFragmentManager, "WhatsappUpgradeWarning")
        } else {
            // WA 已安装
            val action = Runnable { launchWhatsappNow() }
            // Stored before the permission call so that, if a settings screen is opened,
            // onActivityResult still finds the action when the user comes back.
            pendingPermissionAction = action
            // A true return means overlay drawing is already allowed and the action runs now;
            // otherwise the action waits for the REQUEST_CODE_OVERLAY_PERMISSION result.
            if (PermissionRequester.ensureOverlayPermission(this, REQUEST_CODE_OVERLAY_PERMISSION)) {
                pendingPermissionAction?.run()
            }
        }
    }

    fun launchWhatsappNow() {
        WhatsappLauncher.startFlow(this)
    }

    /**
     * Returning false leaves the event unconsumed, so ViewPager2 still scrolls normally under the
     * finger.
     */
    fun onBannerTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                autoScrollEnabled = false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                autoScrollEnabled = true
                lastTickCount = bannerTickCount
            }
        }
        // Down and move pause auto-scroll; up and cancel resume it and restart the three-tick
        // wait.
        return false
    }

    // 滚动banner
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onBannerTimerProcess(event: HomeBannerPagerScrollEvent?) {
        // Logs every timer event, including those ignored while a touch is active.
        Log.e("MainActivity", "onBannerTimerProcess: $autoScrollEnabled")
        if (!autoScrollEnabled) return

        // Worked example: with lastTickCount 5, ticks 6 and 7 return early and tick 8 moves the
        // page, giving about one change every three seconds.
        bannerTickCount++
        if (bannerTickCount - lastTickCount < 3) return
        lastTickCount = bannerTickCount

        // An unset or empty adapter stops here after the tick was counted, which also avoids a
        // modulo by zero below.
        if (binding.viewPager.adapter == null ||
            binding.viewPager.adapter!!.itemCount == 0
        ) return

        val itemCount = binding.viewPager.adapter!!.itemCount
        // Wraps to 0 after the last item: with 5 items and current item 4, next is (4 + 1) % 5 =
        // 0.
        val nextItem = (binding.viewPager.currentItem + 1) % itemCount
        // Going back to 0 jumps without animation; every other step is animated through the
        // controller below.
        if (nextItem == 0) {
            binding.viewPager.setCurrentItem(nextItem, false)
        } else {
            val controller = bannerPager
            val adapter = controller.vp.adapter as RecyclerView.Adapter<*>
            if (adapter.itemCount > 0) {
                // nextItem is already between 1 and itemCount - 1 of the binding's adapter; the
                // clamp keeps it inside the controller pager's own adapter range.
                val position = nextItem.coerceAtLeast(0).coerceAtMost(adapter.itemCount - 1)
                if (position != controller.vp.currentItem) {
                    controller.vp.setCurrentItem(position)
                    // The controller's stored scroll-event and page-change methods are invoked on
                    // their targets, the latter with the new position and true, before the smooth
                    // scroll starts.
                    controller.scrollEventMethod.invoke(controller.scrollEventTarget)
                    controller.pageChangeMethod.invoke(controller.pageChangeTarget, position, true)
                    val context = controller.vp.context
                    val layoutManager = controller.recyclerView.layoutManager
                    // The context is passed twice as the constructor requires; the scroller must
                    // extend LinearSmoothScroller, or Field.set below throws
                    // IllegalArgumentException.
                    val scroller: RecyclerView.SmoothScroller = BannerSmoothScroller(controller, context, context)
                    // 通过反射替换减速插值器，放慢滚动
                    val decelerateField = LinearSmoothScroller::class.java.getDeclaredField("mDecelerateInterpolator")
                    // The field is private in LinearSmoothScroller, so access has to be opened
                    // before it can be written.
                    decelerateField.isAccessible = true
                    decelerateField.set(scroller, SlowDecelerateInterpolator())
                    scroller.targetPosition = position
                    // If the RecyclerView has no layout manager, no animation starts, although the
                    // current item was already set above.
                    layoutManager?.startSmoothScroll(scroller)
                }
            }
        }
    }


    // 更新banner
    fun bindBanners(bannerAdapter: BannerAdapter, banners: List<HomeBanner>?) {
        // The adapter's list is cleared even for null input, which leaves the banner empty in that
        // case.
        bannerAdapter.banners.clear()
        if (banners != null) {
            for (banner in banners) {
                if (BannerClickFilter.allowedActions.contains(banner.clickAction)) {
                    bannerAdapter.banners.add(banner)
                }
            }
            bannerAdapter.notifyDataSetChanged()
        }
        // With more than three items, the pager starts on position 1, so the first frame is not
        // the leading item at position 0.
        if (bannerAdapter.itemCount > 3) {
            binding.viewPager.setCurrentItem(1, false)
        }
        binding.indicator.setDotSelectorResId(R.drawable.o2)
        // The indicator counts the shown list minus the two wrap copies, so 5 shown items give 3
        // dots.
        binding.indicator.setPageNum(bannerAdapter.itemCount - 2)
    }

    /**
     * The request codes tell apart the two results handled in onActivityResult.
     */
    companion object {
        private const val BEAUTY_LOOKS_CHECK_REQUEST_CODE = 1001
        private const val REQUEST_CODE_OVERLAY_PERMISSION = 1002

        /**
         * Static entry point to checkWhatsappAndLaunch on a given MainActivity, visible from Java
         * without the Companion qualifier.
         */
        @JvmStatic
        fun startWhatsappCheck(activity: MainActivity) {
            activity.checkWhatsappAndLaunch()
        }
    }

}
