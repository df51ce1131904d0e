/*
 * A WebView client for the agreement and privacy screen; its constructor takes the activity but
 * keeps no reference to it.
 */
package app.pelnovia.listeners;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilaren.pelnovia.activity.AgreementPrivacyActivity;

public class AgreementWebViewClient extends WebViewClient {
    public AgreementWebViewClient(AgreementPrivacyActivity activity) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView web, WebResourceRequest resourceRequest) {
        // Returning false lets this WebView load each requested URL itself rather than handing it
        // to another app.
        return false;
    }
}
