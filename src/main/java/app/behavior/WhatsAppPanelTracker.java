/*
 * Logs fixed behavior events for panel settings entries, the help center and camera switching
 * through AnalyticsTracker.track. Every method uses category "behavior_wafilter" and tag
 * "gp_1.0.0", and the class keeps no shared state.
 */
package app.behavior;

import app.analytics.AnalyticsTracker;
import app.util.BlendUtil;

public class WhatsAppPanelTracker {
    public static void panelSettingsBeautyLooks() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_panel_settings_beautylooks", "behavior_wafilter", "gp_1.0.0");
    }

    public static void panelSettingsEssentials() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_panel_settings_essentials", "behavior_wafilter", "gp_1.0.0");
    }

    public static void panelSettingsHelp() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_panel_settings_help", "behavior_wafilter", "gp_1.0.0");
    }

    public static void panelSettingsHome() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_panel_settings_home", "behavior_wafilter", "gp_1.0.0");
    }

    public static void panelSettingsOneClickFix() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "whatsapp_panel_settings_oneclickfix", "behavior_wafilter", "gp_1.0.0");
    }

    /**
     * Unlike the other methods, this one takes an int id and hands it with the prefix
     * "helpcenter_qa_" to BlendUtil.concat, so each question id yields its own event name.
     */
    public static void helpCenterQa(int id) {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", BlendUtil.concat("helpcenter_qa_", id), "behavior_wafilter", "gp_1.0.0");
    }

    public static void helpCenterTutorial() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "helpcenter_tutorial", "behavior_wafilter", "gp_1.0.0");
    }

    /**
     * Front and rear switches are separate events, and the caller decides which one applies.
     */
    public static void camSwitchFront() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_switch_front", "behavior_wafilter", "gp_1.0.0");
    }

    public static void camSwitchRear() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "cam_switch_rear", "behavior_wafilter", "gp_1.0.0");
    }
}
