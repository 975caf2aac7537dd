/*
 * Shows a web page whose full URL arrives in the "url" extra, and intercepts its navigation. Links
 * to the keyword page that carry a destiId open AddCultureTravelPlanActivity with a start city.
 * One app-download link leads to login or to a travel-diary notice dialog, and every other link
 * loads in place. For the keyword page, a located city is first matched against the city2.json
 * asset to replace the default start id and name. Page starts set the title from a "title" query
 * part and track loading dialogs that page finish dismisses, while web file inputs launch a
 * chooser whose result onActivityResult hands back to the pending callback.
 */
package com.cyvetix.cultour.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

/**
 * 一般网页（传过来的是完整的连接）
 */
public class NormalWebViewActivity extends BaseSubActivity implements View.OnClickListener {
    /**
     * Set to null in onDestroy, so no other method may use it after the activity is destroyed.
     */
    private WebView webView2;
    /**
     * Holds the plain absolute path after createImageFile, then the same path with a "file:"
     * prefix once onShowFileChooser attaches the file. The prefixed form is what onActivityResult
     * parses when the camera returns no data.
     */
    private String cameraPhotoPath;
    private ImageButton backImage;
    private TextView titleText;
    private LoadingDialog loadingDialog;
    /**
     * Each matching page start adds one dialog, so several can be open when page starts outnumber
     * finishes. dismissLoadingDialogs closes them all at once.
     */
    private List<LoadingDialog> loadingDialogs;
    /**
     * Pending callback from openFileChooser, answered under request code 2 and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * True when the start URL contains the event host; leaving the last history page then opens
     * MainContentActivity before finishing.
     */
    private boolean fromGlds = false;
    /**
     * Pending callback from onShowFileChooser, answered under request code 1 and then cleared.
     */
    private ValueCallback<Uri[]> mFilePathCallbackArray;
    private RelativeLayout topLayout;
    /**
     * Default start city id and name sent to AddCultureTravelPlanActivity; they are replaced only
     * if a location fix matches a city in the asset list.
     */
    private String startId = "551b421f-6e5a-4580-aac8-f4758c701fb1";
    private String startName = "福州市";
    private BDLocationListener locationListener;

    /**
     * The list is created here so it exists before the first onPageStarted adds to it.
     */
    public NormalWebViewActivity() {
        loadingDialogs = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_normal_webview;
    }

