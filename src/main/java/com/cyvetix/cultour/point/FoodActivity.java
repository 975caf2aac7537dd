/*
 * Shows the detail screen for one food venue, filled from one of two sources picked by the
 * "isBaidu" extra: a Baidu POI detail search keyed by uid, or two portal API requests for the
 * detail and its picture list. onCreate binds the views, then loadData reads the extras and starts
 * the matching path. Each path stores its result in a field (poiDetailResult, or foodDetail and
 * picList), and most click actions check that field for null, so they do nothing until data has
 * arrived. Both paths share one loading dialog, which is dismissed when the search or requests
 * finish, and the PoiSearch is released in onDestroy.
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
import com.cyvetix.cultour.model.FoodDetail;
import com.cyvetix.cultour.model.FoodPicList;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.ThreadPools;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class FoodActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the intent and fixed for the activity's lifetime; it picks both the data source
     * and what each click does. Bundle.getBoolean gives false when the extra is absent.
     */
    private boolean isBaidu;
    /**
     * Set only on the UI thread by showFoodDetail; the review screen and coordinate navigation
     * stay unavailable while it is null.
     */
    private FoodDetail.FoodDetailBean foodDetail;
    /**
     * Written from the pool thread and read on click by openImagePager; it stays null if the
     * picture request fails or has not returned.
     */
    private FoodPicList picList;
    /**
     * Used as the POI uid in the Baidu path, and as the id for both portal requests and the
     * introduction page in the other path.
     */
    private String foodId;
    private PoiSearch poiSearch;
    /**
     * Assigned only when the POI search succeeds, so the web page and navigation actions of the
     * Baidu path need a successful search first.
     */
    private PoiDetailResult poiDetailResult;
    private LoadingDialog loadingDialog;
    private ImageButton backButton;
    private FrameLayout commentLayout;
    private LinearLayout detailLayout;
    private TextView titleView;
    private ImageView imageView;
    private TextView nameView;
    private RatingBar ratingBar;
    private TextView commentCountView;
    private TextView costView;
    private TextView descriptionView;
    private TextView locationView;
    private TextView naviView;
    private TextView phoneView;
    /**
     * Shared pool from ThreadPools; portal requests run here so the blocking Retrofit calls stay
     * off the UI thread.
     */
    private ExecutorService executor = ThreadPools.threadPool;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food);
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // The PoiSearch exists only on the Baidu path, so it is null here on the portal path and
        // nothing is released.
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
        super.onDestroy();
    }

    private void loadData() {
        Intent intent = getIntent();
        // readExtras calls getBoolean on this bundle, so the starting intent must carry extras;
        // FoodListActivity always sets both "id" and "isBaidu".
        Bundle extras = intent.getExtras();
        readExtras(extras);
        if (isBaidu) {
            searchBaiduPoi();
        } else {
            // The comment area is shown only on the portal path, because the review screen needs
            // foodDetail.
            commentLayout.setVisibility(View.VISIBLE);
            // The loading dialog opens here, on the UI thread; the detail is fetched once it shows.
            loadingDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {
                @Override
                public void a() {
                    requestFoodDetail();
                }
            });
        }
    }

    /**
     * The listener is registered before searchPoiDetail is issued so the result reaches
     * poiSearchListener, and the instance is kept in a field so onDestroy can release it.
     */
    private void searchBaiduPoi() {
        loadingDialog = showLoading();
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
        PoiDetailSearchOption option = new PoiDetailSearchOption();
        option.poiUid(foodId);
        poiSearch.searchPoiDetail(option);
    }

    /**
     * Only the detail callback is overridden. On any error code other than NO_ERROR a toast is
     * shown and poiDetailResult stays null; the dialog is dismissed in both cases.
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

    /**
     * Dismissal is skipped when the dialog was never created or getFragmentManager returns null.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.getFragmentManager() != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Stores the result for later clicks, then fills the views. Address, phone and description get
     * grey labels through Html.fromHtml, and the description is always fixed placeholder text.
     */
    private void showPoiDetail(PoiDetailResult result) {
        poiDetailResult = result;
        nameView.setText(result.getName());
        locationView.setText(Html.fromHtml("<font color=#565656>地址: </font> " + result.getAddress()));
        phoneView.setText(Html.fromHtml("<font color=#565656>电话: </font>" + result.getTelephone()));
        costView.setText("人均消费" + result.getPrice() + "元");
        descriptionView.setText(Html.fromHtml("<font color=#565656>简介: </font> " + "暂无简介"));
        // Every Baidu result gets this same fixed image, with image_loading as the placeholder.
        ImageLoader.instance.loadWithPlaceholder("https://admin.portal.example/Themes/Scripts/utf8-net/net/upload/image/6359970943740912509986249.png",  R.drawable.image_loading, imageView);
        commentCountView.setText(result.getCommentNum() + "条评论");
        // A NaN overall rating leaves the bar untouched; otherwise the double is narrowed to
        // float, so 4.5 gives 4.5 stars.
        if (!Double.isNaN(result.getOverallRating()))
            ratingBar.setRating((float) result.getOverallRating());
    }

    private void requestFoodDetail() {
        // Both portal requests run one after the other on the shared pool. Only the view update and
        // the dialog's dismissal are posted back with runOnUiThread.
        executor.execute(new Runnable() {
            @Override
            public void run() {//这儿有子线程
                try {
                    CultourApi service = ApiClient.getInstance().getAjaxApi();
                    Call<FoodDetail> detailCall = service.getFoodDetail(foodId);
                    try {
                        Response<FoodDetail> detailResponse = detailCall.execute();
                        // Retrofit's body() is null for a non-2xx response, and showFoodDetail
                        // turns that null into an error toast.
                        final FoodDetail detail = detailResponse.body();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFoodDetail(detail);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        DialogUtils.showToast("获取基本信息失败");
                    }
                    // The picture request sits in its own try, so it still runs when the detail
                    // request threw an IOException.
                    Call<FoodPicList> picCall = service.getFoodPicList(foodId);
                    try {
                        Response<FoodPicList> picResponse = picCall.execute();
                        // A null body leaves picList null, and tapping the image then does
                        // nothing.
                        picList = picResponse.body();
                    } catch (IOException e) {
                        e.printStackTrace();
                        DialogUtils.showToast("获取图片失败");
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
     * Receives the possibly null body of the detail response; when it is null only a toast is
     * shown and foodDetail keeps its previous value.
     */
    private void showFoodDetail(FoodDetail detail) {
        if (detail == null) {
            CommonUtils.showToastText(this, "网络访问出错...");
        } else {
            foodDetail = detail.getFoodDetail();
            nameView.setText(foodDetail.getFOODNAME());
            locationView.setText(Html.fromHtml("<font color=#565656>地址: </font> " + foodDetail.getADDRESS()));
            // Only the label is written here; no phone value is read from the portal detail.
            phoneView.setText(Html.fromHtml("<font color=#565656>电话: </font>"));
            costView.setText("人均消费" + foodDetail.getFOODPRICE() + "元");
            descriptionView.setText(Html.fromHtml("<font color=#565656>简介: </font> " + "暂无简介"));
            // The picture file name goes through CommonUtils.urlEncodeUtf8 before it is appended
            // to the upload path.
            ImageLoader.instance.loadWithPlaceholder("https://admin.portal.example/Themes/Scripts/utf8-net/net/upload/image/" + CommonUtils.urlEncodeUtf8(foodDetail.getLITPIC()),  R.drawable.image_loading, imageView);
            FoodDetail.FoodDetailBean.CommentBean comment = foodDetail.getComment();
            commentCountView.setText(comment.getNUM() + "条评论");
            // The rating is set only when SCORE1 passes isDigitsOnly; for example "4" gives 4
            // stars, and any other score leaves the bar unchanged.
            if (CommonUtils.isDigitsOnly(comment.getSCORE1()))
                ratingBar.setRating(Integer.valueOf(comment.getSCORE1()));
        }
    }

    private void readExtras(Bundle extras) {
        isBaidu = extras.getBoolean("isBaidu");
        // A missing "id" extra leaves foodId null, and that null is then sent to the search or the
        // requests.
        foodId = extras.getString("id");
    }

    /**
     * Must run before loadData, since both load paths write into these views. Listeners go on the
     * back button, image, navigation text, detail row and comment area, which all lead to onClick.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        commentLayout = (FrameLayout) findViewById(R.id.fl_comment);
        commentLayout.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.iv_img);
        imageView.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.tv_name);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        costView = (TextView) findViewById(R.id.tv_cost_per_people);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        locationView = (TextView) findViewById(R.id.tv_location);
        naviView = (TextView) findViewById(R.id.tv_navi);
        naviView.setOnClickListener(this);
        phoneView = (TextView) findViewById(R.id.tv_phone_number);
        detailLayout = (LinearLayout) findViewById(R.id.ll_detail);
        detailLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_img:
                if (isBaidu) showNoMorePictures();
                else openImagePager();
                break;
            case R.id.tv_navi:
                if (isBaidu) navigateBaidu();
                else navigateLonLat();
                break;
            case R.id.ll_detail:
                if (isBaidu) openBaiduWeb();
                else openIntroduction();
                break;
            case R.id.fl_comment:
                // An empty userId sends the user to LoginActivity instead. A logged-in click
                // before foodDetail has loaded is ignored.
                if(MyApplication.userId.isEmpty()){
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }else if (foodDetail != null) {
                    Intent intent = new Intent(this, ReviewActivity.class);
                    // ReviewActivity receives the picture, a fixed "food" type tag, and the id and
                    // name from the portal detail.
                    intent.putExtra("photoUrl", foodDetail.getLITPIC());
                    intent.putExtra("typetag", "food");
                    intent.putExtra("typeId", foodDetail.getID());
                    intent.putExtra("typeName", foodDetail.getFOODNAME());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The title comes from nameView, which showPoiDetail filled; nothing opens if the search
     * failed.
     */
    private void openBaiduWeb() {
        if (poiDetailResult != null) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("name", nameView.getText().toString());
            intent.putExtra("url", poiDetailResult.getDetailUrl());
            startActivity(intent);
        }
    }

    private void openIntroduction() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("name", nameView.getText().toString());
        // The introduction page needs only foodId, so it opens even before the detail has loaded.
        intent.putExtra("url", "http://portal.example/wyw.app/Sys/FoodIntroduction.aspx?ID=" + foodId);
        startActivity(intent);
    }

    private void showNoMorePictures() {
        DialogUtils.showToast("没有更多图片了");
    }
    
    /**
     * Builds a full URL for each picture and opens the pager at index 0; a null or empty list
     * opens nothing.
     */
    private void openImagePager() {
        if (picList != null) {
            List<FoodPicList.FoodPicListBean> foodPicList = picList.getFoodPicList();
            if (foodPicList != null && foodPicList.size() > 0) {
                ArrayList<String> mUrls = new ArrayList<>();
                for (FoodPicList.FoodPicListBean item : foodPicList) {
                    mUrls.add("https://admin.portal.example/Themes/Scripts/utf8-net/net/upload/image/" + item.getP_PIC());
                }
                Intent intent = new Intent(this, ImagePagerActivity.class);
                intent.putExtra("image_urls", mUrls);
                intent.putExtra("image_index", 0);
                startActivity(intent);
            }
        }
    }

    private void navigateBaidu() {
        if (poiDetailResult != null) {
            // Navigation starts only when the POI result carries a location.
            LatLng latLng = poiDetailResult.getLocation();
            if (latLng != null)
                MyApplication.instance.startNavigation(latLng, this);
        }
    }

    private void navigateLonLat() {
        if (foodDetail != null) {
            String lonlat = foodDetail.getLONLAT();
            // LONLAT is turned into a point by CommonUtils.parsePoint, and a null result skips
            // navigation.
            LatLng latLng = CommonUtils.parsePoint(lonlat);
            if (latLng != null)
                MyApplication.instance.startNavigation(latLng, this);
        }
    }
}
