/*
 * Shows one shop's details, taken either from a Baidu POI detail search or from the app's own
 * backend, as chosen by the "isBaidu" extra. onCreate binds the views, then loadDetail reads "id"
 * and "isBaidu" into shopId and fromBaidu. The Baidu path runs a PoiSearch whose listener fills
 * the views through showPoiDetail. The backend path shows the comment area and, once the loading
 * dialog calls back, fetches the detail and the picture list on a pool thread and posts the
 * display back to the UI thread. fromBaidu then picks the handler for image, navigation and detail
 * taps, and both paths close the same loadingDialog through dismissLoading.
 */
package com.cyvetix.cultour.point;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.api.CultourApi;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.base.SimplePoiSearchListener;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.image.ImagePagerActivity;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.model.ShopDetail;
import com.cyvetix.cultour.model.ShopPicList;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.ThreadPools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 购物详情页
 */
public class ShoppingActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 图片
     */
    private ImageView imageView;

    /**
     * 名称
     */
    private TextView nameView;

    /**
     * 评分
     */
    private RatingBar ratingBar;

    /**
     * 评价数量
     */
    private TextView commentCountView;

    /**
     * 花费
     */
    private TextView costView;

    /**
     * 简介
     */
    private TextView descriptionView;

    /**
     * 地址
     */
    private TextView locationView;

    /**
     * 导航
     */
    private TextView naviView;

    /**
     * 电话
     */
    private TextView phoneView;

    /**
     * 评论
     */
    private FrameLayout commentLayout;

    /**
     * 详情
     */
    private LinearLayout detailLayout;

    /**
     * Set once by readExtras from the launching intent. When fromBaidu is true, shopId is passed
     * to PoiSearch as a POI uid; otherwise it is the backend id sent to getShopDetail,
     * getShopPicList and the intro page.
     */
    private String shopId;
    private boolean fromBaidu;

    /**
     * These stay null until a loader fills them. The click handlers test them before acting, so a
     * tap made before loading finishes does nothing. Only the backend path sets shopDetail and
     * shopPicList, and only the Baidu path sets poiDetail.
     */
    private ShopDetail.ShopDetailBean shopDetail;
    private ShopPicList shopPicList;
    private PoiDetailResult poiDetail;

    /**
     * Retrofit's execute() blocks, so loadShopDetail runs its requests on this shared pool and not
     * on the UI thread.
     */
    private ExecutorService executor = ThreadPools.threadPool;

    /**
     * Assigned by whichever loading path runs, and closed through dismissLoading by the Baidu
     * listener or by loadShopDetail's finally block.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);

        initViews();
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        // poiSearch exists only if searchPoiDetail ran; it is destroyed and nulled here so the
        // Baidu search object does not outlive the activity.
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
        super.onDestroy();
    }

    /**
     * readExtras has to come first because the branch below tests fromBaidu. If the intent carries
     * no extras, getExtras returns null and readExtras throws, so callers must always pass id and
     * isBaidu.
     */
    private void loadDetail() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        readExtras(extras);

        if (fromBaidu) {
            searchPoiDetail();
        } else {
            // The comment area is made visible only for backend shops, because the review screen
            // needs shopDetail, which the Baidu path never fills.
            commentLayout.setVisibility(View.VISIBLE);
            // The loading dialog opens here, on the UI thread; the detail is fetched once it shows.
            loadingDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {
                @Override
                public void a() {
                    loadShopDetail();
                }
            });
        }
    }

    /**
     * The search is asynchronous. Its result arrives on poiSearchListener, which closes the dialog
     * opened here. poiSearch is kept in a field so onDestroy can release it.
     */
    private void searchPoiDetail() {
        loadingDialog = showLoading();
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
        PoiDetailSearchOption option = new PoiDetailSearchOption();
        option.poiUid(shopId);
        poiSearch.searchPoiDetail(option);
    }

    /**
     * Only the detail callback is overridden. On any error code a toast is shown and the views
     * stay empty, and the loading dialog is dismissed on both outcomes.
     */
    private OnGetPoiSearchResultListener poiSearchListener = new SimplePoiSearchListener() {
        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                showPoiDetail(result);
            } else {
                DialogUtils.showToast("获取基本信息失败");
            }
            dismissLoading();
        }
    };

    private PoiSearch poiSearch;

    /**
     * Runs the detail request and then the picture-list request in sequence on one pool thread. A
     * failure of the first does not skip the second. The finally block posts dismissLoading to the
     * UI thread whatever happens, including exceptions other than IOException.
     */
    private void loadShopDetail() {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    retrofit2.Call<ShopDetail> call0;
                    retrofit2.Call<ShopPicList> call1;
                    CultourApi service = ApiClient.getInstance().getAjaxApi();
                    call0 = service.getShopDetail(shopId);

                    try {
                        retrofit2.Response<ShopDetail> response = call0.execute();
                        // Retrofit gives a null body for an unsuccessful HTTP response;
                        // showShopDetail turns null into an error toast.
                        ShopDetail shopDetail = response.body();

                        // Views may only be changed on the UI thread, so the result is handed over
                        // through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showShopDetail(shopDetail);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        DialogUtils.showToast("获取基本信息失败");
                    }


                    call1 = service.getShopPicList(shopId);

                    try {
                        retrofit2.Response<ShopPicList> response1 = call1.execute();
                        // Written from the worker thread and read later by openImagePager when the
                        // image is tapped. If this request fails, the field stays null and the tap
                        // does nothing.
                        shopPicList = response1.body();
                    } catch (IOException e) {
                        e.printStackTrace();
                        DialogUtils.showToast("");
                    }
                } finally {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing when no dialog was created or when it reports no fragment manager. This lets
     * both loaders and the finally block call it without checking the dialog's state first.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.getFragmentManager() != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Unwraps the ShopDetailBean and keeps it for the click handlers. The cost and description are
     * fixed texts here. The main image URL is the upload folder plus the URL-encoded LITPIC, with
     * a loading placeholder shown until it arrives.
     */
    private void showShopDetail(ShopDetail shopDetail) {
        if (shopDetail == null) {
            CommonUtils.showToastText(this, "网络访问出错...");
        } else {

            this.shopDetail = shopDetail.getShopDetail();

            nameView.setText(this.shopDetail.getNAME());
            locationView.setText(Html.fromHtml("<font color=#565656>地址: </font> " + this.shopDetail.getADDRESS()));
            phoneView.setText(Html.fromHtml("<font color=#565656>电话: </font>" + this.shopDetail.getTELEPHONE()));
            costView.setText("人均消费 未知");
            descriptionView.setText(Html.fromHtml("<font color=#565656>简介: </font> " + "暂无简介"));
            ImageLoader.instance.loadWithPlaceholder("https://admin.travel-portal.example/Themes/Scripts/utf8-net/net/upload/image/" +
                            CommonUtils.urlEncodeUtf8(this.shopDetail.getLITPIC()),
                    R.drawable.image_loading, imageView);
            ShopDetail.ShopDetailBean.CommentBean commentBean = this.shopDetail.getComment();
            commentCountView.setText(commentBean.getNUM() + "");
            // Integer.valueOf would throw on a score such as "4.5", so the rating is set only when
            // CommonUtils.isDigitsOnly accepts SCORE1. For example, "4" sets four stars.
            if (CommonUtils.isDigitsOnly(commentBean.getSCORE1())) {
                ratingBar.setRating(Integer.valueOf(commentBean.getSCORE1()));
            }

        }
    }

    /**
     * Keeps the result in poiDetail for navigatePoi and openPoiDetailWeb. Baidu results have no
     * shop image here, so a fixed image from the upload folder is loaded instead.
     */
    private void showPoiDetail(PoiDetailResult result) {
        poiDetail = result;

        nameView.setText(result.getName());
        locationView.setText(Html.fromHtml("<font color=#565656>地址: </font> " + result.getAddress()));
        phoneView.setText(Html.fromHtml("<font color=#565656>电话: </font>" + result.getTelephone()));
        costView.setText(result.getPrice() + "");
        descriptionView.setText(Html.fromHtml("<font color=#565656>简介: </font> " + "暂无简介"));
        ImageLoader.instance.loadWithPlaceholder("https://admin.travel-portal.example/Themes/Scripts/utf8-net/net/upload/image/6359970943740912509986249.png",
                R.drawable.image_loading, imageView);
        commentCountView.setText(result.getCommentNum() + "");
        // A NaN overall rating is skipped, so the bar keeps whatever rating the layout gave it.
        if (!Double.isNaN(result.getOverallRating())) {
            ratingBar.setRating((float) result.getOverallRating());
        }
    }

    /**
     * The keys must match the ones ShoppingListActivity writes. A missing "isBaidu" reads as
     * false, which selects the backend path.
     */
    private void readExtras(Bundle extras) {
        fromBaidu = extras.getBoolean("isBaidu");
        shopId = extras.getString("id");

    }

    /**
     * Every clickable view registers this activity as its listener, so all taps go through
     * onClick. titleView is bound but not given text here.
     */
    private void initViews() {

        // 返回
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);

        // 标题
        titleView = (TextView) findViewById(R.id.tv_title);

        // 图片
        imageView = (ImageView) findViewById(R.id.iv_img);
        imageView.setOnClickListener(this);

        // 名称
        nameView = (TextView) findViewById(R.id.tv_name);

        // 评分
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);

        // 评价数量
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);

        // 花费
        costView = (TextView) findViewById(R.id.tv_cost_per_people);

        // 简介
        descriptionView = (TextView) findViewById(R.id.tv_description);

        // 地址
        locationView = (TextView) findViewById(R.id.tv_location);

        // 导航
        naviView = (TextView) findViewById(R.id.tv_navi);
        naviView.setOnClickListener(this);

        // 电话
        phoneView = (TextView) findViewById(R.id.tv_phone_number);

        // 评价
        commentLayout = (FrameLayout) findViewById(R.id.fl_comment);
        commentLayout.setOnClickListener(this);

        // 详情
        detailLayout = (LinearLayout) findViewById(R.id.ll_detail);
        detailLayout.setOnClickListener(this);

    }

    /**
     * Dispatches by view id. For the image, navigation and detail taps, fromBaidu picks between
     * the Baidu handler and the backend handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_img:
                if (fromBaidu)
                    showNoMorePics();
                else
                    openImagePager();
                break;
            case R.id.tv_navi:
                if (fromBaidu)
                    navigatePoi();
                else
                    navigateShop();
                break;
            case R.id.ll_detail:
                if (fromBaidu)
                    openPoiDetailWeb();
                else
                    openShopIntroWeb();
                break;
            case R.id.fl_comment:

                // An empty userId sends the user to login. Otherwise the review screen opens only
                // once shopDetail is loaded, so for Baidu shops the tap does nothing.
                if (MyApplication.userId.isEmpty()) {
                    Intent intent = new Intent(ShoppingActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else if (shopDetail != null) {
                    Intent intent = new Intent(ShoppingActivity.this, ReviewActivity.class);
                    intent.putExtra("photoUrl", shopDetail.getLITPIC());
                    intent.putExtra("typetag", "shop");
                    intent.putExtra("typeId", shopDetail.getID());
                    intent.putExtra("typeName", shopDetail.getNAME());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens Baidu's detail page in WebActivity, titled with the name shown on screen. Nothing
     * happens before the POI result arrives.
     */
    private void openPoiDetailWeb() {
        if (poiDetail != null) {
            Intent intent = new Intent(ShoppingActivity.this, WebActivity.class);
            intent.putExtra("name", nameView.getText().toString());
            intent.putExtra("url", poiDetail.getDetailUrl());
            startActivity(intent);
        }

    }

    /**
     * Builds the intro page URL from shopId, which is known from the intent. It therefore opens
     * even before loading finishes, with an empty name in that case.
     */
    private void openShopIntroWeb() {
        Intent intent = new Intent(ShoppingActivity.this, WebActivity.class);
        intent.putExtra("name", nameView.getText().toString());
        intent.putExtra("url", "http://travel-portal.example/wyw.app/Sys/SpotsIntroduction.aspx?ID=" + shopId);
        startActivity(intent);
    }

    private void showNoMorePics() {
        DialogUtils.showToast("没有更多图片了");
    }

    /**
     * Builds full URLs by prefixing the upload folder to each P_PIC; for example, P_PIC "a.jpg"
     * becomes that folder URL followed by a.jpg. The pager opens at index 0. Nothing happens when
     * the list is missing or empty.
     */
    private void openImagePager() {
        if (shopPicList != null) {
            List<ShopPicList.ShopPicListBean> foodPicList = shopPicList.getShopPicList();
            if (foodPicList != null && foodPicList.size() > 0) {
                ArrayList<String> mUrls = new ArrayList<>();
                for (ShopPicList.ShopPicListBean item : foodPicList) {
                    mUrls.add("https://admin.travel-portal.example/Themes/Scripts/utf8-net/net/upload/image/" + item.getP_PIC());
                }
                Intent intent = new Intent(this, ImagePagerActivity.class);
                intent.putExtra("image_urls", new ArrayList(mUrls));
                intent.putExtra("image_index", 0);
                startActivity(intent);
            }
        }
    }

    private void navigatePoi() {
        if (poiDetail != null) {
            LatLng latLng = poiDetail.getLocation();
            if (latLng != null) {
                MyApplication.instance.startNavigation(latLng, this);
            }
        }
    }

    /**
     * LONLAT is a text coordinate turned into a LatLng by CommonUtils.parsePoint. When parsing
     * yields null, no navigation starts.
     */
    private void navigateShop() {
        if (shopDetail != null) {
            String lonlat = shopDetail.getLONLAT();
            LatLng latLng = CommonUtils.parsePoint(lonlat);
            if (latLng != null) {
                MyApplication.instance.startNavigation(latLng, this);
            }
        }
    }

}
