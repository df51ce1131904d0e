/*
 * Keeps a looping banner pager in step when a scroll settles: it stores the playing position on
 * the adapter, moves the dot indicator and logs a display event for the banner shown. The adapter
 * has one extra page at each end that copies the real banner at the other end, so settling on a
 * copy jumps straight to the matching real page.
 */
package app.pelnovia.listeners;

import androidx.viewpager2.widget.ViewPager2;

import com.prilaren.pelnovia.activity.MainActivity;
import com.prilaren.pelnovia.entity.HomeBanner;
import com.prilaren.pelnovia.widget.ViewPagerSelectedPageIndicator;

import app.analytics.AnalyticsTracker;
import app.home.adapter.BannerAdapter;
import app.shader.StringUtils;
import app.util.BlendUtil;

public class BannerPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final MainActivity activity;
    public final BannerAdapter adapter;

    public BannerPageChangeCallback(MainActivity activity, BannerAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Acts only when the pager has settled exactly on a page, and only when there is more than
        // one item.
        if (positionOffsetPixels != 0 || adapter.getItemCount() <= 1) return;
        // Jump from the duplicated edge pages to the real ones so the banner loops.
        if (position == 0) {
            // Page 0 copies the last real banner: with 5 banners the count is 7, so the pager
            // jumps without animation to page 5 and the last dot lights.
            adapter.playingPosition = adapter.getItemCount() - 2;
            activity.binding.viewPager.setCurrentItem(adapter.getItemCount() - 2, false);
            ViewPagerSelectedPageIndicator indicator = activity.binding.indicator;
            indicator.setCurrPage(indicator.getPageNum() - 1);
        } else if (position == adapter.getItemCount() - 1) {
            adapter.playingPosition = 1;
            activity.binding.viewPager.setCurrentItem(1, false);
            ViewPagerSelectedPageIndicator indicator = activity.binding.indicator;
            indicator.setCurrPage(0);
        } else {
            adapter.playingPosition = position;
            ViewPagerSelectedPageIndicator indicator = activity.binding.indicator;
            // Real pages start at 1, so both the dot index and the banner index are position minus
            // one.
            indicator.setCurrPage(position - 1);

            HomeBanner banner = StringUtils.getItemAt(adapter.banners, position - 1);
            if (null != banner) {
                AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter",
                        BlendUtil.concat("homepage_display_banner_", banner.analyticName), "behavior_wafilter", "gp_1.0.0");
            }
        }
    }
}
