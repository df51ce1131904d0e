/*
 * A lazily created singleton for the survey. On first access it reads the stored status once and
 * caches whether the survey is still pending; later writes through setSurveyStatus do not change
 * surveyPending.
 */
package app.config;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.shader.base.storage.SettingsStore;
import app.shader.base.utils.ThreadUtils;
import app.shader.net.NetworkReporter;

/**
 * The user-research survey: pending until the user joins or skips it (status -1, kept in the
 * "survey" store). The survey page is served with the app's other online resources.
 */
public class AppConfig {
    public static final String SURVEY_PAGE = "survey/index.html";
    public static AppConfig instance;

    public boolean surveyPending;
    public boolean surveyLoaded;
    public String surveyData;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
            // Any status other than -1 counts as pending, including the default 0 when nothing was
            // ever stored.
            instance.surveyPending = getStatus() != -1;
        }
        return instance;
    }

    private static int getStatus() {
        return SettingsStore.getStore("survey").getInt("survey_status", 0);
    }

    public boolean isSurveyEnabled() {
        return surveyPending;
    }

    public void setSurveyStatus(int status) {
        SettingsStore store = SettingsStore.getStore("survey");
        // The status is written only when the store is available; otherwise it is not persisted,
        // and the survey is pending again on the next run.
        if (store.isAvailable()) {
            store.kv.encode("survey_status", status);
        }
    }

    public void execute(Runnable task) {
        ThreadUtils.runInBackground(task);
    }

    /** Opens the survey page in the browser; url null means the served survey page. */
    public void openSurvey(String url, Activity activity) {
        String page = url != null ? url : NetworkReporter.getInstance().resolveUrl(false, SURVEY_PAGE);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
    }
}
