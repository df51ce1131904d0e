/*
 * Builds the prompt with its style set by newInstance. OK opens the store page for
 * WHATSAPP_PACKAGE through StringUtils, and the later button only dismisses because its action is
 * empty.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.accarunit.beauty.camera.videocall.R;

import app.shader.StringUtils;

/**
 * Shown when the calling app is missing: OK opens its store page.
 */
public class WhatsappUpgradeDialog extends BaseDialog {

    /**
     * setStyle takes effect only before the dialog is created, which is why it is called right
     * after construction.
     */
    public static WhatsappUpgradeDialog newInstance() {
        WhatsappUpgradeDialog dialog = new WhatsappUpgradeDialog();
        dialog.setStyle(STYLE_NO_TITLE, R.style.fq);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The store page opens with the fallback of openStorePage when no store app answers.
        return inflatePrompt(R.string.whatsapp_upgrade_title, R.string.whatsapp_upgrade_text,
                R.string.whatsapp_upgrade_ok, R.string.prompt_later,
                () -> StringUtils.openStorePage(requireContext(), StringUtils.WHATSAPP_PACKAGE),
                () -> {
                });
    }
}
