/*
 * Shows a web page of cultural themes in an embedded WebView and turns chosen links into native
 * screens. initContent loads the theme list over Retrofit into cultureList and cultureNames. It
 * starts a one-time location lookup that can replace the default start city, sets up the WebView
 * with geolocation granted only to the portal host, and loads the index page for the home
 * province. The WebViewClient handles every navigation: URLs with type, scenceID, routeId,
 * articleID or the KeyWord page open activities, and all others load in place. onPageFinished
 * records currentUrl, sets the title and decides whether the top-right button shares the page or
 * opens the theme chooser; onClick and handleBackPress walk the WebView history.
 */
package com.cyvetix.cultour.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.baidu.service.LocationService;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.AddCultureTravelPlanActivity;
import com.cyvetix.cultour.main.CultureRelevantActivity;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.City3;
import com.cyvetix.cultour.model.CultureTheme;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description ：文化荟萃fragment
 */
public class CultureWebFragment extends BaseFragment implements View.OnClickListener {

    private WebView webView;
    private FrameLayout container;
    private RelativeLayout topBar;
    private TextView titleView;
    private ImageButton backButton;
    private TextView actionButton;
    /**
     * Null until the first onPageStarted; each page start replaces it, and onPageFinished
     * dismisses it.
     */
    private com.ab.b.b_2 loadingDialog;
    /**
     * Theme name parsed from the last finished detail URL and passed to CultureRelevantActivity
     * when a type link is tapped, so it is null until a detail page with a name has finished.
     */
    private String cultureName;
    private DataTransfer dataTransfer = DataTransfer.getInstance();
    /**
     * Matches cultureList index for index; filled only after a theme response with a body, so the
     * chooser gets null items before then.
     */
    private String[] cultureNames;
    /**
     * Item checked in the chooser; set by a choice in the dialog or by matching the finished
     * page's theme name.
     */
    private int selectedIndex;
    private List<CultureTheme.CultureListBean> cultureList;
    private AlertDialog chooserDialog;
    private DialogInterface.OnClickListener choiceListener;
    /**
     * Starts as the index URL, so it has a value before any page finishes; afterwards it holds the
     * last finished URL.
     */
    private String currentUrl;
    private OnekeyShare shareMenu;
    /**
     * True on news detail pages, where actionButton shares instead of opening the chooser; it only
     * matters while the button is visible.
     */
    private boolean shareMode=false;
    private LocationService locationService;
    private BDLocationListener locationListener;
    /**
     * Default start city handed to AddCultureTravelPlanActivity; the location callback overwrites
     * both fields when it matches a known city.
     */
    private String startId="551b421f-6e5a-4580-aac8-f4758c701fb1";
    private String startName="福州";

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_culture_webview,null,false);
        backButton = (ImageButton) view.findViewById(R.id.ib_back);
        backButton.setImageResource(R.drawable.ic_back);
        // Hidden at first; onPageFinished shows it only once the WebView has history to go back
        // to.
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);

        topBar=(RelativeLayout)view.findViewById(R.id.top);
        topBar.setBackgroundColor(Color.parseColor("#00a9ff"));
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText("文化荟萃");
        container = (FrameLayout) view.findViewById(R.id.fl);
        ViewUtils.setStatusBarTransparent(getActivity(), topBar, 1, true);
        // The WebView is built in code and placed in the FrameLayout rather than inflated from the
        // layout.
        webView = new WebView(getActivity());
        container.addView(webView);
        actionButton = (TextView) view.findViewById(R.id.tv_search);
        actionButton.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initContent() {
        // Created before loadCultureList so the async callback has a list to append to;
        // onPageFinished also scans it.
        cultureList=new ArrayList<>();
        loadCultureList();

        locationService = MyApplication.instance.getLocationHelper();
        locationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Stops and unregisters on the first result, so the lookup runs only once however
                // it turns out.
                locationService.stop();
                locationService.unregisterListener(locationListener);
                // Only GPS or network fixes are used; any other result keeps the default start
                // city.
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                        || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    String locatedCity=bdLocation.getCity();
                    List<City> citys=new ArrayList<>();
                    citys.addAll(loadCities());

                    // Takes the first city, in the order convertCities returns, whose name appears
                    // inside the located city name; for example "福州市" contains "福州". With no match
                    // the defaults stay.
                    for(int i=0;i<citys.size();i++)
                    {
                        City city=citys.get(i);
                        if(locatedCity.contains(city.getName()))
                        {
                            startName=city.getName();
                            startId=city.getId();
                            break;
                        }
                    }

                }
            }
        };
        // The listener is registered before start so the result has somewhere to go.
        locationService.registerListener(locationListener); // 注册监听函数
        locationService.start();

        // The position i indexes cultureNames and cultureList alike; the detail URL carries the
        // theme's Id and name, and the title changes later in onPageFinished.
        choiceListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selectedIndex=i;
                chooserDialog.dismiss();
                String url="http://m.portal.example/Sys/wenhua_detailed.html?Id="+cultureList.get(i).getID()+"&name="+cultureList.get(i).getATTRNAME();
                webView.loadUrl(url);
                dialogInterface.dismiss();
            }
        };


        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 以下代码是开启H5地图定位功能的方法：
        settings.setDatabaseEnabled(true);
        // App-private directory that holds the geolocation permission database set just below.
        String dir = MyApplication.appContext.getDir("database", Context.MODE_PRIVATE).getPath();
        //setGeolocationEnabled设置为true即可打开地图定位功能。
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dir);
        settings.setDomStorageEnabled(true);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // 定位部分结束

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // Permission is granted only when isPortalOrigin accepts the origin, and the false
                // third argument keeps the choice from being remembered, so the prompt comes again
                // each time.
                callback.invoke(origin, isPortalOrigin(origin), false);// 注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
                super.onGeolocationPermissionsShowPrompt(origin, callback);

            }
        };

        webView.setWebChromeClient(wvcc);
        webView.loadUrl("http://m.portal.example/Sys/wenhua_index.html?provinceName="+dataTransfer.getHomeProvinceName());
        currentUrl="http://m.portal.example/Sys/wenhua_index.html?provinceName="+dataTransfer.getHomeProvinceName();
        // shouldOverrideUrlLoading returns true for every URL, so the WebView never navigates on
        // its own; plain URLs are loaded again through view.loadUrl.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                com.ab.f.i.c("aaaaaaaaaaaaaa",url);
                // Branch order matters: a URL containing "type" is handled here even if it also
                // contains routeId or articleID.
                if(url.contains("type"))
                {
                    // For example "…/wenhua_detailed.html?Id=42&type=spot" loses the prefix to
                    // give "42&type=spot"; splitting on "=" gives ["42&type", "spot"], so sceneId
                    // is "42" and mode 2 is used.
                    String[] idAndType=url.replace("http://m.portal.example/Sys/wenhua_detailed.html?Id=","").split("=");
                    String sceneId=idAndType[0].replace("&type","");
                    // Mode numbers passed on: route 0, article 1, spot 2.
                    if(idAndType[1].contains("route")) {
                        CultureRelevantActivity.start(activity, sceneId, cultureName, 0);
                    }else if(idAndType[1].contains("spot")){
                        CultureRelevantActivity.start(activity, sceneId, cultureName, 2);
                    }else if(idAndType[1].contains("article")){
                        CultureRelevantActivity.start(activity, sceneId, cultureName, 1);
                    }else{
                        // Any other type turns an app_down page into the KeyWord page; that load
                        // passes through this method again.
                        String urlPath= url.replace("app_down.html?", "KeyWord.html?");
                        view.loadUrl(urlPath);
                    }
                }else if(url.contains("scenceID"))
                {
                    // The id is the text after the scenic-detail prefix.
                    String sceneId=url.replace("http://m.portal.example/Sys/scenceDetail.htm?scenceID=","");
                    ScenicSpotActivity.start(activity,sceneId,"");
                }
                else if(url.contains("routeId"))
                {
                    String routeId=url.replace("http://m.portal.example/Sys/TravelDetail.aspx?routeId=","");
                    Intent intent=new Intent(getActivity(), TravelPlanDetailActivity.class);
                    intent.putExtra("routeId",routeId);
                    startActivity(intent);
                }else if(url.contains("articleID"))
                {
                    // The false flag tells TravelDiaryReadActivity that the article is not being
                    // opened from the user's own diary.
                    String articleId=url.replace("http://m.portal.example/Sys/newWatchArticle.htm?articleID=","");
                    Intent intent=new Intent(getActivity(), TravelDiaryReadActivity.class);
                    intent.putExtra("from_my_dirary",false);
                    intent.putExtra("id",articleId);
                    startActivity(intent);
                }else if(url.contains("http://m.portal.example/Sys/KeyWord.html?"))
                {
                    // The KeyWord page goes to plan creation along with the located or default
                    // start city.
                    Intent intent=new Intent(getActivity(), AddCultureTravelPlanActivity.class);
                    intent.putExtra("startId", startId);
                    intent.putExtra("startName", startName);
                    intent.putExtra("url",url);
                    startActivity(intent);

                }else{
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingDialog.dismiss();
                // The page now shown; shareArticle parses and shares this value.
                currentUrl=url;
                try {
                    // A malformed escape throws IllegalArgumentException; the empty catch leaves
                    // the title unchanged, but the back and action buttons are still updated
                    // below.
                    String decodeUrl=URLDecoder.decode(url,"UTF-8");
                    if(decodeUrl.contains("name"))
                    {
                        if(decodeUrl.contains("http://m.portal.example/Sys/KeyWord.html?"))
                        {
                            titleView.setText("主题定制");
                        }else if(decodeUrl.contains("&name=")){
                            // For "…wenhua_detailed.html?Id=7&name=X", removing the prefix and
                            // splitting on "&name=" gives ["7", "X"]; the -1 limit keeps a
                            // trailing empty name as index 1.
                            String[] idAndCultureTypeName = decodeUrl.replace("http://m.portal.example/Sys/wenhua_detailed.html?Id=", "").split("&name=", -1);
                            cultureName = idAndCultureTypeName[1];
                            // No break, so if several themes share the name, the last one is
                            // selected.
                            for (int j = 0; j < cultureList.size(); j++) {
                                if (cultureList.get(j).getATTRNAME().equals(cultureName)) {
                                    selectedIndex = j;
                                }
                            }
                            // When more parameters follow the name, the method returns here and
                            // skips the title, back-button and action-button updates.
                            if(cultureName.contains("&"))
                            {
                               return;
                            }else {
                                titleView.setText(cultureName);
                            }
                        }else {
                            titleView.setText("文化荟萃");
                        }
                    }else {
                        titleView.setText("文化荟萃");
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {

                }

                // The back button tracks WebView history, matching handleBackPress.
                if(webView.canGoBack())
                {
                    backButton.setVisibility(View.VISIBLE);
                }else {
                    backButton.setVisibility(View.GONE);
                }

                if (loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }
                // News detail pages get a share button and theme detail pages get a switch button;
                // on every other page it is hidden.
                if (url.contains("wenhua_news_detail.html")) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("分享");
                    shareMode=true;
                } else if(url.contains("wenhua_detailed.html")){
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("切换");
                    shareMode=false;
                }else {
                    actionButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // The previous dialog is closed before a new one opens, so redirects that start
                // several loads never stack dialogs.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog = showLoadingDialog();
            }
        });
    }

    /**
     * A null origin is refused; otherwise only the parsed host is compared, ignoring case, so a
     * port or scheme makes no difference but a longer host such as "m.portal.example.other" does
     * not match.
     */
    private static boolean isPortalOrigin(String origin) {
        if (origin == null) {
            return false;
        }
        String host = Uri.parse(origin).getHost();
        return "m.portal.example".equalsIgnoreCase(host);
    }

    /*
    获取城市列表
     */
    private List<City> loadCities()
    {
        // Reads the bundled city2.json asset in 1024-char chunks as UTF-8, parses it with Gson
        // into City3 and converts it. An IOException yields an empty list, and the stream is
        // closed in finally either way.
        List<City> cities;
        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        try {
            is = activity.getAssets().open("city2.json");
            InputStreamReader reader = new InputStreamReader(is, "utf-8");
            char[] buffer = new char[1024];
            int len = -1;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
            Gson gson = new Gson();
            City3 citys = gson.fromJson(sb.toString(), City3.class);
            List<City3.CityListBean> cityList = citys.getCityList();
            cities = convertCities(cityList);
        } catch (IOException e) {
            e.printStackTrace();
            cities = new ArrayList<>();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cities;
    }
    /*
    将城市数据转换为City列表，并进行排序
     */
    private List<City> convertCities(List<City3.CityListBean> cities) {
        // Copies the id, KINDNAME as name, and pinyin into City objects, then sorts them with
        // City's own ordering, which sets the order the location match walks.
        List<City> cc = new ArrayList<>();
        for (int i = 0; i < cities.size(); i++) {
            City c = new City();
            City3.CityListBean cityListBean = cities.get(i);
            String cityId = cityListBean.getID();
            String cityFullName = cityListBean.getKINDNAME();

            c.setName(cityFullName);
            c.setPinyin(cityListBean.getPINYIN());
            c.setId(cityId);
            cc.add(c);
        }
        Collections.sort(cc);
        return cc;
    }


    /*
    获取文化列表
     */
    private void loadCultureList()
    {
        // Asks for the first page with a page size of 100 and an empty proId.
        Map<String,String > map=new HashMap<>();
        map.put("action","getCultural");
        map.put("proId","");
        map.put("pageIndex","1");
        map.put("pageSize","100");
        ApiClient.getInstance().getAjaxApi().getCultureThemes(map).enqueue(new retrofit2.Callback<CultureTheme>() {
            @Override
            public void onResponse(retrofit2.Call<CultureTheme> call, retrofit2.Response<CultureTheme> response) {
                // A response without a body shows a toast; onFailure below does nothing, so in
                // both cases the list and names stay empty.
                if(response.body()==null)
                {
                    CommonUtils.showToastText(getActivity(),"网络访问出错...");
                }else{
                    // Appends rather than replaces; it is safe only because initContent requests
                    // the list once.
                    cultureList.addAll(response.body().getCultureList());
                    cultureNames=new String[cultureList.size()];
                    for(int i=0;i<cultureList.size();i++)
                    {
                        cultureNames[i]=cultureList.get(i).getATTRNAME();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CultureTheme> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.ib_back)
        {
            // Steps back in WebView history; the button is visible only when canGoBack was true at
            // the last page finish.
            webView.goBack();
        }else if(view.getId()==R.id.tv_search)
        {
            if(shareMode)
            {
                shareArticle();
            }else {
                // A new chooser is built on every click with selectedIndex checked; it is kept in
                // chooserDialog so choiceListener can dismiss it.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog);
                builder.setTitle("选择文化").setSingleChoiceItems(cultureNames, selectedIndex, choiceListener);
                chooserDialog = builder.create();
                chooserDialog.getWindow().setGravity(Gravity.CENTER);
                chooserDialog.show();
            }
        }
    }

    /**
     * Relies on the decoded currentUrl splitting on "&" into at least five parts. Parts 1–3 are
     * title, from and time as key=value, and part 4 is the picture with "pic=" removed. For
     * example "…?Id=9&title=T&from=S&time=H&pic=P" gives title T, from S, time H, pic P.
     */
    private void shareArticle()
    {
        // If decoding fails, shareUrl stays empty.
        String shareUrl="";
        try {
            shareUrl = URLDecoder.decode(currentUrl, "UTF-8");
        } catch (Exception e) {

        }
        String[] articles=shareUrl.split("&");
        com.ab.f.i.c("sssssssss",shareUrl);
        // split("=")[1] keeps only the text before any second "=", while the picture uses replace
        // so an "=" inside it survives.
        final String title = articles[1].split("=")[1];
        final String from = articles[2].split("=")[1];
        final String time= articles[3].split("=")[1];
        final String pic = articles[4].replace("pic=","");

        //构造分享内容
        shareMenu= new OnekeyShare();
        shareMenu.disableSSOWhenAuthorize();

        //定制任意一个分享平台的分享内容
        shareMenu.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String platformName = platform.getName();
                String sUrl=currentUrl;
                String content="来源:"+from+"\n时间:"+time;
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(title);
                paramsToShare.setImageUrl(pic);
                if (platformName.equals(QQ.NAME)) {
                    paramsToShare.setText(content);
                    paramsToShare.setTitleUrl(sUrl);
                } else if(platformName.equals(Wechat.NAME)){
                    paramsToShare.setText(content);
                    paramsToShare.setUrl(sUrl);
                }else {
                    paramsToShare.setText(content);
                    paramsToShare.setUrl(sUrl);
                }
            }
        });

        //启动分享GUI
        shareMenu.show(getActivity());
    }

    /**
     * Returns true only when the WebView has no history, so the caller handles back itself;
     * otherwise it steps back and returns false.
     */
    public boolean handleBackPress() {
        boolean need_back= false;
        if(webView.canGoBack())
        {
            webView.goBack();
        }else{
            need_back= true;
        }
        return need_back;
    }

}
