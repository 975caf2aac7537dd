/*
 * Shows the details of one point of interest from one of two sources, chosen by the isBaidu extra.
 * One source is a Baidu map POI detail search keyed by the id extra; the other is the app's own
 * food detail and picture list, fetched with Retrofit on a shared thread pool. Either path fills
 * the same name, address, phone, cost, rating and photo views and keeps its result in a field
 * (detailResult, or foodDetail and foodPicList) that the click handlers read later. Navigation,
 * gallery and detail-page taps made before that data arrives do nothing. onCreate must build the
 * views before reading extras, and start is the launcher that writes the extras this screen reads.
 */
package com.cyvetix.cultour.point;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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

/**
 * 简单地显示响应POI详情
 */
public class PoiActivity extends BaseActivity implements View.OnClickListener {

    private String poiId;
    /**
     * Chooses the data source and the handler each click runs. It is set once from the isBaidu
     * extra and is false when that extra is absent.
     */
    private boolean isBaiduPoi;

    private ImageButton backButton;
    private TextView titleView;
    private ImageView photoView;
    private TextView nameView;
    private RatingBar ratingBar;
    private TextView commentCountView;
    private TextView costView;
    private TextView descriptionView;
    private TextView locationView;
    private TextView naviView;
    private TextView phoneView;
    private LinearLayout detailLayout;

    private PoiSearch poiSearch;
    /**
     * Set only by a successful Baidu search. openDetailWeb and navigateToBaidu skip their work
     * while it is null.
     */
    private PoiDetailResult detailResult;
    private FoodDetail.FoodDetailBean foodDetail;
    /**
     * Written on the executor thread by loadFoodFromServer and read on the UI thread by
     * openImageGallery. It stays null if the picture request throws.
     */
    private FoodPicList foodPicList;
    private LoadingDialog detailLoadingDialog;

    /**
     * Details are shown only for a NO_ERROR result. Any other result shows a message. The loading
     * dialog is dismissed either way.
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
    private ExecutorService executor = ThreadPools.threadPool;

    /**
     * Both loading paths call this. The null checks let it run when no dialog was created, or when
     * the dialog has no fragment manager, without calling dismiss on it.
     */
    private void dismissLoading() {
        if (detailLoadingDialog != null && detailLoadingDialog.getFragmentManager() != null) {
            detailLoadingDialog.dismiss();
        }
    }

    /**
     * Keeps the result for later clicks, then fills the views from the Baidu data. The photo is
     * always the bundled baidu drawable, and the introduction is a fixed placeholder text.
     */
    private void showPoiDetail(PoiDetailResult result) {
        this.detailResult = result;
        nameView.setText(result.getName());
        locationView.setText(Html.fromHtml("<font color=#565656>地址: </font> " + result.getAddress()));
        phoneView.setText(Html.fromHtml("<font color=#565656>电话: </font>" + result.getTelephone()));
        costView.setText("人均消费" + result.getPrice() + "元");
        descriptionView.setText(Html.fromHtml("<font color=#565656>简介: </font> 暂无简介"));
        Glide.with(MyApplication.appContext).load(R.drawable.baidu).into(photoView);
        commentCountView.setText(result.getCommentNum() + "条评论");
        // A NaN rating is skipped, which leaves the bar at whatever value it already had.
        if (!Double.isNaN(result.getOverallRating())) {
            ratingBar.setRating((float) result.getOverallRating());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi);
        // initViews must run first, because loadDetail calls readExtras, which writes the title
        // into titleView.
        initViews();
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        // Releases the search that searchBaiduPoi created. On the server path no search exists,
        // hence the null check.
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
        super.onDestroy();
    }

