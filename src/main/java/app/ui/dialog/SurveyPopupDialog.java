/*
 * Passes the two prompt buttons to the listener: the join button calls onSurveyJoined and the skip
 * button calls onSurveySkipped, each only once the dialog is gone.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.accarunit.beauty.camera.videocall.R;

/**
 * Invites the user to the user-research survey: join or skip.
 */
public class SurveyPopupDialog extends BaseDialog {
    /**
     * Not kept across recreation, so it must be set on the instance that is shown. A null listener
     * leaves both buttons just closing the dialog.
     */
    public SurveyPopupListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflatePrompt(R.string.survey_title, R.string.survey_text, R.string.survey_join, R.string.survey_skip,
                () -> {
                    if (listener != null) listener.onSurveyJoined();
                },
                () -> {
                    if (listener != null) listener.onSurveySkipped();
                });
    }

    public interface SurveyPopupListener {
        void onSurveySkipped();

        void onSurveyJoined();
    }
}
