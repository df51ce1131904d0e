/*
 * Builds the help-center screen by inflating its layout, checking that every required child view
 * is present, and wrapping them in a HelpCenterBinding before showing it below the status bar. Two
 * expandable lists are filled by separate HelpCenterAdapter instances, one from the center group
 * configs and one from the Q&A group configs. Expanding a group in either list reports an
 * analytics event through a static method reference. Tapping the back button closes the screen,
 * and tapping the guide row opens GuideActivity. An entry event is logged at the end of every
 * onCreate.
 */
package com.prilaren.pelnovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.accarunit.beauty.camera.videocall.R;
import com.prilaren.pelnovia.entity.helpcenter.HelpCenterGroupConfig;
import com.prilaren.pelnovia.widget.NestedExpandaleListView;

import app.home.adapter.HelpCenterAdapter;
import app.analytics.AnalyticsTracker;
import app.common.util.ScreenUtils;
import app.core.beauty.binding.HelpCenterBinding;
import app.behavior.WhatsAppPanelTracker;

/**
 * Screen holding the binding and both list adapters in public fields, so they can be reached once
 * onCreate has run.
 */
public class HelpCenterActivity extends BaseActivity {
    public HelpCenterBinding binding;
    public HelpCenterAdapter centerAdapter;
    public HelpCenterAdapter qaAdapter;

    /**
     * Maps the index of an expanded help-center group to its own event name: 0 through 4 each log
     * a different event, and any other index, including negative ones, logs nothing because the
     * switch has no default.
     */
    public static void trackGroupExpand(int groupPosition) {
        switch (groupPosition) {
            case 0: AnalyticsTracker.track("", "行为模型_GP_WAFilter", "helpcenter_protect", "behavior_wafilter", "gp_1.0.0"); break;
            case 1: AnalyticsTracker.track("", "行为模型_GP_WAFilter", "helpcenter_prepare", "behavior_wafilter", "gp_1.0.0"); break;
            case 2: AnalyticsTracker.track("", "行为模型_GP_WAFilter", "helpcenter_essentials", "behavior_wafilter", "gp_1.0.0"); break;
            case 3: AnalyticsTracker.track("", "行为模型_GP_WAFilter", "helpcenter_personalize", "behavior_wafilter", "gp_1.0.0"); break;
            case 4: AnalyticsTracker.track("", "行为模型_GP_WAFilter", "helpcenter_notification", "behavior_wafilter", "gp_1.0.0"); break;
        }
    }

    // Builds the error for a view id that is missing from the inflated layout.
    private static NullPointerException missingView(View root, int id) {
        final String resourceName = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupStatusBar(this);
        // Inflates with a null parent and attachToRoot false, so the root's own layout params are
        // not applied until setContentView adds it.
        final View view = getLayoutInflater().inflate(R.layout.ad, null, false);
        // This id comes from a different module's R class, but the lookup still searches only this
        // inflated tree.
        final ImageView btnBack = view.findViewById(com.gzy.baseopengl.R.id.btn_back);
        if (btnBack == null) {
            throw missingView(view, com.gzy.baseopengl.R.id.btn_back);
        }
        final ConstraintLayout clGuide = view.findViewById(R.id.cl_guide);
        if (clGuide == null) {
            throw missingView(view, R.id.cl_guide);
        }
        final ImageView ivGuide = view.findViewById(R.id.iv_guide);
        if (ivGuide == null) {
            throw missingView(view, R.id.iv_guide);
        }
        // Each findViewById is followed by a null check, so a layout missing any one of these ids
        // fails here with the resource name rather than later with an unexplained null.
        final NestedExpandaleListView rvHelpCenter = view.findViewById(R.id.rv_help_center);
        if (rvHelpCenter == null) {
            throw missingView(view, R.id.rv_help_center);
        }
        final NestedExpandaleListView rvQa = view.findViewById(R.id.rv_qa);
        if (rvQa == null) {
            throw missingView(view, R.id.rv_qa);
        }
        final TextView tvGuide1 = view.findViewById(R.id.tv_guide_1);
        if (tvGuide1 == null) {
            throw missingView(view, R.id.tv_guide_1);
        }
        final TextView tvGuide2 = view.findViewById(R.id.tv_guide_2);
        if (tvGuide2 == null) {
            throw missingView(view, R.id.tv_guide_2);
        }
        final TextView tvQa = view.findViewById(R.id.tv_qa);
        if (tvQa == null) {
            throw missingView(view, R.id.tv_qa);
        }
        // The root is cast to RelativeLayout, so changing the layout's root element type would
        // throw ClassCastException at this point.
        binding = new HelpCenterBinding((RelativeLayout) view, btnBack, clGuide, ivGuide, rvHelpCenter, rvQa,
                tvGuide1, tvGuide2, tvQa);
        setContentView(binding.rootView);
        // Only the top padding is set, to the status bar height, which pushes the content below
        // the status bar while the other three sides stay at zero.
        binding.rootView.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);

        binding.btnBack.setOnClickListener(v -> finish());

        // The tutorial event is logged after startActivity returns, so it is recorded even though
        // the guide screen has not been shown yet.
        binding.clGuide.setOnClickListener(v -> {
            startActivity(new Intent(HelpCenterActivity.this, GuideActivity.class));
            WhatsAppPanelTracker.helpCenterTutorial();
        });

        // The third argument, 0 here and 1 for the Q&A list, is the only difference between the
        // two adapter constructions besides their config lists.
        centerAdapter = new HelpCenterAdapter(HelpCenterGroupConfig.getCenterGroupConfigs(), this, 0);
        binding.rvHelpCenter.setAdapter(centerAdapter);
        // The method reference matches the listener's single int group-position parameter, so
        // expansions in this list go through the switch above.
        binding.rvHelpCenter.setOnGroupExpandListener(HelpCenterActivity::trackGroupExpand);

        qaAdapter = new HelpCenterAdapter(HelpCenterGroupConfig.getQaGroupConfigs(), this, 1);
        binding.rvQa.setAdapter(qaAdapter);
        // Q&A expansions pass the group position directly to the tracker instead of going through
        // trackGroupExpand.
        binding.rvQa.setOnGroupExpandListener(WhatsAppPanelTracker::helpCenterQa);

        // Because this runs in onCreate, a recreated activity, for example after a configuration
        // change, logs the entry event again.
        AnalyticsTracker.track("", "行为模型_GP_WAFilter", "helpcenter_enter", "behavior_wafilter", "gp_1.0.0");
    }
}
