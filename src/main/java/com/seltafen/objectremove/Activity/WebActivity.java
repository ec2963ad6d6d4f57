/*
 * Shows the privacy policy page named in AppConfig inside a WebView with JavaScript on. Links
 * using http or https stay in the WebView. Any other scheme is handed to the system as a view
 * intent, with a toast when no app can open it. Back closes the screen rather than stepping back
 * through the page history.
 */
package com.seltafen.objectremove.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import config.AppConfig;

import com.seltafen.objectremove.R;

public class WebActivity extends AppCompatActivity {
    private WebView webView;
    @Override
    public void onBackPressed() {
        WebActivity.this.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        webView = (WebView) findViewById(R.id.wvPrivacyPolicy);

        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.setWebViewClient(new  WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Each load error shows its text description in a short toast.
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the link was handled outside it, and false lets
                // it load the page itself. Example: a mailto link goes to an outside app, while an
                // https link loads here.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        WebActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(WebActivity.this, "No app can open this link", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        this.webView.loadUrl(AppConfig.privacyPolicyUrl);
    }
}
