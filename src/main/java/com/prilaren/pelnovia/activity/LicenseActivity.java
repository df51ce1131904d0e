/*
 * Shows a static license screen with one required back icon, padded below the status bar, where
 * tapping the icon finishes the activity.
 */
package com.prilaren.pelnovia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.accarunit.beauty.camera.videocall.R;

import app.common.util.ScreenUtils;
import app.core.beauty.binding.LicenseBinding;

public class LicenseActivity extends BaseActivity {
    public LicenseBinding binding;

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupStatusBar(this);
        // The view is set as content before the back icon is checked, which is harmless because
        // the lookup runs on the inflated view, not through the activity.
        final View view = View.inflate(this, R.layout.af, null);
        setContentView(view);
        final ImageView btnBack = view.findViewById(com.gzy.baseopengl.R.id.iv_back);
        if (btnBack == null) {
            final String resourceName = view.getResources().getResourceName(com.gzy.baseopengl.R.id.iv_back);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // Casting the root to ConstraintLayout means the layout's top element must be that type or
        // this line throws.
        binding = new LicenseBinding((ConstraintLayout) view, btnBack);
        // Top padding equals the status bar height so the back icon is not drawn under it.
        binding.rootView.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);

        binding.btnBack.setOnClickListener(v -> finish());
    }
}
