/*
 * Checks three info screens through their adapters and click handlers: the help centre's group
 * counts, its bold-marker text formatting and its link to the guide; the essentials list, whose
 * three rows each start a system settings intent; and the app info licence link together with the
 * agreement page chosen by a type extra. The activities they start are read back from the
 * Robolectric shadow in the order they were started.
 */
package com.prilaren.pelnovia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.beauty.camera.videocall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.client.core.text.CustomTypefaceSpan;

@RunWith(RobolectricTestRunner.class)
public class HelpAndEssentialsTest {

    @Test
    public void helpCentreListsItsGroupsAndBoldsTheMarkedText() {
        HelpCenterActivity activity = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        // The help list has 5 groups, and the question list has 2.
        assertEquals(5, activity.centerAdapter.getGroupCount());
        assertEquals(2, activity.qaAdapter.getGroupCount());

        ExpandableListView list = activity.binding.rvHelpCenter;
        // A null convertView makes the adapter build a new row, which is inflated against the list
        // as its parent.
        TextView content = activity.centerAdapter.getChildView(0, 0, true, null, list).findViewById(R.id.tv_content);
        // "%{b}on your phone only%{/b}" loses its markers and keeps a typeface span over the words.
        String text = content.getText().toString();
        assertEquals("The beauty runs on your phone only. No picture of your calls leaves the device.", text);
        Spanned spanned = (Spanned) content.getText();
        // Only one typeface span may exist across the whole text, so each marker pair yields
        // exactly one span.
        CustomTypefaceSpan[] spans = spanned.getSpans(0, text.length(), CustomTypefaceSpan.class);
        assertEquals(1, spans.length);
        // The span runs exactly over the words between the markers, without the markers' own
        // characters.
        assertEquals("on your phone only", text.substring(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])));

        // A child without a title hides the title row.
        TextView title = activity.centerAdapter.getChildView(1, 0, true, null, list).findViewById(R.id.tv_title);
        // The second group's first child has no title, so its title row is GONE.
        assertEquals(android.view.View.GONE, title.getVisibility());

        activity.binding.clGuide.performClick();
        assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void essentialsRowsOpenTheirSystemScreens() {
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        RecyclerView rows = activity.binding.rvPermissions;
        rows.measure(0, 0);
        // The rows must be measured and laid out in a 720×1280 area before view holders exist; an
        // unbound position would return null.
        rows.layout(0, 0, 720, 1280);
        assertEquals(3, rows.getAdapter().getItemCount());

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_settings).performClick();
        // Row 0 opens the app's notification settings.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_settings).performClick();
        Intent battery = shadowOf(activity).getNextStartedActivity();
        // Row 1 asks for the battery optimisation exemption.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        // No vendor autostart screen on this phone: the app's details page opens.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_settings).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void appInfoLinksToTheLicencesAndTheAgreementShowsItsPage() {
        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        TextView license = info.findViewById(R.id.tv_license);
        ((Spanned) license.getText()).getSpans(0, 1, android.text.style.ClickableSpan.class)[0].onClick(license);
        assertEquals(LicenseActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // The type extra chooses which page the agreement screen loads.
        Intent terms = new Intent().putExtra("type", AgreementPrivacyActivity.TYPE_TERMS_OF_USE);
        AgreementPrivacyActivity agreement = Robolectric.buildActivity(AgreementPrivacyActivity.class, terms).setup().get();
        // Only the end of the loaded URL is checked, so the page is matched by its path.
        assertTrue(shadowOf(agreement.webView).getLastLoadedUrl().endsWith("agreement/terms_of_use.html"));
    }
}