    @Override
    protected void initViews() {
        backImage = (ImageButton) findViewById(R.id.ib_back); // 返回按钮
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title); // 页面标题
        titleText.setText("望路行程");
        webView2 = (WebView) findViewById(R.id.webview); // 网页加载
        topLayout = (RelativeLayout) findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        ViewUtils.setStatusBarTransparent(this, topLayout, 3, true);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The extra must be present: url is dereferenced on the next line without a null check.
        String url = intent.getStringExtra("url"); // 获取待加载的页面链接
        if (url.contains("event.travelsite.example")) {
            fromGlds = true;
        }
        // Location is started only when the page opened is the keyword page, since only its links
        // pass a start city on.
        if (url.startsWith("http://m.travelsite.example/Sys/KeyWord.html?")) {
            locationListener = new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // The stop comes before the result is checked, so it also runs when the fix
                    // failed.
                    locationClient.stop();
                    // Only GPS and network fixes count as success; any other type keeps the
                    // default start city.
                    if (bdLocation.getLocType() != BDLocation.TypeGpsLocation && bdLocation.getLocType() != BDLocation.TypeNetWorkLocation) {
                        //定位失败
                    } else {
                        //定位成功
                        String locatedCity = bdLocation.getCity();
                        List<City> citys = new ArrayList<City>();
                        citys.addAll(loadCities());
                        // The first city whose name occurs inside the located city name wins, in
                        // the order toCityList sorted them. For example, a located "福州市" matches a
                        // list entry "福州" and copies its id and name.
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
            // The listener is registered before the page loads, so a fix can update the start city
            // before the user taps a destiId link.
            startLocation2(locationListener);
        }


        webView2.loadUrl(url); // 开始加载
        webView2.getSettings().setJavaScriptEnabled(true); // 启用js
        webView2.getSettings().setUseWideViewPort(true); // 将图片调整到适合webview的大小
        webView2.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕大小
        webView2.getSettings().setSupportZoom(true);  //支持缩放，默认为true。是下面那个的前提。
        webView2.getSettings().setBuiltInZoomControls(true);  //设置内置的缩放控件。若为false，则该WebView不可缩放
        webView2.getSettings().setSavePassword(false); // 不保存密码
        webView2.getSettings().setJavaScriptEnabled(true); //设置是否允许执行js
        webView2.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //设置是否允许打开新窗口
        webView2.getSettings().setAllowFileAccess(false); //设置是否允许访问文件
        webView2.getSettings().setSupportZoom(true); //设置是否允许缩放
        webView2.getSettings().setBuiltInZoomControls(true);
        webView2.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it has expired, and goes to the
        // network only when nothing is cached.
        webView2.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView2.getSettings().setDomStorageEnabled(true);
        webView2.getSettings().setDatabaseEnabled(true);
        webView2.getSettings().setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        // chromeClient is a field initializer, so it is already built when initData runs.
        webView2.setWebChromeClient(chromeClient);

        // 添加一个加载时的自定义dialog
        webView2.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String httpurl) {
                // startId and startName are read at tap time, so they still hold the defaults if
                // location has not answered or has failed.
                if (httpurl.contains("http://m.travelsite.example/Sys/KeyWord.html?destiId")) {
                    Intent intent = new Intent(NormalWebViewActivity.this, AddCultureTravelPlanActivity.class);
                    intent.putExtra("startId", startId);
                    intent.putExtra("startName", startName);
                    intent.putExtra("url", httpurl);
                    startActivity(intent);
                } else if (httpurl.equals("http://m.travelsite.example/Sys/app_down.html")) {
                    // An empty userId is treated as logged out and sends the user to LoginActivity
                    // instead of the dialog.
                    if (MyApplication.userId.isEmpty()) {
                        Intent intent = new Intent(NormalWebViewActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        View attentionView = LayoutInflater.from(NormalWebViewActivity.this).inflate(R.layout.travel_diary_attention_view, null);
                        AlertDialog mDialog = DialogUtils.createDialogBuilder(NormalWebViewActivity.this)
                                .setTitle("“发游记”须知：").setView(attentionView)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button opens the editor; the negative
                                        // button just closes the dialog.
                                        Intent intent = new Intent(NormalWebViewActivity.this, TravelDiaryEditActivity.class);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .create();
                        Window win = mDialog.getWindow();
                        win.setGravity(Gravity.CENTER);
                        mDialog.show();
                    }
                } else { // 页面内跳转
                    view.loadUrl(httpurl);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires once per finished load and closes every dialog opened by preceding page
                // starts, not just the latest one.
                dismissLoadingDialogs();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                try {
                    // The URL is percent-decoded so that an encoded title query value shows as
                    // readable text. URLDecoder throws IllegalArgumentException on a malformed
                    // escape, and the raw URL is then used instead.
                    String url2 = URLDecoder.decode(url, "UTF-8");
                    updateTitle(url2);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    updateTitle(url);
                }
                // Only URLs containing "travelsite" get a dialog. The loadingDialog field keeps
                // just the newest one; the list is what gets dismissed.
                if (url.contains("travelsite")) { // 添加加载中效果
                    loadingDialog = showLoadingWithMessage("加载中...");
                    loadingDialogs.add(loadingDialog);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Every SSL error cancels the load, so a page with a certificate problem is not
                // shown.
                sslErrorHandler.cancel();
            }
        });

    }

