/*
 * Loads the URL from the EXTRA_URL extra in a full-screen WebView. Once a page finishes, the
 * page's own title goes into the title bar.
 */
package com.melvovik.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the extra "extra_url".
 */
public class WebViewActivity extends SecondActivity {
    public static final String EXTRA_URL = "extra_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs after each finished load, so following links keeps the title current.
                setTitle(view.getTitle());
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
