/*
 * Opens the group map page for the intent's "group_id" and tracks the device position for it.
 * initData shows a one-time hint, builds the notification the location client shows in foreground
 * mode, configures the WebView and its "silviscenegroup" bridge, then calls initLocation.
 * initLocation fetches the reporting interval, creates and configures locationClient, and only
 * then loads the page, so the page's startLocation and stopLocation calls find a client. Each
 * usable fix is uploaded with action MyLocationRange, and a "1" reply runs the page's
 * MapRefresh(). onDestroy stops the client and unregisters the listener.
 */
package com.cyvetix.cultour.main.group_footprint;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ab.f.i;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.utils.CommonUtils;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 群组入口
 */
public class GroupWebActivity extends BaseSubActivity {

    /** The group map's own site: only its pages get the native interface and the location. */
    private static final String GROUP_MAP_HOST = "m.grouptrip.example";

    private WebView webView;

    /**
     * Read once from the intent and sent as groupId in the page address that initLocation builds.
     */
    private String groupId;

    /**
     * Opened by initLocation before the interval request and dismissed when a page finishes
     * loading.
     */
    private LoadingDialog loadingDialog;

    /**
     * Stays null until the interval request returns, which is why every use checks for null first.
     */
    private LocationClient locationClient;
    private boolean locationStarted = false;
    /**
     * Built in initData and passed to enableLocInForeground when the page starts location.
     */
    private Notification notification;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_group_web;
    }

    @Override
    protected void initViews() {

        webView = (WebView) findView(R.id.webview);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {

        groupId = getIntent().getStringExtra("group_id");
        // The flag reads as true when absent and is written false at once, so the hint shows on
        // the first entry and not after, as long as the stored flag is kept.
        boolean isFirst = PreferenceUtils.getBoolean(mActivity, "isFirstEnterGroupWeb", true);
        if (isFirst) {
            PreferenceUtils.putBoolean(mActivity, "isFirstEnterGroupWeb", false);
            CommonUtils.showToastText(GroupWebActivity.this, "请前往“设置”允许该应用在后台运行，享受更详细的轨迹定位服务");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification is shown only in a channel.
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("location", "后台定位", NotificationManager.IMPORTANCE_DEFAULT));
            // The channel id "location" given to the builder must match the channel created just
            // above.
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), "location")
                    .setContentTitle("望路行程")
                    .setContentText("正在后台定位")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setAutoCancel(true);
            notification = builder.build();
        } else {
            // Before Android 8, tapping the notification reopens this activity through the pending
            // intent; the channel branch sets no content intent.
            Notification.Builder builder = new Notification.Builder(this);
            Intent nfIntent = new Intent(this, GroupWebActivity.class);
            builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0)) // 设置PendingIntent
                    .setContentTitle("望路行程")                                      // 设置下拉列表中的标题
                    .setSmallIcon(R.drawable.ic_launcher)                           // 设置状态栏内的小图标
                    .setContentText("正在后台定位")                                     // 设置上下文内容
                    .setWhen(System.currentTimeMillis());                           // 设置该通知发生的时间
            notification = builder.build(); // 获取构建好的Notification
        }
        // Applies to the notification from either branch.
        notification.defaults = Notification.DEFAULT_SOUND;

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "silviscenegroup");
        webSettings.setDatabaseEnabled(true);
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
                // Grants location only when the origin's host equals GROUP_MAP_HOST and never
                // remembers the decision; an origin on another host, or one that parses with no
                // host, is denied.
                callback.invoke(origin, GROUP_MAP_HOST.equals(Uri.parse(origin).getHost()), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

        });

        initLocation();


        //覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使群组地图本站的网页用WebView打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String httpurl) {
                // Other sites open in the browser, away from the native interface.
                if (!GROUP_MAP_HOST.equals(Uri.parse(httpurl).getHost())) {
                    // Returning true after handing the address to an ACTION_VIEW activity keeps
                    // this WebView from also loading it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(httpurl)));
                    return true;
                }
                // Same-host links load in this WebView, and returning true keeps the WebView from
                // loading them a second time on its own.
                webView.loadUrl(httpurl);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismisses only when getFragmentManager is non-null, which skips a dialog that is
                // not attached.
                if (loadingDialog != null && loadingDialog.getFragmentManager() != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }
        });

    }

    private void initLocation() {
        loadingDialog = showLoadingWithMessage("加载中...");
        ApiClient.getInstance().getAjaxApi().getGroupIntervalTime().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Default of 60000 ms, used when the body is null: on an error status or, through
                // onFailure, when the request fails.
                int interval = 60000;
                if (response.body() != null) {
                    // The body is taken as milliseconds for setScanSpan below: a body of "30000"
                    // asks for a fix about every 30 s.
                    interval = Integer.valueOf(response.body());
                }
                // Created here, not in initData, because the scan span is known only once the
                // interval request ends; the client is configured but not started, which waits for
                // the page to call startLocation.
                locationClient = new LocationClient(GroupWebActivity.this);
                //声明LocationClient类
                locationClient.registerLocationListener(locationListener);
                //注册监听函数
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                option.setCoorType("bd09ll");
                option.setScanSpan(interval);
                option.setIsNeedAddress(true);
                option.setIsNeedLocationDescribe(true);
                locationClient.setLocOption(option);

                // Loading the page last means its scripts can reach startLocation only after
                // locationClient exists.
                webView.loadUrl("http://" + GROUP_MAP_HOST + "/GroupMap/Home/Index?memeberId=" + MyApplication.userId + "&groupId=" + groupId);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Without the interval the page still loads, with the default one.
                onResponse(call, Response.<String>success(null));
            }
        });
    }

    /**
     * 定位SDK监听函数
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only network and GPS fixes are used; other location types are ignored.
            if (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeGpsLocation) {
                i.c(GroupWebActivity.this, location.getRadius() + "      " + location.getAddrStr());
                // Fixes without an address string are skipped. The address sent is province, city,
                // district and street joined with no separators.
                if (!TextUtils.isEmpty(location.getAddrStr())) {
                    LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                    String address = location.getProvince() + location.getCity() + location.getDistrict() + location.getStreet();
                    uploadLocation(point, address, location.getRadius());
                }
            }
        }

    };

    /**
     * 上传当前位置信息
     */
    private void uploadLocation(LatLng point, String address, float radius) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "MyLocationRange");
        params.put("memberId", MyApplication.userId);
        // Longitude comes before latitude, as in the WKT point form: latitude 30.5 and longitude
        // 114.3 give "POINT (114.3 30.5)".
        params.put("geo", "POINT (" + point.longitude + " " + point.latitude + ")");
        params.put("address", address);
        // radius is the fix's accuracy radius from getRadius, sent as text such as "35.0".
        params.put("errorRange", "" + radius);

        ApiClient.getInstance().getAjaxApi().getGroupRecords(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only a "1" reply makes the page redraw its map through MapRefresh(). A failed
                // upload is dropped without retry, and the next fix sends a fresh one.
                if (response.body() != null && response.body().equals("1")) {
                    webView.evaluateJavascript("MapRefresh()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            logResult(s);
                        }

                        public void logResult(String result) {
                            i.c(GroupWebActivity.this, result);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is null if the interval request never returned. It is stopped only if
        // running, and the listener is unregistered either way.
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stop();
                locationClient.disableLocInForeground(true);
            }
            locationClient.unRegisterLocationListener(locationListener);
        }
    }

    @JavascriptInterface
    public void activityfinish() {
        finish();
    }

    // 开启后台定位
    @JavascriptInterface
    public int startLocation() {
        // A second call while the client runs changes nothing, and a call before the client exists
        // does nothing; in every case the page gets 1.
        if (locationClient != null) {
            if (!locationClient.isStarted()) {
                // Enters foreground mode with notification id 1 and the notification from initData
                // before starting, so fixes can go on while the app is in the background.
                locationClient.enableLocInForeground(1, notification);
                locationClient.start();
            }
        }
        return 1;
    }

    @JavascriptInterface
    public int stopLocation() {
        // Mirrors startLocation: it stops the client and leaves foreground mode only if the client
        // is running, and it returns 1 in every case.
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stop();
                locationClient.disableLocInForeground(true);// 关闭前台定位服务
            }
        }
        return 1;
    }


}
