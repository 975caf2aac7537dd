/*
 * start puts the address under the url extra and launches the screen; onCreate loads it in a
 * WebView with JavaScript on. The back key walks the page history before closing, and the WebView
 * is destroyed with the activity.
 */
package com.fenbedor.sdk.guards.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenbedor.sdk.guards.R;

/**
 * Shows one page (help, user agreement, privacy policy) under the SDK's title bar; the page title
 * becomes the screen title.
 */
public class WebActivity extends BaseActivity {

    /**
     * Shared by start and onCreate, which must agree on it.
     */
    private static final String KEY_URL = "url";
    private WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenbedor_activity_web);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Called per loaded page, so the title tracks the current page, also after goBack.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitleText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    public void onBackPressed() {
        // Back moves through visited pages first; only at the first page does the activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
