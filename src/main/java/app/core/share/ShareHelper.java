/*
 * Fills a plain-text share message from a string resource with the app's store page address and
 * opens the system chooser over the given activity.
 */
package app.core.share;

import android.app.Activity;
import android.content.Intent;

import com.accarunit.beauty.camera.videocall.R;

/**
 * Shares the app: the share text with its store link, to the app the user picks.
 */
public class ShareHelper {
    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void share() {
        // The address is built at run time from the package name, so it follows whatever id the
        // app is installed under.
        String link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, link));
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_title)));
    }
}
