/*
 * Shows a page whose url and title come from the starting intent, in a WebView built in code and
 * added to the fl container. Links open in the same view, and the loading dialog opened at the end
 * of onCreate is dismissed when a page finishes. The WebView is paused, resumed and destroyed
 * along with the activity.
 */
package com.cyvetix.cultour.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.utils.ViewUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class MyWebActivity extends BaseActivity implements View.OnClickListener{
    private WebView webView;
    private RelativeLayout topLayout;
    private TextView titleView;
    private ImageButton backButton;
    private FrameLayout container;
    private boolean ready = true;
    private RelativeLayout layoutTop;

    // WebView不在xml中定义，而是动态添加到容器中
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_web_activiity);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        backButton = findViewById(R.id.ib_back);
        backButton.setImageResource(R.drawable.ic_back);
        topLayout = findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        layoutTop = findViewById(R.id.layout_top);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        Intent intent = getIntent();
        // A missing "title" extra gives null, which the TextView shows as empty text.
        titleView.setText(intent.getStringExtra("title"));
        container = findViewById(R.id.fl);
        // 设置全透状态栏
        ViewUtils.setStatusBarTransparent(this, topLayout, 1, true);
        webView = new WebView(this);
        container.addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        //设置支持javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        //设置可以自动打开窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //设置不可访问文件
        webView.getSettings().setAllowFileAccess(false);
        // 设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        //启用内置缩放控件
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Cached content is used whenever present, even if stale, and the network is used only
        // when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        webView.getSettings().setAllowContentAccess(true);

        // A missing or empty extra becomes "", so loadUrl always receives a non-null string.
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        webView.loadUrl(url);
        //当打开新的连接时, 使用当前的 WebView
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 继续使用当前view来加载连接
                view.loadUrl(url);
                //表示已经处理好了
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for each finished page, including pages reached through links.
                loadingDialog.dismiss();
            }
        });
        // Opened after loadUrl is issued; onPageFinished above is what closes it.
        loadingDialog = showLoading();
    }

    //在生命周期中处理WebView
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // As with the platform WebView, resumeTimers and pauseTimers act on every WebView in the
        // process, not only this one.
        webView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it finishes the activity without stepping back through
        // page history.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 从容器中移除并销毁WebView
        container.removeAllViews();
        // Detached from its container first, since a WebView should not be destroyed while still
        // attached to a window.
        webView.destroy();
        // After this, any further use of webView in this instance would throw
        // NullPointerException.
        webView = null;
    }
}
