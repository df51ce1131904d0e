/*
 * Fills an about screen with the installed version name in a formatted string and a licence line
 * that is clickable as a whole. The span reacts to taps only because LinkMovementMethod is set on
 * its TextView.
 */
package com.prilaren.pelnovia.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.accarunit.beauty.camera.videocall.R;

import app.pelnovia.listeners.LicenseLinkSpan;

/**
 * The app's name and version, and a link to the open-source licences.
 */
public class AppInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar(this);
        setContentView(R.layout.activity_app_info);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Stays empty if the lookup fails, so the version line still shows, with a blank version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // the running app always finds itself
        }
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_info_version, version));
        TextView license = findViewById(R.id.tv_license);
        SpannableString text = new SpannableString(getString(R.string.app_info_license));
        // The span covers the whole text, so a tap anywhere on it follows the link.
        text.setSpan(new LicenseLinkSpan(this), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        license.setText(text);
        license.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
