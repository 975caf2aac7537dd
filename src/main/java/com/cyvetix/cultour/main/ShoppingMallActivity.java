/*
 * Shows the web page whose address arrives in the "url" intent extra, inside the SDK's WebView
 * under a colored title bar. initViews wires the bar and back button. initData then configures the
 * WebView and loads the page. Each page start opens a loading dialog that is tracked in a list, so
 * the next page finish can dismiss all of them. The on-screen back button and the system back key
 * both step back through the WebView history, and the activity closes only when there is no
 * history left.
 */
package com.cyvetix.cultour.main;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.utils.ViewUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class ShoppingMallActivity extends BaseSubActivity implements View.OnClickListener {

    ImageButton backButton;
    TextView titleView;
    WebView webView;
    /**
     * Holds only the most recently shown dialog; loadingDialogs is the collection that actually
     * gets dismissed.
     */
    private LoadingDialog loadingDialog;
    /**
     * One entry per onPageStarted since the last onPageFinished; several starts can happen before
     * a finish, so every dialog is kept.
     */
    private List<LoadingDialog> loadingDialogs = new ArrayList<>();
    private RelativeLayout topLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_mall;
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("望路行程");
        webView = (WebView) findViewById(R.id.webview);

        topLayout = (RelativeLayout) findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);
    }

    @Override
    protected void initData() {
        // May be null if the extra is absent; it is passed to loadUrl unchanged.
        String url = getIntent().getStringExtra("url");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        //设置scrollbar
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true) ;
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Every page start adds a new dialog instead of reusing loadingDialog, so
                // overlapping starts each get their own.
                loadingDialog = showLoadingWithMessage("正在加载中...");
                loadingDialogs.add(loadingDialog);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes every dialog opened since the last finish, not just the latest one.
                dismissLoadingDialogs();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling makes the WebView stop loading a page whose certificate check failed,
                // instead of proceeding.
                sslErrorHandler.cancel();
            }
        });
    }

    private void dismissLoadingDialogs() {
        for (LoadingDialog dialogFragment : loadingDialogs) {
            dialogFragment.dismiss();
        }
        // Cleared after dismissal so a later finish does not dismiss the same dialogs a second
        // time.
        loadingDialogs.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // Same logic as onBackPressed, so the on-screen and system back behave
                // identically.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
