package app.behavior;

import app.analytics.AnalyticsTracker;

/**
 * All events here use tag "gp_1.3.0". Flash events share "pelnovia_flash_" and differ only in the
 * mode suffix.
 */
public class PelnoViaTracker {
    public static void homepagePelnoVia() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "homepage_pelnovia", "behavior_wafilter", "gp_1.3.0");
    }

    public static void flashOff() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_flash_off", "behavior_wafilter", "gp_1.3.0");
    }

    public static void flashOn() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_flash_on", "behavior_wafilter", "gp_1.3.0");
    }

    public static void flashAuto() {
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "pelnovia_flash_auto", "behavior_wafilter", "gp_1.3.0");
    }
}
