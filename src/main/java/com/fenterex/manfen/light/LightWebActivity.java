/*
 * Builds its screen from the web_main layout and loads the address passed in the extra into its
 * WebView, with JavaScript on.
 */
package com.fenterex.manfen.light;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenterex.manfen.BaseActivity;
import com.fenterex.manfen.R;

/**
 * In-app browser: shows the page at the "urlString" extra, and keeps the links followed there in
 * the same WebView.
 */
public class LightWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_main);

        final WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient makes the WebView load followed links itself instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("urlString"));
    }
}