    /**
     * Reads the whole asset as UTF-8 in 1024-char chunks and parses it with Gson into City3, then
     * converts it. The finally block closes the stream on both the early return and the failure
     * path.
     */
    private List<City> loadCities() {
        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        List<City> citiesList = new ArrayList<>();
        try {
            is = getAssets().open("city2.json");
            InputStreamReader reader = new InputStreamReader(is, "utf-8");
            char[] buffer = new char[1024];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
            Gson mGson = new Gson();
            City3 city3 = mGson.fromJson(sb.toString(), City3.class);
            List<City3.CityListBean> cityLists = city3.getCityList();
            return toCityList(cityLists);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException, so callers get an empty list and the location match
        // finds nothing.
        return citiesList;
    }

    /**
     * Copies ID, KINDNAME and PINYIN of each entry into a City. The sort uses City's own ordering,
     * which decides which city the location loop tries first.
     */
    private List<City> toCityList(List<City3.CityListBean> cityLists) {
        List<City> citiesList = new ArrayList<>();
        for (int i = 0; i < cityLists.size(); i++) {
            City city = new City();
            City3.CityListBean cityListBean = cityLists.get(i);
            String cityId = cityListBean.getID();
            String cityName = cityListBean.getKINDNAME();
            String cityPinyin = cityListBean.getPINYIN();
            city.setName(cityName);
            city.setPinyin(cityPinyin);
            city.setId(cityId);
            citiesList.add(city);
        }
        Collections.sort(citiesList);
        return citiesList;
    }

    /**
     * 根据地址更改标题
     *
     * @param url
     */
    private void updateTitle(String url) {
        // Every ?- or &-separated part containing "title" sets the heading with "title=" removed, so
        // if several match, the last one wins; URLs without "title" reset the default heading.
        if (url.contains("title")) {
            // Splitting on '?' or '&' turns "…/p.html?a=1&title=Tour" into ["…/p.html", "a=1",
            // "title=Tour"], and the heading becomes "Tour".
            String[] strs = url.split("[?&]");
            for (int i = 0; i < strs.length; i++) {
                if (strs[i].contains("title")) {
                    // Every "title=" inside the part is removed, and any part that merely contains
                    // "title" also matches. For example, "subtitle=x" yields "subx".
                    String title = strs[i].replace("title=", "");
                    titleText.setText(title);
                }
            }
        } else {
            titleText.setText("望路行程");
        }

    }

    /**
     * Clearing after dismissing leaves an empty list, so a later page finish only closes dialogs
     * opened after this call.
     */
    private void dismissLoadingDialogs() {
        for (LoadingDialog fragment : loadingDialogs) {
            fragment.dismiss();
        }
        loadingDialogs.clear();
    }

    /**
     * 使用完后释放
     */
    @Override
    protected void onDestroy() {
        // Loading is stopped and history and cache are cleared first, and the view is detached
        // from its parent before destroy. Nulling the field afterwards makes a second pass skip
        // this block.
        if (webView2 != null) {
            webView2.stopLoading();
            webView2.clearHistory();
            webView2.clearCache(true);
            if (webView2.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView2.getParent()).removeView(webView2);
            }
            webView2.destroy();
            webView2 = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // With web history, one page is stepped back instead of leaving. Without history, the
        // activity finishes, going to MainContentActivity first if it was opened from the event
        // site.
        if (v.getId() == R.id.ib_back) {
            if (webView2.canGoBack()) {
                if (webView2.getUrl().equals("https://admin.travelsite.example/Activity/UpGLDSPic.aspx")) {
                    webView2.goBackOrForward(-1);
                } else {
                    webView2.goBack();
                }
            } else {
                if (fromGlds) {
                    Intent intent = new Intent(this, MainContentActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        }
    }


    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // make sure there is no existing message
            i.a("BaseActivity", "onShowFileChooser");
            // A still-pending earlier request is answered with null before its reference is
            // overwritten by the new callback.
            if (mFilePathCallbackArray != null) {
                mFilePathCallbackArray.onReceiveValue(null);
            }
            mFilePathCallbackArray = filePathCallback;

            // The camera intent is offered only if some activity resolves it.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    // createImageFile returns a File even when creation fails, so photoFile stays
                    // null only if it throws.
                    photoFile = createImageFile();
                    // At this point cameraPhotoPath holds the unprefixed path just set by
                    // createImageFile.
                    takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
                } catch (Exception ex) {
                    // Error occurred while creating the File
                    i.c("WebViewSetting", "Unable to create Image File" + ex);
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The "file:" prefix lets Uri.parse in onActivityResult yield a file URI.
                    cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                    System.out.println(cameraPhotoPath);
                } else {
                    // Without a target file the camera option is dropped and only the gallery
                    // picker remains.
                    takePictureIntent = null;
                }
            }
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
                System.out.println(takePictureIntent);
            } else {
                intentArray = new Intent[0];
            }

            // The chooser offers image picking as its main intent and the camera as an extra
            // initial choice. Request code 1 routes the result to the array callback.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            startActivityForResult(chooserIntent, 1);
            // Returning true tells the WebView that mFilePathCallbackArray will be answered later.
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            i.a("BaseActivity", "openFileChooser3");
            // Single-file variant: gallery only, under request code 2, with no camera option.
            mUploadMessage = uploadMsg;

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");
            startActivityForResult(Intent.createChooser(contentSelectionIntent, "Image Chooser"), 2);
        }

    };


    @Override
    public void onBackPressed() {
        if (webView2.canGoBack()) {
            if (webView2.getUrl().equals("http://event.travelsite.example/Mobile/Home/Apply")) {
                webView2.goBackOrForward(-1);
            } else {
                webView2.goBack();
            }
        } else {
            if (fromGlds) {
                Intent intent = new Intent(this, MainContentActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * Always targets the same tmp.png in the external storage root, so each capture overwrites the
     * previous one. A failed createNewFile is only printed.
     */
    @SuppressLint("SdCardPath")
    private File createImageFile() {
        // 创建存放相机图片的文件
        File imageFile = new File(Environment.getExternalStorageDirectory() + "/",
                "tmp.png");
        cameraPhotoPath = imageFile.getAbsolutePath();
        if (!imageFile.exists()) {
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageFile;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        i.a("BaseActivity", "onActivityResult");
        // Request code 2 answers the single-URI callback, and request code 1 answers the array
        // callback. Any other code goes to the superclass.
        if (requestCode == 2) {
            if (null != mUploadMessage) {
                // A missing intent or a result other than RESULT_OK yields null, and that null is
                // still delivered so the page's file input is released.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                if (result != null) {
                    // When FileUtils.getPath finds a non-empty path, the content URI is replaced
                    // by a file URI built from that path; otherwise the original URI is kept.
                    String realPath = FileUtils.getPath(this, result);
                    if (!TextUtils.isEmpty(realPath)) {
                        result = Uri.parse("file:///" + realPath);
                    }

                }
                mUploadMessage.onReceiveValue(result);
                // Cleared after answering so the next chooser starts without a stale callback.
                mUploadMessage = null;
            }
        } else if (requestCode == 1 && null != mFilePathCallbackArray) {
            // Stays null for a cancelled result, and null is still passed to the callback below.
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                // A camera that writes to EXTRA_OUTPUT usually returns no data, so a null intent
                // or one without data is read as a photo saved at cameraPhotoPath.
                if (intent == null || intent.getDataString() == null) {
                    // If there is not data, then we may have taken a photo
                    if (cameraPhotoPath != null) {
                        i.a("camera_photo_path", cameraPhotoPath);
                        results = new Uri[]{Uri.parse(cameraPhotoPath)};
                    }
                } else {
                    // A non-null data string means a gallery pick, which is passed on as a single
                    // URI.
                    String dataString = intent.getDataString();
                    i.a("camera_dataString", dataString);
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // Answered on every path, including cancel, and then cleared.
            mFilePathCallbackArray.onReceiveValue(results);
            mFilePathCallbackArray = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


}
