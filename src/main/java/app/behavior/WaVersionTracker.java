/*
 * Logs behavior events for a version popup, a secure-info page, how the app opens, and the window
 * and directwa settings, each through one stateless AnalyticsTracker.track call with fixed
 * strings. All of them use category "behavior_wafilter" and differ only in event name and tag.
 */
package app.behavior;

import app.analytics.AnalyticsTracker;

public class WaVersionTracker {
    /**
     * The two popup events carry tag "gp_1.1.1", while every other method in this class passes
     * "gp_1.1.0", so reports grouped by tag will separate them.
     */
    public static void waVersionPopupCancel() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "waversion_popup_cancel", "behavior_wafilter", "gp_1.1.1");
    }

    public static void waVersionPopupConfirm() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "waversion_popup_confirm", "behavior_wafilter", "gp_1.1.1");
    }

    public static void secureInfoPageOk() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_secureinfopage_ok", "behavior_wafilter", "gp_1.1.0");
    }

    public static void secureInfoPageBack() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_secureinfopage_back", "behavior_wafilter", "gp_1.1.0");
    }

    public static void appOpenWindow() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "app_open_window", "behavior_wafilter", "gp_1.1.0");
    }

    public static void appOpenDirectWa() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "app_open_directwa", "behavior_wafilter", "gp_1.1.0");
    }

    public static void permissionVideoCallAllowWindow() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "permission_videocall_allowwindow", "behavior_wafilter", "gp_1.1.0");
    }

    /**
     * Each on or off switch and each click of the window and directwa settings maps to its own
     * fixed event name rather than to a parameter.
     */
    public static void settingsDirectWaOff() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_directwa_off", "behavior_wafilter", "gp_1.1.0");
    }

    public static void settingsWindowOn() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_window_on", "behavior_wafilter", "gp_1.1.0");
    }

    public static void settingsDirectWaOn() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_directwa_on", "behavior_wafilter", "gp_1.1.0");
    }

    public static void settingsWindowClick() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_window_click", "behavior_wafilter", "gp_1.1.0");
    }

    public static void settingsDirectWaClick() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_directwa_click", "behavior_wafilter", "gp_1.1.0");
    }
}
