/*
 * Records one fixed behavior event per UI action on the home page and settings screen, and per
 * device tier, by calling AnalyticsTracker.track with five strings. Every method passes an empty
 * first argument, the same group label, category "behavior_wafilter" and tag "gp_1.0.0". Only the
 * third argument, the event name, changes between methods. The methods hold no state and can be
 * called in any order.
 */
package app.behavior;

import app.analytics.AnalyticsTracker;
import app.util.BlendUtil;

public class UiBehaviorTracker {
    /**
     * Cancel and confirm for one-click fix are two separate event names, and settingsOneClickFix
     * further down logs a third, so the three can be counted apart.
     */
    public static void settingsOneClickFixCancel() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_oneclickfix_cancel", "behavior_wafilter", "gp_1.0.0");
    }

    public static void settingsOneClickFixConfirm() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_oneclickfix_confirm", "behavior_wafilter", "gp_1.0.0");
    }

    public static void homepageClickVideoCall() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "homepage_click_videocall", "behavior_wafilter", "gp_1.0.0");
    }

    public static void homepageClickBeautyLooks() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "homepage_click_beautylooks", "behavior_wafilter", "gp_1.0.0");
    }

    public static void appOpen() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "app_open", "behavior_wafilter", "gp_1.0.0");
    }

    /**
     * The middle, low and high device tiers are three separate methods, and the caller picks the
     * one that matches its own classification, since no tier logic lives here.
     */
    public static void deviceMiddle() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "device_middle", "behavior_wafilter", "gp_1.0.0");
    }

    public static void deviceLow() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "device_low", "behavior_wafilter", "gp_1.0.0");
    }

    public static void deviceHigh() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "device_high", "behavior_wafilter", "gp_1.0.0");
    }

    /**
     * The event name is not a constant here: the prefix "homepage_click_banner_" and the id are
     * passed to BlendUtil.concat, so the logged name depends on the banner id supplied.
     */
    public static void homepageClickBanner(String id) {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", BlendUtil.concat("homepage_click_banner_", id), "behavior_wafilter", "gp_1.0.0");
    }

    public static void settingsBeautyLooks() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_beautylooks", "behavior_wafilter", "gp_1.0.0");
    }

    public static void settingsHome() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_home", "behavior_wafilter", "gp_1.0.0");
    }

    public static void settingsOneClickFix() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_oneclickfix", "behavior_wafilter", "gp_1.0.0");
    }

    public static void settingsAppInfo() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_appinfo", "behavior_wafilter", "gp_1.0.0");
    }

    public static void settingsShare() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_share", "behavior_wafilter", "gp_1.0.0");
    }

    public static void settingsRateUs() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_rateus", "behavior_wafilter", "gp_1.0.0");
    }

    public static void settingsFeedback() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_feedback", "behavior_wafilter", "gp_1.0.0");
    }

    public static void settingsHelp() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_help", "behavior_wafilter", "gp_1.0.0");
    }

    public static void settingsEssentials() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_essentials", "behavior_wafilter", "gp_1.0.0");
    }

    public static void settingsPrivacy() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "settings_privacy", "behavior_wafilter", "gp_1.0.0");
    }
}
