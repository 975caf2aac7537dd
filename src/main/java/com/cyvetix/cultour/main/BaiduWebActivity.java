/*
 * Looks up a Baidu place by uid and shows its detail page in a web view. start puts the uid in the
 * intent; onCreate builds the title bar and web view, shows a loading dialog and starts the detail
 * search. The answer comes to poiSearchListener, which dismisses the dialog and either loads the
 * detail address under the place name or shows a toast. onDestroy releases the search and the web
 * view.
 */
package com.cyvetix.cultour.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 百度地点详情页
 * Places picked from the Baidu map have a hyphen-free uid instead of one of the app's own ids. This
 * screen looks the uid up with a POI detail search and shows the place's detail page, with the
 * place name as the title.
 */
public class BaiduWebActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private RelativeLayout topLayout;
    private TextView titleView;
    private ImageButton backButton;
    private FrameLayout container;
    /**
     * Created in onCreate and kept so onDestroy can destroy it.
     */
    private PoiSearch poiSearch;

    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, BaiduWebActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_web_activiity);

        backButton = findViewById(R.id.ib_back);
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setOnClickListener(this);
        topLayout = findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        titleView = findViewById(R.id.tv_title);
        container = findViewById(R.id.fl);
        ViewUtils.setStatusBarTransparent(this, topLayout, 1, true);

        // Built in code and added to the frame, so onDestroy can detach it from the container
        // before destroying it.
        webView = new WebView(this);
        container.addView(webView);
        // Wide viewport with overview mode fits the page to the screen width; JavaScript and DOM
        // storage let the page's scripts run and keep local data.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link, including ones leaving the detail page, opens in this web view
                // instead of an outside browser.
                view.loadUrl(url);
                return true;
            }
        });

        // Dismissed only in onGetPoiDetailResult(PoiDetailResult), the one callback here that
        // handles the answer.
        loadingDialog = showLoading();
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
        // The uid is the one put in by start.
        poiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(getIntent().getStringExtra("uid")));
    }

    private OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            loadingDialog.dismiss();
            // Needs both a clean error code and a detail address; any other answer, such as no
            // place for the uid, gives the toast and leaves the page blank.
            if (result.error == SearchResult.ERRORNO.NO_ERROR && result.getDetailUrl() != null) {
                titleView.setText(result.getName());
                webView.loadUrl(result.getDetailUrl());
            } else {
                CommonUtils.showToastText(mActivity, "未找到该地点的详情");
            }
        }

        // Answers delivered through this overload change nothing on screen.
        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult result) {
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult result) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The search is released, then the web view is detached from its container before destroy,
        // and the field is cleared.
        poiSearch.destroy();
        container.removeAllViews();
        webView.destroy();
        webView = null;
    }
}
