/*
 * Shows the details of one public-service place, taken from one of two sources that the "isBaidu"
 * extra selects: a Baidu map POI detail search by uid, or the app's own server API called through
 * Retrofit on a shared thread pool. Both paths open a loading dialog, fill the same name, address,
 * phone, cost, description, image, comment and rating views, and then dismiss the dialog. The
 * source also decides what the image, navigation and detail-row taps do. The Baidu actions need
 * poiDetail and the server actions need detailBean, and each of these is set only after a
 * successful load, so a tap before that does nothing. onDestroy releases the PoiSearch.
 */
package com.cyvetix.cultour.point;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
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
import com.cyvetix.cultour.model.ServiceDetail;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.ThreadPools;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class ServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both loading paths share this dialog, and each ends by calling dismissLoading.
     */
    private LoadingDialog loadingDialog;
    private PoiSearch poiSearch;
    /**
     * Set by showPoiDetail and read by openDetailWeb and navigateBaidu; it stays null if the POI
     * search fails.
     */
    private PoiDetailResult poiDetail;
    /**
     * Only a NO_ERROR result fills the views. Any other outcome shows a message. The loading
     * dialog is dismissed either way.
     */
    private OnGetPoiSearchResultListener poiListener = new SimplePoiSearchListener() {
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
     * A shared pool that runs the blocking server request off the UI thread.
     */
    private ExecutorService executor = ThreadPools.threadPool;

    /**
     * Does nothing when no dialog was created or the dialog reports no fragment manager, so it can
     * be called whatever the dialog's state.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.getFragmentManager() != null) {
                loadingDialog.dismiss();
            }
        }
    }

    private void showPoiDetail(PoiDetailResult result) {
        poiDetail = result;
        nameView.setText(result.getName());
        // Html.fromHtml turns the font tag into a gray label that sits before the plain value.
        locationView.setText(Html.fromHtml("<font color=#565656>地址: </font> " + result.getAddress()));
        phoneView.setText(Html.fromHtml("<font color=#565656>电话: </font>" + result.getTelephone()));
        costView.setText("人均消费" + result.getPrice() + "元");
        // The description is always the same placeholder text, whichever source is used.
        descriptionView.setText(Html.fromHtml("<font color=#565656>简介: </font> " + "暂无简介"));
        // The image is always the same upload file and is not taken from the result.
        ImageLoader.instance.loadWithPlaceholder("https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/6359970943740912509986249.png", R.drawable.image_loading, imageView);
        commentCountView.setText(result.getCommentNum() + "条评论");
        // When the rating is NaN the bar keeps its current value.
        if (!Double.isNaN(result.getOverallRating()))
            ratingBar.setRating((float) result.getOverallRating());
    }

    private boolean isBaiduPoi;
    private String serviceId;
    private ImageButton backButton;
    private TextView titleView, locationView, naviView, descriptionView, costView, phoneView, nameView, commentCountView;
    private RatingBar ratingBar;
    private ImageView imageView;
    /**
     * Holds only the first entry of the server detail list; openImagePager and navigateLocal check
     * it for null.
     */
    private ServiceDetail.InfrustructureDetailBean detailBean;
    private LinearLayout detailLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        bindViews();
        // bindViews must run first, because loadDetail sets detailLayout's visibility and both
        // paths write to the bound views.
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        // The field is set to null after destroy, so a later pass cannot destroy the same search
        // twice.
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
        // The detail row is shown only for Baidu POIs, even though onClick has a branch for server
        // places too.
        if (isBaiduPoi) {
            detailLayout.setVisibility(View.VISIBLE);
        } else {
            detailLayout.setVisibility(View.GONE);
        }
        if (isBaiduPoi) {
            searchBaiduPoi();
        } else
            // The loading dialog opens here, on the UI thread; the detail is fetched once it shows.
            loadingDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {
                @Override
                public void a() {
                    loadServiceDetail();
                }
            });
    }

    private void searchBaiduPoi() {
        // The dialog opens before the search starts, and poiListener dismisses it when the result
        // arrives.
        loadingDialog = showLoading();
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
        PoiDetailSearchOption poiDetailSearchOption = new PoiDetailSearchOption();
        // For Baidu places the "id" extra is the POI uid.
        poiDetailSearchOption.poiUid(serviceId);
        poiSearch.searchPoiDetail((poiDetailSearchOption));
    }

    private void loadServiceDetail() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The finally block posts dismissLoading in every case: after success, after an
                // IOException, and after any runtime exception.
                try {
                    CultourApi service = ApiClient.getInstance().getAjaxApi();
                    Call<ServiceDetail> detailCall = service.getServiceDetail(serviceId);
                    try {
                        // Retrofit's execute() blocks this worker thread until the response
                        // arrives.
                        final Response<ServiceDetail> response = detailCall.execute();
                        // body() is null for a non-2xx response, and showServiceDetail then shows
                        // its network-error toast.
                        final ServiceDetail detail = response.body();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showServiceDetail(detail);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        DialogUtils.showToast("获取基本信息失败");
                    }
                } finally {
                    // Both runnables go from the same worker thread to the UI thread in order, so
                    // the views are filled before the dialog is dismissed.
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

    private void showServiceDetail(ServiceDetail detail) {
        if (detail == null) {
            CommonUtils.showToastText(this, "网络访问出错...");
            return;
        }

        // Only the first element of the returned list is used.
        detailBean = detail.getInfrustructureDetail().get(0);

        nameView.setText(detailBean.getNAME());
        locationView.setText(Html.fromHtml("<font color=#565656>地址: </font> " + detailBean.getADDRESS()));
        phoneView.setText(Html.fromHtml("<font color=#565656>电话: </font>" + detailBean.getTELEPHONE()));
        // Cost, comment count and rating are fixed values for server places, because only name,
        // address, phone and image come from the response.
        costView.setText("人均消费 " + "未知");
        descriptionView.setText(Html.fromHtml("<font color=#565656>简介: </font> " + "暂无简介"));
        // The file name is URL-encoded as UTF-8 before it is appended, so names with spaces or
        // Chinese characters still form a valid URL.
        ImageLoader.instance.loadWithPlaceholder("https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/" + CommonUtils.urlEncodeUtf8(detailBean.getLITPIC()), R.drawable.image_loading, imageView);
        commentCountView.setText("0条评论");
        ratingBar.setRating(0.0f);

    }

    private void readExtras(Bundle extras) {
        // getBoolean returns false when the key is missing, so a launch without the flag takes the
        // server path.
        isBaiduPoi = extras.getBoolean("isBaidu");
        serviceId = extras.getString("id");
    }


    /**
     * Sets this activity as the click listener for the back button, image, navigation text and
     * detail row; onClick tells them apart by view id.
     */
    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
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
        // Every branch except back picks its action from isBaiduPoi, so one layout serves both
        // sources.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;

            case R.id.iv_img:
                if (isBaiduPoi) {
                    showNoMoreImages();
                } else {
                    openImagePager();
                }
                break;

            case R.id.tv_navi:
                if (isBaiduPoi) {
                    navigateBaidu();
                } else {
                    navigateLocal();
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
        // poiDetail is null until a POI search succeeds, and the tap is ignored until then.
        if (poiDetail == null)
            return;
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("name", nameView.getText().toString());
        intent.putExtra("url", poiDetail.getDetailUrl());
        startActivity(intent);
    }

    private void openIntroWeb() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("name", nameView.getText().toString());
        // serviceId is appended as the ID query parameter of the server's introduction page.
        intent.putExtra("url", "http://travelsite.example/mobile.app/Sys/FoodIntroduction.aspx?ID=" + serviceId);
        startActivity(intent);
    }

    private void showNoMoreImages() {
        DialogUtils.showToast("没有更多图片了");
    }

    private void openImagePager() {
        // detailBean is null until the server detail has loaded.
        if (detailBean == null)
            return;
        String lit_pic = detailBean.getLITPIC();
        String url = "https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/" + CommonUtils.urlEncodeUtf8(lit_pic);
        ArrayList<String> list = new ArrayList<>();
        list.add(url);
        Intent intent = new Intent(this, ImagePagerActivity.class);
        // A one-image pager opened at index 0, using the same encoded URL as the header image.
        intent.putExtra("image_urls", new ArrayList<>(list));
        intent.putExtra("image_index", 0);
        startActivity(intent);
    }

    private void navigateBaidu() {
        if (poiDetail == null)
            return;
        LatLng latLng = poiDetail.getLocation();
        // Navigation starts only when the POI reports a location.
        if (latLng != null)
            MyApplication.instance.startNavigation(latLng, this);
    }

    private void navigateLocal() {
        if (detailBean == null)
            return;
        String lonlat = detailBean.getLONLAT();
        // The LONLAT text is parsed into a point, and a null result skips navigation.
        LatLng latLng = CommonUtils.parsePoint(lonlat);
        if (latLng != null)
            MyApplication.instance.startNavigation(latLng, this);
    }
}
