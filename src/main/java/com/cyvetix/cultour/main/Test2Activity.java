/*
 * Shows a web page in a WebView that is built in code and placed in a frame container under a
 * colored top bar with a back button. initData opens the loading dialog, turns on scripting, wide
 * viewport and zoom, starts loading a fixed address and installs a client whose onPageFinished
 * closes that dialog. Links tapped inside the page are not followed; the client shows their
 * address in a toast instead. onDestroy detaches and destroys the view.
 */
package com.cyvetix.cultour.main;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class Test2Activity extends BaseSubActivity implements View.OnClickListener {

    private WebView webView;
    private RelativeLayout topBar;
    private ImageButton backButton;
    private FrameLayout webContainer;


    @Override
    protected int getLayoutId() {
        return R.layout.activitty_test2;
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setImageResource(R.drawable.ic_back);
        topBar = (RelativeLayout) findViewById(R.id.top);
        topBar.setBackgroundColor(Color.parseColor("#00a9ff"));
        backButton.setOnClickListener(this);
        webContainer = (FrameLayout) findViewById(R.id.fl);

        ViewUtils.setStatusBarTransparent(this, topBar,1,true);

    }

    @Override
    protected void initData() {
        loadingDialog = showLoading();
        // The view is built with the activity as its context and added to webContainer here, which
        // is why onDestroy removes it from that container before destroying it.
        webView = new WebView(this);
        webContainer.addView(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A wide viewport together with overview mode opens pages laid out for wide screens zoomed
        // out to fit the width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webView.loadUrl("https://www.baidu.com/");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CommonUtils.showToastText(mActivity, url);
                // Returning true keeps the view from loading the link, so navigation never leaves
                // the first page.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is removed before it is destroyed, and the field is nulled afterwards so no
        // later call can reach the destroyed view.
        webContainer.removeAllViews();
        webView.destroy();
        webView = null;
    }
}
