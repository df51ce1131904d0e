/*
 * Loads one of two bundled HTML pages into a WebView, chosen by the int extra "type", with a back
 * button that closes the screen.
 */
package com.prilaren.pelnovia.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.accarunit.beauty.camera.videocall.R;

import app.pelnovia.listeners.AgreementWebViewClient;

/**
 * Shows an agreement page shipped in assets: the extra "type" 1 is the privacy policy, 2 the
 * terms of use.
 */
public class AgreementPrivacyActivity extends BaseActivity {
    public static final int TYPE_PRIVACY_POLICY = 1;
    public static final int TYPE_TERMS_OF_USE = 2;

    public WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar(this);
        setContentView(R.layout.activity_agreement);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new AgreementWebViewClient(this));
        // Any value other than TYPE_TERMS_OF_USE falls back to the privacy page, a missing extra
        // included. For example, type 3 shows privacy_policy.html.
        boolean terms = getIntent().getIntExtra("type", TYPE_PRIVACY_POLICY) == TYPE_TERMS_OF_USE;
        webView.loadUrl("file:///android_asset/agreement/" + (terms ? "terms_of_use.html" : "privacy_policy.html"));
    }
}
