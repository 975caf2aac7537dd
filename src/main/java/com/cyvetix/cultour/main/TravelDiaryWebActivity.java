/*
 * Loads a diary-writing web page in a WebView, shows a loading dialog until the page finishes, and
 * keeps all navigation inside the view. Back first walks the page history and closes the screen
 * with its result only when no history is left.
 */
package com.cyvetix.cultour.main;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.utils.ViewUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 写游记 (web): the portal's diary editor for the destination in the "desti" extra, as the
 * signed-in member. Leaving it answers result 1, so the diary list that opened it reloads.
 */
public class TravelDiaryWebActivity extends BaseSubActivity implements View.OnClickListener {
    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_travel_diary_web;
    }

    @Override
    protected void initViews() {
        topLayout = (RelativeLayout) findViewById(R.id.top);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.webview);
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setOnClickListener(this);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        ViewUtils.setStatusBarTransparent(this, topLayout, 1, true);
    }

    @Override
    protected void initData() {
        titleView.setText("写游记");
        String destId = getIntent().getStringExtra("desti");
        // Script and DOM storage are turned on for the page; wide viewport with overview mode fits
        // the page width to the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs for every page loaded, later links included; dismissing an already
                // closed dialog has no further effect.
                loadingDialog.dismiss();
            }
        });
        // The dialog is shown before loadUrl, so it exists when onPageFinished dismisses it.
        loadingDialog = showLoading();
        // A missing "desti" extra is appended as the text "null".
        webView.loadUrl("http://m.travelsite.example/Sys/WriteArticle.html?destiId=" + destId + "&uid=" + MyApplication.userId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            // Goes through onBackPressed, so the title-bar button and the system back key act
            // alike.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(1);
            finish();
        }
    }
}
