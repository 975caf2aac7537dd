/*
 * Hosts the ticket web pages in the SDK's WebView and connects them to native behavior.
 * shouldOverrideUrlLoading intercepts links: payment-app schemes go to other apps through VIEW
 * intents, one payment check page loads with a Referer header, and everything else loads in place.
 * Each page start sets the title from a "title" query parameter and hides the top bar on
 * spot-ticket pages. For pages on the site's own host it also opens a loading dialog, which the
 * next page finish dismisses along with any others. Page script can close the activity through the
 * object registered under "silviscenespotticket", and the back key returns to the ticket index
 * unless that page is already showing.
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
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpotTicketWebViewActivity extends BaseSubActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private WebView webView;
    private LoadingDialog loadingDialog;
    private List<LoadingDialog> loadingDialogs = new ArrayList<>();
    private RelativeLayout topLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_introduction;
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("订酒店");
        webView = (WebView) findViewById(R.id.webview);

        topLayout = (RelativeLayout) findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
    }

    @Override
    protected void initData() {
        webView.loadUrl("http://m.tripmall.example/App/Ticket");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity to page script under that name; of its methods, only
        // spotTicketBack carries @JavascriptInterface.
        webView.addJavascriptInterface(this, "silviscenespotticket");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String httpurl) {
                // Every branch either hands the link to another app or loads it here explicitly,
                // so the WebView must not load it again.
                boolean result = true;
                if (httpurl.startsWith("alipays://platformapi")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(httpurl);
                    intent.setData(content_url);
                    // Wrapped in a chooser, so the user picks the app that handles the link.
                    startActivity(Intent.createChooser(intent, "请选择浏览器"));
                } else if (httpurl.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(httpurl));
                    startActivity(intent);
                } else if (httpurl.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    // The payment check page is requested with the site's own host as the Referer.
                    extraHeaders.put("Referer", "http://m.tripmall.example");
                    view.loadUrl(httpurl, extraHeaders);
                } else {
                    view.loadUrl(httpurl);
                }
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissLoadingDialogs();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                try {
                    // Decoding first lets an encoded title parameter show as readable text; a
                    // malformed percent escape throws IllegalArgumentException, and the raw URL is
                    // used instead.
                    String edcoder = URLDecoder.decode(url, "UTF-8");
                    setTitleFromUrl(edcoder);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    setTitleFromUrl(url);
                }
                // Pages marked type=spotticket show no native top bar.
                if (url.contains("type=spotticket")) {
                    topLayout.setVisibility(View.GONE);
                } else {
                    topLayout.setVisibility(View.VISIBLE);
                }
                // Only URLs containing the site's host string open a dialog, but every page finish
                // dismisses all tracked dialogs.
                if (url.contains("tripmall")) {
                    loadingDialog = showLoadingWithMessage("加载中...");
                    loadingDialogs.add(loadingDialog);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }
        });

    }

    private void setTitleFromUrl(String url) {
        if (url.contains("title")) {
            // Splits at ? and & so each query parameter is a separate piece; every piece
            // containing "title" sets the text, so the last one wins. Example:
            // "...?a=1&title=Hotel" gives pieces "...", "a=1" and "title=Hotel", and the title
            // becomes "Hotel".
            String[] strs = url.split("[?&]");
            for (int i = 0; i < strs.length; i++) {
                if (strs[i].contains("title")) {
                    String title = strs[i].replace("title=", "");
                    titleView.setText(title);
                }
            }
        } else {
            // Without "title" anywhere in the URL, a fixed default title is shown.
            titleView.setText("望路行程");
        }
    }

    private void dismissLoadingDialogs() {
        for (LoadingDialog dialogFragment : loadingDialogs) {
            dialogFragment.dismiss();
        }
        loadingDialogs.clear();
    }

    @JavascriptInterface
    public void spotTicketBack() {
        // Called from page script through the registered interface, letting the page close this
        // activity.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        String currentUrl = webView.getUrl();
        // A null URL, or a page already under the index path, closes the activity. Any other page
        // is replaced by the index with type=spotticket, which also hides the top bar in
        // onPageStarted.
        if (currentUrl == null || currentUrl.startsWith("http://m.tripmall.example/SpotTicket/SpotTicket/Index?")) {
            finish();
        } else {
            webView.loadUrl("http://m.tripmall.example/SpotTicket/SpotTicket/Index?type=spotticket");
        }
    }
}
