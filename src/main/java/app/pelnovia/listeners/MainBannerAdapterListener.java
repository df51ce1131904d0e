/*
 * A banner action listener tied to the main activity; it holds the activity and overrides no
 * methods of its own.
 */
package app.pelnovia.listeners;

import com.prilaren.pelnovia.activity.MainActivity;

import app.home.adapter.BannerAdapter;

public class MainBannerAdapterListener implements BannerAdapter.BannerActionListener {
    public final MainActivity activity;

    public MainBannerAdapterListener(MainActivity activity) {
        this.activity = activity;
    }
}
