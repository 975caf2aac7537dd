/*
 * Hosts the order pages in a Tencent smtt WebView and hands payment links to outside apps.
 * shouldOverrideUrlLoading takes every navigation: Alipay and WeChat pay scheme links go to an
 * ACTION_VIEW intent, the WeChat H5 checkout URL is reloaded with a Referer header, and anything
 * else loads in place. Each page start opens a loading dialog and records it in loadingDialogs,
 * and each page finish dismisses all recorded dialogs. Page scripts can close the screen by
 * calling orderBack through the "silviscenehotel" bridge.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 我的订单的webview
* */
public class MyOrderWebViewActivity extends BaseSubActivity implements View.OnClickListener {

    private WebView webView;
    private ImageButton backButton;

    private RelativeLayout topLayout;

    private LoadingDialog currentDialog;
    /**
     * Every dialog opened by onPageStarted since the last onPageFinished, so one finish closes all
     * of them even if several pages started in between.
     */
    private List<LoadingDialog> loadingDialogs = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order_webview;
    }

    @Override
    protected void initViews() {
        webView = findViewById(R.id.webview);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        topLayout = findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        // Hidden by default; onPageStarted shows it only while the Alipay cashier page is loading.
        topLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        webView.loadUrl("http://m.travel.example/App/Order");

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods, here orderBack, to page scripts
        // under that name.
        webView.addJavascriptInterface(this, "silviscenehotel");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String httpurl) {

                if (httpurl.startsWith("alipays://platformapi")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(httpurl);
                    intent.setData(content_url);
                    // Wrapped in a chooser, unlike the WeChat branch, which starts its intent
                    // directly.
                    startActivity(Intent.createChooser(intent, "请选择浏览器"));
                    return true;
                } else if (httpurl.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(httpurl));
                    startActivity(intent);
                    return true;
                } else if (httpurl.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?")) {
                    // This branch does not return early; it falls through to the shared return
                    // true below.
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "http://m.travel.example");
                    view.loadUrl(httpurl, extraHeaders);
                } else {
                    view.loadUrl(httpurl);
                }
                // Returning true for every URL means the WebView never navigates on its own; each
                // load above is issued explicitly.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissLoadingDialogs();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                //支付宝支付链接打开时显示顶部标题栏
                if (s.contains("https://mclient.alipay.com/cashier/mobilepay.htm?")) {
                    topLayout.setVisibility(View.VISIBLE);
                } else {
                    topLayout.setVisibility(View.GONE);
                }
                // One dialog per page start; the latest is also kept in currentDialog.
                currentDialog = showLoadingWithMessage("加载中...");
                loadingDialogs.add(currentDialog);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load instead of letting it proceed.
                sslErrorHandler.cancel();
            }
        });
    }

    private void dismissLoadingDialogs() {
        for (LoadingDialog dialogFragment : loadingDialogs) {
            dialogFragment.dismiss();
        }
        // Cleared after dismissing so the next page finish does not dismiss the same dialogs
        // again.
        loadingDialogs.clear();
    }

    @JavascriptInterface
    public void orderBack() {
        finish();
    }

    /**
     * Super is not called, so the system back press neither finishes the activity nor moves the
     * page back; the header button and orderBack are the ways out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                if (webView.canGoBack()) {
                    // Steps two history entries back: with A, B, C in history and C showing, it
                    // moves to A.
                    webView.goBackOrForward(-2);
                }
                break;
        }
    }
}
