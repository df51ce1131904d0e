/*
 * Holds the home screen's views: the four function buttons (beauty looks, camera, essentials,
 * help), the video call button, the settings icon, a debug text, and a ViewPager2 with its page
 * indicator. The constructor takes every view of the layout in one long list but keeps only ten of
 * them as fields. getRoot returns the ConstraintLayout root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.prilaren.pelnovia.widget.ViewPagerSelectedPageIndicator;

/**
 * Home screen (layout ag). Views that the screen never touches after binding are accepted but not
 * kept.
 */
public final class MainBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ConstraintLayout btnVideoCall;
    @NonNull
    public final ConstraintLayout clBtnBeautyLooks;
    @NonNull
    public final ConstraintLayout clBtnCamera;
    @NonNull
    public final ConstraintLayout clBtnEssential;
    @NonNull
    public final ConstraintLayout clBtnHelp;
    @NonNull
    public final ViewPagerSelectedPageIndicator indicator;
    @NonNull
    public final ImageView ivBtnSetting;
    @NonNull
    public final TextView tvDebug;
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Arguments are positional and many share a type, so ImageView, ConstraintLayout or TextView
     * arguments can be swapped without a compile error; their order follows this parameter list,
     * not the field order. Only root, the five button layouts, indicator, ivBtnSetting, tvDebug
     * and viewPager are stored.
     */
    public MainBinding(@NonNull ConstraintLayout root, @NonNull ImageView btnBeautyLooksBg,
                       @NonNull ImageView btnCameraBg, @NonNull ImageView btnEssentialsBg,
                       @NonNull ImageView btnHelpBg, @NonNull ConstraintLayout btnVideoCall,
                       @NonNull ConstraintLayout clBtnBeautyLooks, @NonNull ConstraintLayout clBtnCamera,
                       @NonNull ConstraintLayout clBtnEssential, @NonNull ConstraintLayout clBtnHelp,
                       @NonNull ConstraintLayout clFunctions, @NonNull ViewPagerSelectedPageIndicator indicator,
                       @NonNull ImageView ivBtnBeautyLooks, @NonNull ImageView ivBtnCamera,
                       @NonNull ImageView ivBtnEssential, @NonNull ImageView ivBtnHelp,
                       @NonNull ImageView ivBtnSetting, @NonNull ImageView ivVideoCall,
                       @NonNull TextView tvBtnBeautyLooks, @NonNull TextView tvBtnCamera,
                       @NonNull TextView tvBtnEssential, @NonNull TextView tvBtnHelp,
                       @NonNull TextView tvDebug, @NonNull ViewPager2 viewPager) {
        this.root = root;
        this.btnVideoCall = btnVideoCall;
        this.clBtnBeautyLooks = clBtnBeautyLooks;
        this.clBtnCamera = clBtnCamera;
        this.clBtnEssential = clBtnEssential;
        this.clBtnHelp = clBtnHelp;
        this.indicator = indicator;
        this.ivBtnSetting = ivBtnSetting;
        this.tvDebug = tvDebug;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