    private void loadDetail() {


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        readExtras(extras);

        if (isBaiduPoi) {
            searchBaiduPoi();
        } else {
            // The loading dialog opens here, on the UI thread; the detail is fetched once it shows.
            detailLoadingDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {
                @Override
                public void a() {
                    loadFoodFromServer();
                }
            });
        }
    }

    private void searchBaiduPoi() {
        // The plain showLoading is enough here because the search result arrives through
        // poiSearchListener, and that listener dismisses the dialog itself.
        detailLoadingDialog = showLoading();

        // One PoiSearch is created for this screen and released in onDestroy. The listener is
        // attached before searchPoiDetail so that the result has somewhere to go.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
        PoiDetailSearchOption option = new PoiDetailSearchOption();
        option.poiUid(poiId);
        poiSearch.searchPoiDetail(option);
    }

    private void loadFoodFromServer() {
        // Runs both blocking Retrofit calls one after the other on the shared pool, off the UI
        // thread. The detail is rendered through runOnUiThread as soon as it arrives, and then the
        // picture list is fetched. An IOException in the first call still lets the second one run.
        // The finally block posts dismissLoading to the UI thread, so the dialog closes even if a
        // call throws an unchecked exception.
        executor.execute(new Runnable() {
            @Override
            public void run() {


                try {
                    final CultourApi service = ApiClient.getInstance().getAjaxApi();
                    Call<FoodDetail> detailCall = service.getFoodDetail(poiId);
                    try {
                        Response<FoodDetail> detailResponse = detailCall.execute();
                        // Retrofit's body() is null for an unsuccessful HTTP response, and
                        // showFoodDetail reports a null detail as a network error.
                        final FoodDetail detail = detailResponse.body();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFoodDetail(detail);
                            }
                        });
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        DialogUtils.showToast("获取基本信息失败");
                    }
                    Call<FoodPicList> picCall = service.getFoodPicList(poiId);
                    try {
                        Response<FoodPicList> picResponse = picCall.execute();
                        foodPicList = picResponse.body();
                    } catch (IOException e1) {
                        e1.printStackTrace();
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
     * Renders the app server's detail. The photo URL is the fixed upload base plus the URL-encoded
     * LITPIC value, shown with a loading placeholder. The rating is set only when SCORE1 passes
     * the digits check: 4 gives a rating of 4, while 4.5 fails the check and leaves the bar
     * unchanged.
     */
    private void showFoodDetail(FoodDetail detail) {
        if (detail == null) {
            CommonUtils.showToastText(this, "网络访问出错...");
        } else {
            // Kept so that navigateToFood can read its LONLAT later.
            foodDetail = detail.getFoodDetail();
            nameView.setText(foodDetail.getFOODNAME());
            locationView.setText(Html.fromHtml("<font color=#565656>地址: </font> " + foodDetail.getADDRESS()));
            phoneView.setText(Html.fromHtml("<font color=#565656>电话: </font>"));
            costView.setText("人均消费" + foodDetail.getFOODPRICE() + "元");
            descriptionView.setText(Html.fromHtml("<font color=#565656>简介: </font> 暂无简介"));
            ImageLoader.instance.loadWithPlaceholder("https://admin.portal.example/Themes/Scripts/utf8-net/net/upload/image/" + CommonUtils.urlEncodeUtf8(foodDetail.getLITPIC()), R.drawable.image_loading, photoView);

            FoodDetail.FoodDetailBean.CommentBean comment = foodDetail.getComment();
            commentCountView.setText(comment.getNUM() + "条评论");
            if (CommonUtils.isDigitsOnly(comment.getSCORE1())) {
                ratingBar.setRating(Integer.valueOf(comment.getSCORE1()));
            }
        }
    }

    private void readExtras(Bundle extras) {
        // These keys must match the ones start writes. A missing title leaves the layout's title
        // text in place.
        isBaiduPoi = extras.getBoolean("isBaidu");
        poiId = extras.getString("id");

        if (extras.containsKey("title")) {
            String title = extras.getString("title");
            titleView.setText(title);
        }

    }

    private void initViews() {

        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);

        photoView = (ImageView) findViewById(R.id.iv_img);
        photoView.setOnClickListener(this);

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
        // Each tappable view branches on isBaiduPoi. The Baidu source has no picture list,
        // navigates from the search result's location and opens its detail URL. The server source
        // opens the gallery, navigates from LONLAT and opens the introduction page for poiId.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_img:
                if (isBaiduPoi) {
                    showNoMorePics();
                } else {
                    openImageGallery();
                }
                break;
            case R.id.tv_navi:
                if (isBaiduPoi) {
                    navigateToBaidu();
                } else {
                    navigateToFood();
                }
                break;
            case R.id.ll_detail:
                if (isBaiduPoi) {
                    openDetailWeb();
                } else {
                    openIntroWeb();
                }
                break;
        }
    }

    private void openDetailWeb() {
        // detailResult is set only by a successful Baidu search, so taps before then do nothing.
        if (detailResult == null) {
            return;
        }
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("name", nameView.getText().toString());
        intent.putExtra("url", detailResult.getDetailUrl());
        startActivity(intent);
    }

    private void openIntroWeb() {
        Intent intent = new Intent(this, WebActivity.class);
        // Needs only poiId, so it works before the detail has loaded. In that case the title is
        // whatever nameView shows, which may still be the layout's initial text.
        intent.putExtra("name", nameView.getText().toString());
        intent.putExtra("url", "http://portal.example/wyw.app/Sys/FoodIntroduction.aspx?ID=" + poiId);
        startActivity(intent);
    }

    private void showNoMorePics() {
        DialogUtils.showToast("没有更多图片了");
    }

    private void openImageGallery() {
        // Only the server path fills foodPicList. When it is null or empty, for example because
        // the picture request failed or has not finished, a tap does nothing. Otherwise each P_PIC
        // name is appended to the upload base, and the pager opens at the first image.
        if (foodPicList != null) {
            List<FoodPicList.FoodPicListBean> picList = foodPicList.getFoodPicList();
            if (picList != null && picList.size() > 0) {
                ArrayList<String> mUrls = new ArrayList<>();
                for (FoodPicList.FoodPicListBean item : picList) {
                    mUrls.add("https://admin.portal.example/Themes/Scripts/utf8-net/net/upload/image/" + item.getP_PIC());
                }
                Intent intent = new Intent(this, ImagePagerActivity.class);
                intent.putExtra("image_urls", new ArrayList(mUrls));
                intent.putExtra("image_index", 0);
                startActivity(intent);
            }
        }
    }

    private void navigateToBaidu() {
        // Navigation starts only when a location is available: here a stored detailResult whose
        // getLocation is non-null, and in navigateToFood a LONLAT string that
        // CommonUtils.parsePoint turns into a non-null LatLng.
        if (detailResult != null) {
            LatLng latLng = detailResult.getLocation();
            if (latLng != null) {
                MyApplication.instance.startNavigation(latLng, PoiActivity.this);
            }
        }
    }

    private void navigateToFood() {
        if (foodDetail != null) {
            String lonlat = foodDetail.getLONLAT();
            LatLng latLng = CommonUtils.parsePoint(lonlat);
            if (latLng != null) {
                MyApplication.instance.startNavigation(latLng, PoiActivity.this);
            }
        }
    }

    /**
     * @param context   上下文
     * @param title     标题
     * @param jieshao   简介
     * @param id        POI的ID
     * @param isBaidu   是否百度POI
     */
    public static void start(Context context, String title, String jieshao, String id, boolean isBaidu) {
        // The title, id and isBaidu keys written here must stay in step with readExtras.
        Intent intent = new Intent(context, PoiActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("jieshao", jieshao);
        intent.putExtra("id", id);
        intent.putExtra("isBaidu", isBaidu);
        context.startActivity(intent);
    }
}
