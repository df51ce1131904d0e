/*
 * Handles the survey popup's two choices, and each one logs an event. Skipping clears the pending
 * flag in AppConfig and sets the survey status to -1. Joining opens the survey only when the
 * session holder is initialized and a survey is pending.
 */
package app.pelnovia.listeners;

import android.util.Log;

import com.prilaren.pelnovia.activity.MainActivity;

import app.analytics.AnalyticsTracker;
import app.config.AppConfig;
import app.session.SessionHolder;
import app.ui.dialog.SurveyPopupDialog;

public class MainSurveyPopupListener implements SurveyPopupDialog.SurveyPopupListener {
    public final MainActivity activity;

    public MainSurveyPopupListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSurveySkipped() {
        AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "survey_popup_skip", "behavior_wafilter", "gp_1.1.0");
        SessionHolder.getInstance();
        AppConfig appConfig = AppConfig.getInstance();
        appConfig.surveyPending = false;
        appConfig.setSurveyStatus(-1);
    }

    @Override
    public void onSurveyJoined() {
        AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "survey_popup_join", "behavior_wafilter", "gp_1.1.0");
        SessionHolder sessionHolder = SessionHolder.getInstance();
        // Without an initialized session holder nothing is reset or opened, and only an error is
        // logged.
        if (sessionHolder.initialized) {
            AppConfig appConfig = AppConfig.getInstance();
            if (appConfig.surveyPending) {
                // Cached survey data and flags are cleared and the status is set to -1, as on
                // skip, before openSurvey is queued through appConfig.execute with the activity.
                appConfig.surveyLoaded = false;
                appConfig.surveyData = null;
                appConfig.surveyPending = false;
                appConfig.setSurveyStatus(-1);
                appConfig.execute(() -> appConfig.openSurvey(null, activity));
            }
        } else {
            Log.e("UserResearchManager",
                    "\u7528\u6237\u8c03\u7814\u521d\u59cb\u5316\u72b6\u6001\uff1a\u672a\u521d\u59cb\u5316");
        }
    }
}
