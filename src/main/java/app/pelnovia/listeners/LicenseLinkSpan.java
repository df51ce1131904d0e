/*
 * A clickable text span for the app info screen. Each tap starts the license screen with an
 * explicit intent launched from the held activity.
 */
package app.pelnovia.listeners;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.prilaren.pelnovia.activity.AppInfoActivity;
import com.prilaren.pelnovia.activity.LicenseActivity;

public class LicenseLinkSpan extends ClickableSpan {
    public final AppInfoActivity activity;

    public LicenseLinkSpan(AppInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity, LicenseActivity.class);
        activity.startActivity(intent);
    }
}
