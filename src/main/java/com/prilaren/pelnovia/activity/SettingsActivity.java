/*
 * Runs the settings screen: about twenty required views are checked and bound, and each row is
 * wired to navigation plus UI tracker events. Some rows log an extra panel event when the screen
 * was started with the openFromWhatsapp extra. The two switches toggle flags in the SettingsFlags
 * singleton through a shared pendingAction runnable, which runs in one of three ways. It runs
 * immediately, after a confirmation dialog, or from onActivityResult once overlay permission was
 * granted under request code 100. Camera-related rows go through runWithPermissions, and repeated
 * denials are counted in PermissionRefusalStore before an authorization dialog is shown. Leaving
 * via back resumes the virtual package when the screen was opened from the panel.
 */
package com.prilaren.pelnovia.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.accarunit.beauty.camera.videocall.R;
import com.prilaren.feedback.FeedbackActivity;

import app.shader.StringUtils;
import app.analytics.AnalyticsTracker;
import app.common.util.ScreenUtils;
import app.core.beauty.binding.SettingsBinding;
import app.pelnovia.listeners.SettingsDialogListener;
import app.pelnovia.listeners.SettingsDialogRunnableListener;
import app.pelnovia.listeners.SettingsDialogSimpleListener;
import app.camera.PermissionRefusalStore;
import app.camera.PermissionRequester;
import app.camera.SettingsFlags;
import app.camera.WhatsappLauncher;
import app.behavior.UiBehaviorTracker;
import app.behavior.WaVersionTracker;
import app.behavior.WhatsAppPanelTracker;
import app.ui.dialog.AuthorizeDialog;
import app.core.beauty.ui.dialog.CloseBeautyFwDialog;
import app.ui.dialog.ImageConfirmDialog;
import app.ui.dialog.TipDialog;
import app.core.beauty.ui.dialog.TurnOffDirectWaDialog;
import app.core.beauty.ui.dialog.TurnOnDirectWaDialog;
import app.core.share.ShareHelper;

import top.niunaijun.blackbox.BlackBoxCore;

public class SettingsActivity extends BaseActivity {
    public SettingsBinding binding;
    /**
     * The four dialog fields below are created lazily by their getters and then reused, so their
     * listener is reassigned on each use.
     */
    public ImageConfirmDialog turnOffBeautyFwDialog;
    public TurnOffDirectWaDialog turnOffDirectWaDialog;
    public TurnOnDirectWaDialog turnOnDirectWaDialog;
    public CloseBeautyFwDialog closeBeautyFwDialog;

    /**
     * The most recent switch toggle, overwritten on every switch click and run by the dialog
     * callbacks or by onActivityResult after the overlay permission request.
     */
    public Runnable pendingAction;

    /**
     * Read from the launching intent at the end of onCreate; the click handlers only read it when
     * tapped, by which time it is set.
     */
    public boolean openFromWhatsapp;

