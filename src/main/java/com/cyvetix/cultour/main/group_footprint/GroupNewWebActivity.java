/*
 * Shows a web page whose address comes in the intent's "url" extra, in a WebView with JavaScript,
 * DOM storage, zoom and geolocation turned on. The activity itself is exposed to page scripts as
 * "silviscenegroup". Every navigation is intercepted in shouldOverrideUrlLoading: navigation links
 * start native route guidance, call links open the dialer, and all others load in this same
 * WebView. Each page start opens a loading dialog and keeps it in loadingDialogs, and each page
 * finish dismisses and forgets all of them.
 */
package com.cyvetix.cultour.main.group_footprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.utils.CommonUtils;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class GroupNewWebActivity extends BaseSubActivity {

    private String url;
    private WebView webView;

    /**
     * onPageStarted can fire several times before a finish, for example on redirects, so every
     * dialog it opens is kept here to be dismissed together; loadingDialog only references the
     * latest one.
     */
    private List<LoadingDialog> loadingDialogs = new ArrayList<>();
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_new_web;
    }

    @Override
    protected void initViews() {
        webView = (WebView) findView(R.id.web_view);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        // Must run before loadUrl below, which reads url; a missing extra leaves url null.
        readUrlFromIntent();

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "silviscenegroup");
        webSettings.setDatabaseEnabled(true);
        // Private app directory, created by getDir if absent, used below as the geolocation
        // permission database path.
        String dir = MyApplication.appContext.getDir("database",
                Context.MODE_PRIVATE).getPath();
        //启用地理定位
        webSettings.setGeolocationEnabled(true);
        //设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);
        //支持可放大
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件
        webSettings.setBuiltInZoomControls(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView webView, Bitmap bitmap) {
                super.onReceivedIcon(webView, bitmap);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissionsCallback callback) {
                // Grants location to whichever origin asks, for this request only: the last
                // argument false means the decision is not remembered.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        //WebView加载web资源
        webView.loadUrl(url);
        //覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String httpurl) {
                // Every branch returns true, so the WebView never handles a navigation by itself.
                // For navigation links the whole URL is percent-decoded first, so an encoded point
                // becomes plain text; then the fixed prefix is stripped and the rest is handed to
                // CommonUtils.parsePoint.
                if (httpurl.contains("GPSNavigation?destination=")) {
                    try {
                        String decode = URLDecoder.decode(httpurl, "UTF-8");
                        String replace = decode.replace("http://m.grouptrip.example/GroupMap/v2/GPSNavigation?destination=", "");
                        LatLng dst = CommonUtils.parsePoint(replace);
                        MyApplication.instance.startNavigation(dst, GroupNewWebActivity.this);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (httpurl.contains("CallFriend?mobile"))//跳转拨号
                {
                    // Unlike the navigation branch, the number is not URL-decoded; ACTION_DIAL
                    // only opens the dialer with it filled in and places no call.
                    String replace = httpurl.replace("http://m.grouptrip.example/GroupMap/v2/CallFriend?mobile=", "");
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + replace);
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    // Loading the link here keeps ordinary links inside this WebView rather than
                    // in another app.
                    webView.loadUrl(httpurl);
                    return true;
                }
                return true;
            }


            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                dismissLoadingDialogs();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);

                loadingDialog = showLoadingWithMessage("正在加载中...");
                loadingDialogs.add(loadingDialog);
            }
        });
    }

    /** 读取intent传递的参数 */
    private void readUrlFromIntent() {
        url = getIntent().getStringExtra("url");
    }

    /** 取消所有的加载中的缓冲动画 */
    private void dismissLoadingDialogs() {
        // The list is cleared after dismissing, so a later page finish does not dismiss the same
        // dialogs again.
        for (LoadingDialog dialogFragment : loadingDialogs) {
            dialogFragment.dismiss();
        }
        loadingDialogs.clear();
    }

    @JavascriptInterface
     public void activityfinish(){
        finish();
    }
}
