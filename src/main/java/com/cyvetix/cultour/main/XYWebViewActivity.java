/*
 * Hosts a web page, passed in through the "url" extra, in a WebView and turns certain link clicks
 * into native screens. Keyword links open the add-plan screen with the current start city. The
 * app-download link opens either login or a travel-diary notice dialog. On the keyword page, a
 * location fix is matched against the bundled city list to replace the default start city. Each
 * page start sets the title from a "title" query part and may stack a loading dialog that the
 * page-finished callback dismisses, while file inputs that ask for capture launch the camera or
 * recorder and onActivityResult hands the result back to the waiting page.
 */
package com.cyvetix.cultour.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.i;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.City3;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.FileUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XYWebViewActivity extends BaseSubActivity implements View.OnClickListener {
    private WebView webView;
    private LoadingDialog loadingDialog;
    private ImageButton backButton;
    private TextView titleView;
    private RelativeLayout topLayout;
    /**
     * Every loading dialog shown at a page start is kept here until the next page finish dismisses
     * and clears them all, so several starts before one finish leave no dialog open.
     */
    private List<LoadingDialog> loadingDialogs = new ArrayList<>();
    private boolean isGldsSite = false;
    private BDLocationListener locationListener;
    /**
     * Default start city sent to the add-plan screen; startId and startName are replaced together,
     * and only when a location fix matches a bundled city.
     */
    private String startId = "551b421f-6e5a-4580-aac8-f4758c701fb1";
    private String startName = "福州市";
    private ValueCallback<Uri> fileUploadMessage;
    private ValueCallback<Uri[]> fileUploadMessagesAboveL;
    private String cameraPhotoPath;
    /**
     * Page callbacks waiting on a capture launched by the chrome client; each is answered once in
     * onActivityResult and then nulled, so a later result cannot reach an old callback.
     */
    private ValueCallback<Uri> uploadMessage = null;
    private ValueCallback<Uri[]> uploadMessageAboveL = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_normal_webview;
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("悦途行程");
        webView = (WebView) findViewById(R.id.webview);
        topLayout = (RelativeLayout) findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        ViewUtils.setStatusBarTransparent(this, topLayout, 3, true);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        if (url.contains("glds2018.travelsite.example")) {
            isGldsSite = true;
        }
        // Only the keyword page needs a start city, so location is requested just for it; until a
        // fix arrives, a keyword link clicked early still carries the defaults.
        if (url.startsWith("http://m.travelsite.example/Sys/KeyWord.html?")) {
            locationListener = new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    locationClient.stop();
                    // Only GPS or network fixes are used; any other result type leaves the default
                    // start city untouched.
                    if (bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {

                        String locatedCity = bdLocation.getCity();
                        List<City> citys = new ArrayList<>();
                        citys.addAll(loadCityList());
                        // The first city whose name is contained in the located name wins,
                        // scanning in the sorted order from convertToCities; a located name "AB"
                        // matches an entry named "A", and a later entry "AB" is never reached.
                        for (int i = 0; i < citys.size(); i++) {
                            City city = citys.get(i);
                            if (locatedCity.contains(city.getName())) {
                                startName = city.getName();
                                startId = city.getId();
                                break;
                            }
                        }
                    }

                }

            };
            startLocation2(locationListener);
        }
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptEnabled(true);   //可用JS
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //设置是否允许通过javascript打开窗口
        webView.getSettings().setAllowFileAccess(true); //设置可以访问文件
        webView.getSettings().setSupportZoom(true); //设置支持缩放
        webView.getSettings().setBuiltInZoomControls(true); //启用内置缩放控件
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //设置是否允许通过javascript打开窗口
        // JavaScript, DOM storage and database support are on for the HTML5 pages; this cache mode
        // serves a cached copy before going to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled(true); //设置适应Html5
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            // 设置跳转的时候url字段为我们指定的字段的时候不跳转
            public boolean shouldOverrideUrlLoading(WebView view, String httpurl) {

                // Returning true for every URL means the WebView never navigates on its own:
                // destiId keyword links open AddCultureTravelPlanActivity instead of loading, the
                // download page becomes a native flow, and any other URL is loaded explicitly into
                // this view.
                if (httpurl.contains("http://m.travelsite.example/Sys/KeyWord.html?destiId")) {
                    Intent intent2 = new Intent(XYWebViewActivity.this, AddCultureTravelPlanActivity.class);
                    intent2.putExtra("startId", startId);
                    intent2.putExtra("startName", startName);
                    intent2.putExtra("url", httpurl);
                    startActivity(intent2);
                } else if (httpurl.equals("http://m.travelsite.example/Sys/app_down.html")) {

                    // An empty user id means no one is logged in, so login is opened instead of
                    // the diary notice.
                    if (MyApplication.userId.isEmpty()) {
                        Intent intent2 = new Intent(XYWebViewActivity.this, LoginActivity.class);
                        startActivity(intent2);
                    } else {
                        View attentionView = LayoutInflater.from(XYWebViewActivity.this).inflate(R.layout.travel_diary_attention_view, null);
                        AlertDialog dialog = DialogUtils
                                .createDialogBuilder(XYWebViewActivity.this)
                                .setTitle("“发游记”须知：")
                                .setView(attentionView)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(XYWebViewActivity.this, TravelDiaryEditActivity.class);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    // Cancel only closes the dialog; no screen is opened.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create();
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();
                    }

                } else {
                    view.loadUrl(httpurl);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //加载完毕后取消所有显示的dialog
                dismissLoadingDialogs();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                //页面开始加载时根据url设置标题，并显示加载框
                try {
                    // Decoding first makes an encoded title readable; a malformed % escape makes
                    // decode throw IllegalArgumentException and the raw URL is used instead, while
                    // UTF-8 is a required charset, so the other catch is not expected to run.
                    String s = URLDecoder.decode(url, "UTF-8");
                    updateTitleFromUrl(s);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    updateTitleFromUrl(url);
                }

                // A loading dialog appears only for URLs containing "travelsite", and it is
                // tracked so onPageFinished can dismiss it.
                if (url.contains("travelsite")) {
                    loadingDialog = showLoadingWithMessage("加载中...");
                    loadingDialogs.add(loadingDialog);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Pages with certificate errors are not shown: the handler cancels the load rather
                // than proceeding.
                sslErrorHandler.cancel();
            }
        });
    }

    //将assets目录下的json文件读取成List<City>
    private List<City> loadCityList() {
        // Reads the asset in 1024-char chunks as UTF-8, then parses it into City3 with Gson; on an
        // IOException the list is empty, so the location match finds no city and the defaults
        // stay.
        StringBuilder sb = new StringBuilder();
        List<City> cities;
        try (InputStream in = getAssets().open("city2.json")) {
            InputStreamReader reader = new InputStreamReader(in, "utf-8");
            char[] buf = new char[1024];
            int len;
            while ((len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
            Gson mGson = new Gson();
            City3 city3 = mGson.fromJson(sb.toString(), City3.class);
            List<City3.CityListBean> cityList = city3.getCityList();
            cities = convertToCities(cityList);
        } catch (IOException e) {
            cities = new ArrayList<>();
            e.printStackTrace();
        }
        return cities;
    }

    /**
     * Copies ID, KINDNAME and PINYIN from each bean into a new City, then sorts with
     * Collections.sort, so City's compareTo decides the order the location match scans.
     */
    private List<City> convertToCities(List<City3.CityListBean> cityList) {
        List<City> newList = new ArrayList<>();
        for (int i = 0; i < cityList.size(); i++) {
            City city = new City();
            City3.CityListBean cityListBean = cityList.get(i);
            String cityId = cityListBean.getID();
            String cityName = cityListBean.getKINDNAME();
            city.setName(cityName);
            city.setPinyin(cityListBean.getPINYIN());
            city.setId(cityId);

            newList.add(city);
        }
        Collections.sort(newList);
        return newList;
    }

    /**
     * Every ?- or &-separated part containing "title" sets the title, so the last one wins. For
     * "...?id=3&title=Tour" the title becomes "Tour". Without "title" anywhere, the default
     * heading is restored.
     */
    private void updateTitleFromUrl(String url) {
        // onPageStarted passes the decoded URL, so an encoded "&" inside a value has already
        // become a separator by the time it is split.
        if (url.contains("title")) {
            String[] strs = url.split("[?&]");
            for (int i = 0; i < strs.length; i++) {
                if (strs[i].contains("title")) {
                    String title = strs[i].replace("title=", "");
                    titleView.setText(title);
                }
            }
        } else {
            titleView.setText("悦途行程");
        }

    }


    /**
     * Clearing after dismissing keeps closed dialogs out of the list, so each page finish
     * dismisses only the dialogs shown since the last one.
     */
    private void dismissLoadingDialogs() {
        for (LoadingDialog dialogFragment : loadingDialogs) {
            dialogFragment.dismiss();
        }
        loadingDialogs.clear();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy() and the field is nulled so the
        // null check guards a repeat call; super.onDestroy() runs last.
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView=null;
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // The toolbar back button and the system back key both close the activity instead of
        // stepping back through the web history.
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Target Uris of the last capture launched; onActivityResult falls back to them because the
     * capture app writes to EXTRA_OUTPUT and may return no data.
     */
    private Uri videoCaptureUri = null;
    private Uri imageCaptureUri = null;
    private WebChromeClient chromeClient = new WebChromeClient() {
        //5.0之前的文件选择，需要拍摄时启动录像机或相机
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            // Pre-5.0 path: a non-empty capture attribute means the page asked for the camera, and
            // the callback is stored only if a capture activity actually started.
            boolean takeCamera = !TextUtils.isEmpty(capture);
            if (acceptType != null && acceptType.contains("video") && takeCamera && startVideoCapture()) {
                XYWebViewActivity.this.uploadMessage = uploadFile;
            } else if (acceptType != null && acceptType.contains("image") && takeCamera && startImageCapture()) {
                XYWebViewActivity.this.uploadMessage = uploadFile;
            }
        }

        //5.0及以后的文件选择，需要拍摄时启动录像机或相机
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            boolean takeCamera = fileChooserParams.isCaptureEnabled();
            String[] strings = fileChooserParams.getAcceptTypes();
            if (strings != null && strings.length > 0) {
                boolean isVideo = false;
                for (String t : strings) {
                    if (t.contains("video")) {
                        isVideo = true;
                        break;
                    }
                }
                if (isVideo && takeCamera && startVideoCapture()) {
                    XYWebViewActivity.this.uploadMessageAboveL = filePathCallback;
                    return true;
                }
                boolean isImage = false;
                for (String t : strings) {
                    if (t.contains("image")) {
                        isImage = true;
                        break;
                    }
                }
                if (isImage && takeCamera && startImageCapture()) {
                    XYWebViewActivity.this.uploadMessageAboveL = filePathCallback;
                    return true;
                }
            }
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    };

    //启动录像机
    private boolean startVideoCapture() {
        // Returns false when the camera permission is missing, no app resolves the intent, or the
        // launch throws. The file is named <current millis>.mp4 in the external cache, or in the
        // internal cache when the external one is unmounted or null.
        boolean isSuccess = true;
        File mediaStorageDir = null;
        // First try the external storage directory
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mediaStorageDir = getExternalCacheDir();
        }
        if (mediaStorageDir == null) {
            // Fall back to the internal storage directory
            mediaStorageDir = getCacheDir();
        }
        File mediaFile = new File(mediaStorageDir, "" + System.currentTimeMillis() + ".mp4");
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        // From API 24 up (strictly above M) a content Uri from the app's FileProvider is passed
        // with a read grant; older versions pass a plain file Uri.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            videoCaptureUri = FileProvider.getUriForFile(this, (this.getPackageName() + ".fileprovider"), mediaFile);//通过FileProvider创建一个content类型的Uri
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoCaptureUri);
            takeVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            videoCaptureUri = Uri.fromFile(mediaFile);
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoCaptureUri);
            takeVideoIntent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        // The Uri is built before the permission check, so videoCaptureUri changes even when the
        // launch is refused.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            PackageManager packageManager = getPackageManager();
            if (takeVideoIntent.resolveActivity(packageManager) != null) {
                try {
                    // Request code 848 marks a video capture for onActivityResult.
                    startActivityForResult(takeVideoIntent, 848);
                } catch (Exception e) {
                    e.printStackTrace();
                    isSuccess = false;
                }
            } else {
                isSuccess = false;
            }
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    //启动相机获取图片
    private boolean startImageCapture() {
        // Same steps as startVideoCapture with a .jpg file, imageCaptureUri and request code 846,
        // and the same three failures return false.
        boolean isSuccess = true;
        File mediaStorageDir = null;
        // First try the external storage directory
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mediaStorageDir = getExternalCacheDir();
        }
        if (mediaStorageDir == null) {
            // Fall back to the internal storage directory
            mediaStorageDir = getCacheDir();
        }
        File mediaFile = new File(mediaStorageDir, "" + System.currentTimeMillis() + ".jpg");
        Intent takeImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            imageCaptureUri = FileProvider.getUriForFile(this, (this.getPackageName() + ".fileprovider"), mediaFile);
            takeImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
            takeImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageCaptureUri = Uri.fromFile(mediaFile);//设置Uri
            takeImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
            takeImageIntent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            PackageManager packageManager = getPackageManager();//产生一个PackageManager对象
            if (takeImageIntent.resolveActivity(packageManager) != null) {
                try {
                    startActivityForResult(takeImageIntent, 846);
                } catch (Exception e) {
                    e.printStackTrace();
                    isSuccess = false;
                }
            } else {
                isSuccess = false;
            }
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        i.a("BaseActivity", "onActivityResult");
        // Codes 848 and 846 answer captures from the chrome client: video prefers the Uri returned
        // in data and falls back to videoCaptureUri, images use imageCaptureUri only, and a non-OK
        // result leaves uri null, which the page receives as a cancel.
        if (requestCode == 848 || requestCode == 846) {
            Uri uri = null;
            if (requestCode == 848) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        uri = data.getData();
                    }
                    if (uri == null) {
                        uri = videoCaptureUri;
                    }
                }
            }
            if (requestCode == 846) {
                if (resultCode == RESULT_OK) {
                    uri = imageCaptureUri;
                }
            }
            // The callback answered depends on the API level, matching the chooser method the
            // WebView called on that level; it is nulled after answering.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (uploadMessageAboveL != null) {
                    if (uri != null) {
                        uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                    } else {
                        uploadMessageAboveL.onReceiveValue(null);
                    }
                    uploadMessageAboveL = null;
                }
            } else {
                if (uploadMessage != null) {
                    if (uri != null) {
                        uploadMessage.onReceiveValue(uri);
                    } else {
                        uploadMessage.onReceiveValue(null);
                    }
                    uploadMessage = null;
                }
            }
        } else if (requestCode == 2) {
            if (fileUploadMessage != null) {
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (result != null) {
                    String path = FileUtils.getPath(this, result);
                    if (!TextUtils.isEmpty(path)) {
                        result = Uri.parse("file:///" + path);
                    }
                }
                fileUploadMessage.onReceiveValue(result);
                fileUploadMessage = null;
            }
        } else if (requestCode == 1 && fileUploadMessagesAboveL != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    if (cameraPhotoPath != null) {
                        i.a("camera_photo_path", cameraPhotoPath);
                        results = new Uri[]{Uri.parse(cameraPhotoPath)};
                    }
                } else {
                    String dataString = data.getDataString();

                    i.a("camera_dataString", dataString);

                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            fileUploadMessagesAboveL.onReceiveValue(results);
            fileUploadMessagesAboveL = null;
        } else {
            // Any other request code goes to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