    /**
     * Creates the dialog on first use as non-cancelable, so it can only close through its own
     * buttons, with the shared style, and returns the same instance afterwards.
     */
    public final CloseBeautyFwDialog getCloseBeautyFwDialog() {
        if (closeBeautyFwDialog == null) {
            closeBeautyFwDialog = new CloseBeautyFwDialog();
            closeBeautyFwDialog.setCancelable(false);
            closeBeautyFwDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fq);
        }
        return closeBeautyFwDialog;
    }

    public final ImageConfirmDialog getTurnOffBeautyFwDialog() {
        if (turnOffBeautyFwDialog == null) {
            turnOffBeautyFwDialog = new ImageConfirmDialog();
            turnOffBeautyFwDialog.setCancelable(false);
            turnOffBeautyFwDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fq);
        }
        return turnOffBeautyFwDialog;
    }

    public final TurnOffDirectWaDialog getTurnOffDirectWaDialog() {
        if (turnOffDirectWaDialog == null) {
            turnOffDirectWaDialog = new TurnOffDirectWaDialog();
            turnOffDirectWaDialog.setCancelable(false);
            turnOffDirectWaDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fq);
        }
        return turnOffDirectWaDialog;
    }

    public final TurnOnDirectWaDialog getTurnOnDirectWaDialog() {
        if (turnOnDirectWaDialog == null) {
            turnOnDirectWaDialog = new TurnOnDirectWaDialog();
            turnOnDirectWaDialog.setCancelable(false);
            turnOnDirectWaDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fq);
        }
        return turnOnDirectWaDialog;
    }

    // Builds the error for a view id that is missing from the inflated layout.
    private static NullPointerException missingView(View root, int id) {
        final String resourceName = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupStatusBar(this);
        final View view = getLayoutInflater().inflate(R.layout.ak, null, false);
        final RelativeLayout adLayout = view.findViewById(com.gzy.baseopengl.R.id.ad_layout);
        if (adLayout == null) {
            throw missingView(view, com.gzy.baseopengl.R.id.ad_layout);
        }
        final RelativeLayout btnAppInfo = view.findViewById(R.id.btn_app_info);
        if (btnAppInfo == null) {
            throw missingView(view, R.id.btn_app_info);
        }
        final ImageView btnBack = view.findViewById(com.gzy.baseopengl.R.id.btn_back);
        if (btnBack == null) {
            throw missingView(view, com.gzy.baseopengl.R.id.btn_back);
        }
        final RelativeLayout btnBeautyCamera = view.findViewById(R.id.btn_beauty_camera);
        if (btnBeautyCamera == null) {
            throw missingView(view, R.id.btn_beauty_camera);
        }
        final RelativeLayout btnBeautyFloatingWindow = view.findViewById(R.id.btn_beauty_floating_window);
        if (btnBeautyFloatingWindow == null) {
            throw missingView(view, R.id.btn_beauty_floating_window);
        }
        final RelativeLayout btnBeautyLooks = view.findViewById(R.id.btn_beauty_looks);
        if (btnBeautyLooks == null) {
            throw missingView(view, R.id.btn_beauty_looks);
        }
        final RelativeLayout btnDirectWa = view.findViewById(R.id.btn_direct_wa);
        if (btnDirectWa == null) {
            throw missingView(view, R.id.btn_direct_wa);
        }
        final RelativeLayout btnEssentials = view.findViewById(R.id.btn_essentials);
        if (btnEssentials == null) {
            throw missingView(view, R.id.btn_essentials);
        }
        final RelativeLayout btnFeedBack = view.findViewById(R.id.btn_feed_back);
        if (btnFeedBack == null) {
            throw missingView(view, R.id.btn_feed_back);
        }
        final RelativeLayout btnHelpCenter = view.findViewById(R.id.btn_help_center);
        if (btnHelpCenter == null) {
            throw missingView(view, R.id.btn_help_center);
        }
        final RelativeLayout btnHome = view.findViewById(R.id.btn_home);
        if (btnHome == null) {
            throw missingView(view, R.id.btn_home);
        }
        final RelativeLayout btnOneClickFix = view.findViewById(R.id.btn_one_click_fix);
        if (btnOneClickFix == null) {
            throw missingView(view, R.id.btn_one_click_fix);
        }
        final RelativeLayout btnPrivacyPolicy = view.findViewById(R.id.btn_privacy_policy);
        if (btnPrivacyPolicy == null) {
            throw missingView(view, R.id.btn_privacy_policy);
        }
        final RelativeLayout btnRateUs = view.findViewById(R.id.btn_rate_us);
        if (btnRateUs == null) {
            throw missingView(view, R.id.btn_rate_us);
        }
        final RelativeLayout btnShare = view.findViewById(R.id.btn_share);
        if (btnShare == null) {
            throw missingView(view, R.id.btn_share);
        }
        final ImageView btnSwitchBeautyFw = view.findViewById(R.id.btn_switch_beauty_fw);
        if (btnSwitchBeautyFw == null) {
            throw missingView(view, R.id.btn_switch_beauty_fw);
        }
        final ImageView btnSwitchDirectWa = view.findViewById(R.id.btn_switch_direct_wa);
        if (btnSwitchDirectWa == null) {
            throw missingView(view, R.id.btn_switch_direct_wa);
        }
        final RelativeLayout btnTermOfUse = view.findViewById(R.id.btn_term_of_use);
        if (btnTermOfUse == null) {
            throw missingView(view, R.id.btn_term_of_use);
        }
        final LinearLayout ll1 = view.findViewById(R.id.ll1);
        if (ll1 == null) {
            throw missingView(view, R.id.ll1);
        }
        final LinearLayout ll2 = view.findViewById(R.id.ll2);
        if (ll2 == null) {
            throw missingView(view, R.id.ll2);
        }
        binding = new SettingsBinding((RelativeLayout) view, adLayout, btnAppInfo, btnBack, btnBeautyCamera,
                btnBeautyFloatingWindow, btnBeautyLooks, btnDirectWa, btnEssentials, btnFeedBack, btnHelpCenter,
                btnHome, btnOneClickFix, btnPrivacyPolicy, btnRateUs, btnShare, btnSwitchBeautyFw,
                btnSwitchDirectWa, btnTermOfUse, ll1, ll2);
        setContentView(binding.rootView);
        binding.rootView.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);

        // Back uses the same path as the system back key, so both resume the virtual package when
        // openFromWhatsapp is true.
        binding.btnBack.setOnClickListener(v -> restoreWhatsAppAndFinish());
        binding.btnShare.setOnClickListener(v -> {
            (new ShareHelper(SettingsActivity.this)).share();
            UiBehaviorTracker.settingsShare();
        });
        // openMainActivity finishes this activity, so the tracker calls after it still run in this
        // click but the screen is already closing.
        binding.btnHome.setOnClickListener(v -> {
            openMainActivity();
            UiBehaviorTracker.settingsHome();
            if (openFromWhatsapp) {
                WhatsAppPanelTracker.panelSettingsHome();
            }
        });
        binding.btnHelpCenter.setOnClickListener(v -> {
            openHelpCenter();
            UiBehaviorTracker.settingsHelp();
            if (openFromWhatsapp) {
                WhatsAppPanelTracker.panelSettingsHelp();
            }
        });
        binding.btnEssentials.setOnClickListener(v -> {
            openPermissions();
            UiBehaviorTracker.settingsEssentials();
            if (openFromWhatsapp) {
                WhatsAppPanelTracker.panelSettingsEssentials();
            }
        });
        binding.btnBeautyLooks.setOnClickListener(v -> {
            openBeautyLooks();
            UiBehaviorTracker.settingsBeautyLooks();
            if (openFromWhatsapp) {
                WhatsAppPanelTracker.panelSettingsBeautyLooks();
            }
        });
        // The camera row goes through the permission chain in onBeautyCameraClick instead of
        // opening directly.
        binding.btnBeautyCamera.setOnClickListener(this::onBeautyCameraClick);
        binding.btnOneClickFix.setOnClickListener(v -> {
            showOneClickFixDialog();
            UiBehaviorTracker.settingsOneClickFix();
            if (openFromWhatsapp) {
                WhatsAppPanelTracker.panelSettingsOneClickFix();
            }
        });
        binding.btnRateUs.setOnClickListener(this::onRateUsClick);
        binding.btnFeedBack.setOnClickListener(v -> {
            startActivity(new Intent(this, FeedbackActivity.class));
            UiBehaviorTracker.settingsFeedback();
        });
        binding.btnPrivacyPolicy.setOnClickListener(v -> {
            final Intent intent = new Intent(this, AgreementPrivacyActivity.class);
            intent.putExtra("type", AgreementPrivacyActivity.TYPE_PRIVACY_POLICY);
            startActivity(intent);
            UiBehaviorTracker.settingsPrivacy();
        });
        binding.btnTermOfUse.setOnClickListener(SettingsActivity::onSettingsTermsClick);
        binding.btnAppInfo.setOnClickListener(v -> {
            openAppInfo();
            UiBehaviorTracker.settingsAppInfo();
        });
        binding.btnSwitchBeautyFw.setOnClickListener(this::onBeautyFwSwitchClick);
        binding.btnSwitchDirectWa.setOnClickListener(this::onDirectWaSwitchClick);

        // Without overlay permission both flags are forced off, so the switches drawn by
        // refreshSwitches never show a feature as on that cannot draw.
        if (!Settings.canDrawOverlays(this)) {
            SettingsFlags.getInstance().setDirectWaEnabled(false);
            SettingsFlags.getInstance().setBeautyFwEnabled(false);
        }
        refreshSwitches();

        openFromWhatsapp = getIntent().getBooleanExtra("openFromWhatsapp", false);

        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_enter", "behavior_wafilter", "gp_1.0.0");
    }

    public static void onSettingsTermsClick(View v) {
        final Intent intent = new Intent(v.getContext(), AgreementPrivacyActivity.class);
        intent.putExtra("type", AgreementPrivacyActivity.TYPE_TERMS_OF_USE);
        v.getContext().startActivity(intent);
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_terms", "behavior_wafilter", "gp_1.0.0");
    }

    /**
     * pendingAction is stored before the permission check so that, if the overlay request screen
     * is shown, onActivityResult can run the same toggle afterwards. With the floating window on
     * and direct mode on, the close dialog is shown; with the window on and direct mode off, the
     * turn-off dialog is shown. With the window off, it is toggled on at once without any dialog.
     */
    public void onBeautyFwSwitchClick(View v) {
        WaVersionTracker.settingsWindowClick();
        final Runnable doSwitchAction = () -> {
            SettingsFlags.getInstance().toggleBeautyFw();
            refreshSwitches();
        };
        this.pendingAction = doSwitchAction;
        // Request code 100 returns to onActivityResult once overlay permission was asked for
        if (!PermissionRequester.INSTANCE.ensureOverlayPermission(this, 100)) {
            return;
        }
        final boolean fwEnabled = SettingsFlags.getInstance().isBeautyFwEnabled();
        if (fwEnabled) {
            final boolean directWaEnabled = SettingsFlags.getInstance().isDirectWaEnabled();
            if (directWaEnabled) {
                // The listener is replaced each time because the dialog instance is reused across
                // clicks.
                CloseBeautyFwDialog closeDialog = getCloseBeautyFwDialog();
                closeDialog.listener = this::onCloseBeautyFwConfirmed;
                closeDialog.show(getSupportFragmentManager(), "CloseBeautyFwDialog");
            } else {
                final ImageConfirmDialog turnOffDialog = getTurnOffBeautyFwDialog();
                turnOffDialog.listener = this::onTurnOffBeautyFwConfirmed;
                turnOffDialog.show(getSupportFragmentManager(), "TurnOffBeautyFwDialog");
            }
        } else {
            this.pendingAction.run();
            WaVersionTracker.settingsWindowOn();
        }
    }

    /**
     * Runs when the close dialog is confirmed; toggleBeautyFw flips the current value, so an
     * enabled window becomes disabled, and the switch is redrawn.
     */
    public void onCloseBeautyFwConfirmed() {
        this.pendingAction.run();
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_window_off", "behavior_wafilter", "gp_1.1.0");
    }

    /**
     * Same body as onCloseBeautyFwConfirmed; the two differ only in which dialog calls them.
     */
    public void onTurnOffBeautyFwConfirmed() {
        this.pendingAction.run();
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_window_off", "behavior_wafilter", "gp_1.1.0");
    }

    /**
     * Unlike the floating-window switch, both directions here require confirmation: when enabled
     * the turn-off dialog is shown, otherwise the turn-on dialog, and each runs pendingAction on
     * confirm.
     */
    public void onDirectWaSwitchClick(View v) {
        final Runnable doSwitchAction = () -> {
            SettingsFlags.getInstance().toggleDirectWa();
            refreshSwitches();
        };
        this.pendingAction = doSwitchAction;
        if (!PermissionRequester.INSTANCE.ensureOverlayPermission(this, 100)) {
            return;
        }

        final boolean directWaEnabled = SettingsFlags.getInstance().isDirectWaEnabled();
        if (directWaEnabled) {
            final TurnOffDirectWaDialog turnOffDialog = getTurnOffDirectWaDialog();
            turnOffDialog.listener = () -> {
                pendingAction.run();
                WaVersionTracker.settingsDirectWaOff();
            };
            turnOffDialog.show(getSupportFragmentManager(), "TurnOffDirectWADialog");
        } else {
            final TurnOnDirectWaDialog turnOnDialog = getTurnOnDirectWaDialog();
            turnOnDialog.listener = () -> {
                pendingAction.run();
                WaVersionTracker.settingsDirectWaOn();
            };
            turnOnDialog.show(getSupportFragmentManager(), "TurnOnDirectWADialog");
        }
        // The click event is logged only when overlay permission was already present, since the
        // early return above skips it.
        WaVersionTracker.settingsDirectWaClick();
    }

    /**
     * Permissions are requested in two stages: camera and both storage permissions first, and a
     * denial there goes to showPermissionFailedDialog. On success the microphone permission is
     * requested, and a denial of that falls back to ensureRecordAudioPermission with the
     * camera-opening action.
     */
    public void onBeautyCameraClick(View v) {
        // Request code 1002 has no branch in onActivityResult, so the camera screen's result leads
        // to no action here.
        final Runnable openCameraAction = () -> startActivityForResult(new Intent(this, BeautyCameraActivity.class), 1002);
        final Runnable ensureMicPermission = () -> ensureRecordAudioPermission(openCameraAction);
        // The camera also opens when the microphone is denied, unless that was refused repeatedly
        final Runnable doBeautyCameraAction = () -> runWithPermissions(openCameraAction, ensureMicPermission, Manifest.permission.RECORD_AUDIO);
        runWithPermissions(doBeautyCameraAction, this::showPermissionFailedDialog, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Each switch's selected state mirrors its flag; this is called in onCreate and after every
     * toggle.
     */
    public final void refreshSwitches() {
        binding.btnSwitchDirectWa.setSelected(SettingsFlags.getInstance().isDirectWaEnabled());
        binding.btnSwitchBeautyFw.setSelected(SettingsFlags.getInstance().isBeautyFwEnabled());
    }

    /**
     * A new TipDialog is built each time; confirming it uninstalls the package for user 0 inside
     * the BlackBoxCore environment.
     */
    public final void showOneClickFixDialog() {
        final TipDialog dialog = new TipDialog();
        dialog.setCancelable(false);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fq);
        dialog.listener = () -> {
            BlackBoxCore.get().uninstallPackageAsUser("com.whatsapp", 0);
        };
        dialog.show(getSupportFragmentManager(), "OneClickFixDialog");
    }

    public final void openAppInfo() {
        startActivity(new Intent(SettingsActivity.this, AppInfoActivity.class));
    }

    public final void openBeautyLooks() {
        // Opened for result with code 1001 so onActivityResult can start the launch flow when the
        // screen asks for it.
        final Runnable action = () -> startActivityForResult(new Intent(this, BeautyLooksActivity.class), 1001);
        runWithPermissions(action, this::showCameraPermissionFailedDialog, Manifest.permission.CAMERA);
    }

    public final void openHelpCenter() {
        startActivity(new Intent(this, HelpCenterActivity.class));
    }

    public final void openPermissions() {
        startActivity(new Intent(this, PermissionsActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is handled before the resultCode check because the grant is read from
        // Settings.canDrawOverlays, not from the result. If permission is still missing, nothing
        // runs and pendingAction stays stored. If it was granted, the stored toggle runs directly,
        // without the confirmation dialogs used on a normal click.
        if (requestCode == 100) {
            if (!Settings.canDrawOverlays(this)) {
                return;
            }
            if (this.pendingAction != null) {
                this.pendingAction.run();
            }
            return;
        }

        // Every other request code is ignored unless the result is RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1001) {
            // A missing result intent counts as false, so a null data does not throw.
            final boolean startWhatsApp = data != null && data.getBooleanExtra("startWhatsApp", false);
            if (startWhatsApp) {
                WhatsappLauncher.INSTANCE.startFlow(this);
            }
        }
    }

    public final void openMainActivity() {
        final Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes activities above
        // it instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    public final void restoreWhatsAppAndFinish() {
        if (openFromWhatsapp) {
            // The || short-circuits, so installation is attempted only when the package is not
            // already installed for user 0; resume runs only when it is installed or the install
            // reports success. The activity finishes either way.
            if (BlackBoxCore.get().isInstalled("com.whatsapp", 0) || BlackBoxCore.get().installPackageAsUser("com.whatsapp", 0).success) {
                BlackBoxCore.get().resumeApk("com.whatsapp", 0);
            }
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        restoreWhatsAppAndFinish();
    }

    /**
     * Opens the store page for this app's own package name.
     */
    public void onRateUsClick(View view) {
        StringUtils.openStorePage(this, getPackageName());
        UiBehaviorTracker.settingsRateUs();
    }

    /**
     * The refusal count is increased before it is read, so the first denial reads 1 and runs the
     * action at once, opening the camera without the microphone. From the second denial on, the
     * count is 2 or more and an authorization dialog is shown instead, whose listener carries the
     * same action.
     */
    public void ensureRecordAudioPermission(Runnable action) {
        PermissionRefusalStore.getInstance().increaseRecordAudioRefusedTimes();
        int count = PermissionRefusalStore.getInstance().getRecordAudioRefusedTimes();
        if (count >= 2) {
            final AuthorizeDialog dialog = AuthorizeDialog.newInstance();
            dialog.message = getString(R.string.hl);
            dialog.listener = new SettingsDialogRunnableListener(this, action);
            dialog.show(getSupportFragmentManager(), "RequestPermissionFailedDialog2");
        } else {
            action.run();
        }
    }

    /**
     * Uses the camera refusal counter: the first denial only records it and shows nothing, and the
     * dialog with its message appears from the second denial on.
     */
    public void showPermissionFailedDialog() {
        PermissionRefusalStore.getInstance().increaseCameraRefusedTimes();
        int count = PermissionRefusalStore.getInstance().getCameraRefusedTimes();
        if (count >= 2) {
            final AuthorizeDialog dialog = AuthorizeDialog.newInstance();
            dialog.message = getString(R.string.hi);
            dialog.listener = new SettingsDialogSimpleListener(this);
            dialog.show(getSupportFragmentManager(), "RequestPermissionFailedDialog");
        }
    }

    /**
     * Shares the camera refusal counter with showPermissionFailedDialog, so denials from either
     * row count together. This dialog gets no message and uses a different listener.
     */
    public void showCameraPermissionFailedDialog() {
        PermissionRefusalStore.getInstance().increaseCameraRefusedTimes();
        int count = PermissionRefusalStore.getInstance().getCameraRefusedTimes();
        if (count >= 2) {
            final AuthorizeDialog dialog = AuthorizeDialog.newInstance();
            dialog.listener = new SettingsDialogListener(this);
            dialog.show(getSupportFragmentManager(), "RequestPermissionFailedDialog");
        }
    }
}
