/*
 * Shows culture pages from the culture site in a Tencent X5 WebView and sends in-page links to
 * native screens, such as related routes, spots and articles, scenic spots, travel plans, diaries
 * and theme customization. initData reads the culture list and the starting culture from the
 * intent, sets up the WebView and loads the first detail page. Each finished page updates
 * currentUrl, currentCultureName, selectedIndex, the title and the top-right button. That button's
 * mode comes from isArticlePage. On an article page it shares currentUrl; on a culture detail page
 * it opens a chooser that loads another culture from cultureList.
 */
package com.cyvetix.cultour.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.MainCulture;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.ViewUtils;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class CultureWebViewActivity extends BaseSubActivity implements View.OnClickListener{


    private ImageButton backButton;
    private TextView titleText;
    private TextView searchButton;
    private WebView webView;
    private RelativeLayout topLayout;

    private String intentCultureName;
    private String cultureId;
    /**
     * Created by showLoading in onPageStarted and replaced on every page start. onPageFinished
     * dismisses it without a null check, so it relies on onPageStarted having run for the page.
     */
    private com.ab.b.b_2 pageLoadingDialog;

    /**
     * Text after "&name=" in the last finished detail URL, after decoding. It is passed to
     * CultureRelevantActivity and stays null until such a page finishes.
     */
    private String currentCultureName;

    /**
     * Chooses what a tap on tv_search does: true shares the page, false opens the culture chooser.
     * It is only set when a page finishes.
     */
    private boolean isArticlePage = false;

    private OnekeyShare shareDialog;
    private DataTransfer dataTransfer = DataTransfer.getInstance();

    /**
     * Last URL loaded or finished. shareCulture reads both the shared link and the parsed share
     * fields from it.
     */
    private String currentUrl;

    /**
     * Kept index-aligned with cultureNames, so chooser item i loads the entry at cultureList index
     * i.
     */
    private List<MainCulture.CultureListBean> cultureList;
    private String[] cultureNames;

    private DialogInterface.OnClickListener chooserListener;

    /**
     * Item checked when the chooser opens. It changes when the user picks an item, and when a
     * finished page's name matches a list entry.
     */
    private int selectedIndex;

    /**
     * Rebuilt on every chooser tap so the listener can dismiss the dialog that is currently
     * showing.
     */
    private AlertDialog chooserDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_culture_web_view;
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setOnClickListener(this);
        topLayout = (RelativeLayout) findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));

        titleText = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.culture_web);

        searchButton = (TextView) findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        ViewUtils.setStatusBarTransparent(CultureWebViewActivity.this,topLayout, 10, true);
    }

    @Override
    protected void initData() {
        readIntent();

        titleText.setText(intentCultureName);

        // Loads the picked culture through the same detail URL form as the first page. For
        // example, picking an entry with ID 7 and name Tea loads
        // "...wenhua_detailed.html?Id=7&name=Tea".
        chooserListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selectedIndex = i;

                chooserDialog.dismiss();

                String cultureUrl = "http://m.culturetravel.example/Sys/wenhua_detailed.html?Id="+cultureList.get(i).getID()+"&name="+cultureList.get(i).getATTRNAME();
                currentUrl = cultureUrl;

                webView.loadUrl(cultureUrl);

                dialogInterface.dismiss();
            }
        };


        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);//允许使用js
        // Wide viewport together with overview mode makes pages zoom out to fit the screen width.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        webSetting.setDatabaseEnabled(true);

        // Geolocation permissions are stored in the app-private "database" directory.
        String dir = MyApplication.appContext.getDir("database", Context.MODE_PRIVATE).getPath();
        webSetting.setGeolocationEnabled(true);
        webSetting.setGeolocationDatabasePath(dir);
        webSetting.setDomStorageEnabled(true);

        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);

        //允许使用wenbiew定位
        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissionsCallback callback) {
                // Location is allowed only when the origin's host equals the culture site's host,
                // compared ignoring case. A null origin gives a null host and is refused. The
                // final false means the decision is not retained.
                String originHost = origin == null ? null : Uri.parse(origin).getHost();
                boolean allow = "m.culturetravel.example".equalsIgnoreCase(originHost);
                callback.invoke(origin, allow, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        // The first page is built from the intent's id and name in the same form the chooser uses.
        String cultureUrl = "http://m.culturetravel.example/Sys/wenhua_detailed.html?Id="+cultureId+"&name="+intentCultureName;
        webView.loadUrl(cultureUrl);

        currentUrl = cultureUrl;

        webView.setWebViewClient(new WebViewClient(){

            // Links inside the page open the matching native screens
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

                // currentUrl is not set here: links that open a native screen leave the shown page
                // as it is, and onPageFinished records each page that does load.

                if(url.contains("type")){
                    // Rules are tried in order and the first match wins; "type" can match anywhere
                    // in the URL. For example, "...?Id=42&type=spot" loses its prefix to become
                    // "42&type=spot". Splitting on "=" gives ["42&type", "spot"], so the id is
                    // "42" and mode 2 is used. Route uses 0, article uses 1.
                    String[] strings = url.replace("http://m.culturetravel.example/Sys/wenhua_detailed.html?Id=","")
                            .split("=");


                    String culturalId = strings[0].replace("&type","");
                    if(strings[1].contains("route")){
                        CultureRelevantActivity.start(mActivity,culturalId,currentCultureName,0);
                    } else if(strings[1].contains("spot")){
                        CultureRelevantActivity.start(mActivity,culturalId,currentCultureName,2);
                    } else if(strings[1].contains("article")){
                        CultureRelevantActivity.start(mActivity,culturalId,currentCultureName,1);
                    }else{
                        // Any other type value stays in the WebView, with app_down.html swapped
                        // for KeyWord.html.
                        view.loadUrl(url.replace("app_down.html?","KeyWord.html?"));
                    }
                }else if(url.contains("scenceID")){
                    // The id is whatever is left after removing the fixed scenic-detail prefix; a
                    // URL with a different prefix stays whole.
                    String id = url.replace("http://m.culturetravel.example/Sys/scenceDetail.htm?scenceID=","");
                    ScenicSpotActivity.start(mActivity,id,"");
                }else if(url.contains("routeId")){
                    String id = url.replace("http://m.culturetravel.example/Sys/TravelDetail.aspx?routeId=","");
                    Intent intent = new Intent(CultureWebViewActivity.this, TravelPlanDetailActivity.class);
                    intent.putExtra("routeId",id);
                    startActivity(intent);
                }else if(url.contains("articleID")){
                    String id = url.replace("http://m.culturetravel.example/Sys/newWatchArticle.htm?articleID=","");
                    Intent intent = new Intent(CultureWebViewActivity.this, TravelDiaryReadActivity.class);
                    intent.putExtra("from_my_dirary",false);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }else if(url.contains("http://m.culturetravel.example/Sys/KeyWord.html?")){

                    // Theme-customization pages open natively and receive the full URL.
                    Intent intent = new Intent(CultureWebViewActivity.this, AddCultureTravelPlanActivity.class);
                    intent.putExtra("url",url);
                    startActivity(intent);
                }else{
                    view.loadUrl(url);
                }
                // Returning true stops the WebView's own navigation, so every page loaded from a
                // link goes through an explicit loadUrl above.
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                pageLoadingDialog.dismiss();
                currentUrl = url;
                try {
                    // Decoding turns percent-encoded names into plain text before they are
                    // compared with the list names and shown.
                    String decodedUrl = URLDecoder.decode(url,"UTF-8");

                    if(decodedUrl.contains("name")){
                        if(decodedUrl.contains("http://m.culturetravel.example/Sys/KeyWord.html?")){
                            titleText.setText("主题定制");
                        }else if(decodedUrl.contains("&name=")){
                            // A limit of -1 keeps a trailing empty piece. "7&name=" still yields
                            // index 1 as "", and "7&name=Tea" yields "Tea". Everything after
                            // "&name=" counts as the name.
                            String culture = decodedUrl.replace("http://m.culturetravel.example/Sys/wenhua_detailed.html?Id=", "")
                                    .split("&name=", -1)[1];
                            currentCultureName = culture;
                            // There is no break, so when names repeat the last matching entry
                            // becomes selected.
                            for(int i = 0;i<cultureList.size();i++){
                                if(cultureList.get(i).getATTRNAME().equals(currentCultureName)){
                                    selectedIndex = i;
                                }
                            }

                            titleText.setText(currentCultureName);
                        }else{
                            titleText.setText("文化荟萃");
                        }
                    }else{
                        titleText.setText("文化荟萃");
                    }

                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // UTF-8 is always supported; a malformed escape leaves the title as it is
                }
                if(pageLoadingDialog.isResumed()){
                    pageLoadingDialog.dismiss();
                }
                //判定是否是文章页面

                if(url.contains("wenhua_news_detail.html")){
                    searchButton.setVisibility(View.VISIBLE);
                    searchButton.setText("分享");
                    isArticlePage = true;
                }else if(url.contains("wenhua_detailed.html")){
                    searchButton.setVisibility(View.VISIBLE);
                    searchButton.setText("切换");
                    isArticlePage = false;
                }else{
                    searchButton.setVisibility(View.GONE);
                }
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Closing the previous dialog first keeps at most one loading dialog on screen
                // when redirects start pages back to back.
                if (pageLoadingDialog != null) {
                    pageLoadingDialog.dismiss();
                }
                pageLoadingDialog = showLoading();


            }
        });
    }

    /**
     * The intent must carry "culture_list". cultureNames is filled in the same order so chooser
     * indexes line up with the list.
     */
    private void readIntent(){
        Intent intent = getIntent();
        intentCultureName = intent.getStringExtra("culture_name");
        cultureId = intent.getStringExtra("culture_id");

        cultureList = intent.getParcelableArrayListExtra("culture_list");

        cultureNames = new String[cultureList.size()];


        for(int i = 0;i<cultureList.size();i++){
            cultureNames[i] = cultureList.get(i).getATTRNAME();
        }

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.ib_back){
            // Back first walks the WebView history and closes the screen only when no earlier page
            // exists; onBackPressed does the same.
            if(webView.canGoBack()){
                webView.goBack();
            }else{
                finish();
            }
        }else if(view.getId() == R.id.tv_search){
            if(isArticlePage){
                //分享页面

                shareCulture();

            }else{

                // The dialog opens with selectedIndex checked and picks go to chooserListener.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity,R.style.Theme_AppCompat_Light_Dialog);
                dialogBuilder.setTitle("选择文化")
                        .setSingleChoiceItems(cultureNames,selectedIndex,chooserListener);
                chooserDialog = dialogBuilder.create();

                chooserDialog.getWindow().setGravity(Gravity.CENTER);
                chooserDialog.show();
            }
        }
    }

    /**
     * Reads the share fields by position from the decoded currentUrl. For example,
     * "a?Id=5&title=T&from=F&time=X&pic=P" splits on "&" into five pieces, giving title T, source
     * F, time X and image P. Only the text between the first and second "=" of each piece is kept.
     */
    private void shareCulture(){
        String url = "";
        try {
            url = URLDecoder.decode(currentUrl,"UTF-8");

        }catch (Exception e){

        }

        String[] strings = url.split("&");
        String title = strings[1].split("=")[1];
        String from = strings[2].split("=")[1];
        String time = strings[3].split("=")[1];
        String pic = strings[4].split("=")[1];

        shareDialog = new OnekeyShare();
        //关闭sso授权
        shareDialog.disableSSOWhenAuthorize();
        shareDialog.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
                // currentUrl is read when a platform is chosen. QQ takes the link as its title
                // URL, while WeChat and every other platform take it as the page URL; all get the
                // same source/time text.
                String platformName = platform.getName();
                String fromUrl = currentUrl;
                String text = "来源:"+from+"\n时间:"+time;

                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(title);
                paramsToShare.setImageUrl(pic);
                //进入之后分享的内容
                if (platformName.equals(QQ.NAME)) {
                    paramsToShare.setText(text);
                    paramsToShare.setTitleUrl(fromUrl);

                } else if (platformName.equals(Wechat.NAME)) {
                    paramsToShare.setText(text);
                    paramsToShare.setUrl(fromUrl);
                } else {
                    paramsToShare.setText(text);
                    paramsToShare.setUrl(fromUrl);
                }
            }
        });
        shareDialog.show(mActivity);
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
