/*
 * Shows a WebView built in code with JavaScript on, and a plain WebViewClient keeps link taps
 * inside it. The URL and title come from the intent through two protected getters, so a subclass
 * can supply them another way. Back steps through the page history before leaving the screen.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page given in the "url" extra inside the app, titled with the "header" extra when one
 * is given (the story screen's comments action: "comments").
 */
public class WebViewActivity extends AppCompatActivity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        if (getHeader() != null) {
            setTitle(getHeader());
        }
        String url = getPageUrl();
        // A missing or empty URL leaves the page blank.
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
    }

    protected String getPageUrl() {
        return getIntent().getStringExtra("url");
    }

    protected String getHeader() {
        return getIntent().getStringExtra("header");
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
