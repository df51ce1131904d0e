/*
 * Shows the intro pages as swipeable pages of a ViewPager2 under the shared edge-to-edge status
 * bar, with a back button that closes the screen.
 */
package com.prilaren.pelnovia.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.accarunit.beauty.camera.videocall.R;

import app.home.adapter.IntroGuideAdapter;

/**
 * The how-to guide: the intro pages in a pager, and a back button.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar(this);
        setContentView(R.layout.activity_guide);
        ViewPager2 pager = findViewById(R.id.viewPager);
        pager.setAdapter(new IntroGuideAdapter(this));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
