/*
 * Holds the settings screen's views as typed fields: a set of tappable RelativeLayout rows, a back
 * button and two ImageView switches. A caller builds it once with every view of the layout,
 * attaches click handlers to the fields it needs, and shows getRoot. Each kept field has the name
 * of the argument it came from.
 */
package app.core.beauty.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Settings screen (layout ak). adLayout, btnBeautyFloatingWindow, btnDirectWa, ll1, ll2 are accepted but not kept.
 */
public final class SettingsBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout btnAppInfo;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final RelativeLayout btnBeautyCamera;

    @NonNull
    public final RelativeLayout btnBeautyLooks;

    @NonNull
    public final RelativeLayout btnEssentials;

    @NonNull
    public final RelativeLayout btnFeedBack;

    @NonNull
    public final RelativeLayout btnHelpCenter;

    @NonNull
    public final RelativeLayout btnHome;

    @NonNull
    public final RelativeLayout btnOneClickFix;

    @NonNull
    public final RelativeLayout btnPrivacyPolicy;

    @NonNull
    public final RelativeLayout btnRateUs;

    @NonNull
    public final RelativeLayout btnShare;

    @NonNull
    public final ImageView btnSwitchBeautyFw;

    @NonNull
    public final ImageView btnSwitchDirectWa;

    @NonNull
    public final RelativeLayout btnTermOfUse;

    /**
     * The argument order is fixed only by this signature, and most arguments share the type
     * RelativeLayout, so a call that swaps two of them still compiles and silently wires the wrong
     * rows.
     */
    public SettingsBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout adLayout,
            @NonNull RelativeLayout btnAppInfo,
            @NonNull ImageView btnBack,
            @NonNull RelativeLayout btnBeautyCamera,
            @NonNull RelativeLayout btnBeautyFloatingWindow,
            @NonNull RelativeLayout btnBeautyLooks,
            @NonNull RelativeLayout btnDirectWa,
            @NonNull RelativeLayout btnEssentials,
            @NonNull RelativeLayout btnFeedBack,
            @NonNull RelativeLayout btnHelpCenter,
            @NonNull RelativeLayout btnHome,
            @NonNull RelativeLayout btnOneClickFix,
            @NonNull RelativeLayout btnPrivacyPolicy,
            @NonNull RelativeLayout btnRateUs,
            @NonNull RelativeLayout btnShare,
            @NonNull ImageView btnSwitchBeautyFw,
            @NonNull ImageView btnSwitchDirectWa,
            @NonNull RelativeLayout btnTermOfUse,
            @NonNull LinearLayout ll1,
            @NonNull LinearLayout ll2) {
        this.rootView = rootView;
        this.btnAppInfo = btnAppInfo;
        this.btnBack = btnBack;
        this.btnBeautyCamera = btnBeautyCamera;
        this.btnBeautyLooks = btnBeautyLooks;
        this.btnEssentials = btnEssentials;
        this.btnFeedBack = btnFeedBack;
        this.btnHelpCenter = btnHelpCenter;
        this.btnHome = btnHome;
        this.btnOneClickFix = btnOneClickFix;
        this.btnPrivacyPolicy = btnPrivacyPolicy;
        this.btnRateUs = btnRateUs;
        this.btnShare = btnShare;
        this.btnSwitchBeautyFw = btnSwitchBeautyFw;
        this.btnSwitchDirectWa = btnSwitchDirectWa;
        this.btnTermOfUse = btnTermOfUse;
    }

    /**
     * Returns the same RelativeLayout that was passed first to the constructor.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
