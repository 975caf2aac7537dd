/*
 * Shows the details of one hotel, taken from one of two sources that the "isBaidu" intent extra
 * selects. One source is a Baidu POI detail search by uid. The other is the app's own API, called
 * on a worker thread, which also fetches the hotel's picture list. Results are kept in poiDetail,
 * or in hotelDetailBean and picList, and the click handlers branch on fromBaidu to use the
 * matching one, doing nothing while that data is still missing. onCreate binds the views before
 * loading starts, onDestroy releases the PoiSearch, and dismissLoading closes the loading dialog
 * that covers each load.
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
import com.cyvetix.cultour.model.HotelDetail;
import com.cyvetix.cultour.model.HotelPicList;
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

public class HotelActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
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
    private LinearLayout detailLayout;
    private FrameLayout commentLayout;
    /**
     * Set once by readExtras. It picks the data source in loadDetail and what the image, detail
     * and navigation clicks do.
     */
    private boolean fromBaidu;
    /**
     * Sent as the POI uid when fromBaidu is true, otherwise as the API hotel id. It is also
     * appended to the introduction page URL.
     */
    private String hotelId;
    /**
     * Stays null until showHotelDetail receives a non-null response, so the review and navigation
     * actions that check it do nothing before then and always do nothing in Baidu mode.
     */
    private HotelDetail.HotelDetailBean hotelDetailBean;
    /**
     * Written from the worker thread in fetchHotelDetail. It stays null if the picture request
     * fails or has not finished, and openPhotos then does nothing.
     */
    private HotelPicList picList;
    private PoiSearch poiSearch;
    /**
     * Set only by showPoiDetail, so the detail page and navigation in Baidu mode wait for a
     * successful POI result.
     */
    private PoiDetailResult poiDetail;
    private LoadingDialog detailLoadingDialog;
    /**
     * Only the detail callback is overridden, because searchPoiDetail issues a detail search and
     * nothing else.
     */
    private OnGetPoiSearchResultListener poiListener = new SimplePoiSearchListener() {
        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            // Only a NO_ERROR result fills the views. Any other result shows a message. The
            // loading dialog is dismissed either way.
            if (poiDetailResult.error == SearchResult.ERRORNO.NO_ERROR) {
                showPoiDetail(poiDetailResult);
            } else {
                DialogUtils.showToast("获取基本信息失败");
            }
            dismissLoading();
        }
    };
    /**
     * fetchHotelDetail runs its blocking network calls on this shared pool so they stay off the UI
     * thread.
     */
    private ExecutorService executor = ThreadPools.threadPool;

    /**
     * Dismisses the loading dialog only when it exists and reports a fragment manager, so this
     * does nothing if no dialog was shown. Both the POI listener and the fetch thread (through
     * runOnUiThread) call it.
     */
    private void dismissLoading() {
        if (detailLoadingDialog != null && detailLoadingDialog.getFragmentManager() != null) {
            detailLoadingDialog.dismiss();
        }
    }

    /**
     * Fills the views from a Baidu result and keeps it in poiDetail for later clicks. The image
     * URL and the description text are fixed here and are not taken from the result.
     */
    private void showPoiDetail(PoiDetailResult poiDetailResult) {
        poiDetail = poiDetailResult;
        nameView.setText(poiDetailResult.getName());
        locationView.setText(Html.fromHtml("<font color=#565656>地址: </font> " + poiDetailResult.getAddress()));
        phoneView.setText(Html.fromHtml("<font color=#565656>电话: </font>" + poiDetailResult.getTelephone()));
        // The price is concatenated as returned, so a price of 300 is shown as "人均消费300元".
        costView.setText("人均消费" + poiDetailResult.getPrice() + "元");
        descriptionView.setText(Html.fromHtml("<font color=#565656>简介: </font> " + "暂无简介"));
        ImageLoader.instance.loadWithPlaceholder("https://admin.tourguide.example/Themes/Scripts/utf8-net/net/upload/image/6359970943740912509986249.png", R.drawable.image_loading, imageView);
        commentCountView.setText(poiDetailResult.getCommentNum() + "条评论");
        // The rating bar changes only when the rating is a number. Otherwise it keeps its
        // previous value.
        if (!Double.isNaN(poiDetailResult.getOverallRating())) {
            ratingBar.setRating((float) poiDetailResult.getOverallRating());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel);
        // Views must be bound before loadDetail, because it changes commentLayout and the
        // results it requests write into the views.
        initViews();
        loadDetail();
    }

    /**
     * poiSearch is non-null only when searchPoiDetail ran. It is destroyed and cleared so that the
     * SDK object is released with the activity.
     */
    @Override
    protected void onDestroy() {
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
        super.onDestroy();
    }

    /**
     * Expects intent extras carrying "isBaidu" and "id". In Baidu mode the comment layout keeps
     * whatever visibility the layout file gives it.
     */
    private void loadDetail() {
        Intent data = getIntent();
        Bundle extras = data.getExtras();
        readExtras(extras);

        if (fromBaidu) {
            searchPoiDetail();
        } else {
            commentLayout.setVisibility(View.VISIBLE);
            // The loading dialog opens here, on the UI thread; the detail is fetched once it shows.
            detailLoadingDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {
                @Override
                public void a() {
                    fetchHotelDetail();
                }
            });
        }
    }

    /**
     * Opens the loading dialog, then creates the search and registers the listener before
     * searching, so the result is always delivered to poiListener, which dismisses the dialog.
     */
    private void searchPoiDetail() {
        detailLoadingDialog = showLoading();
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
        PoiDetailSearchOption option = new PoiDetailSearchOption();
        option.poiUid(hotelId);
        poiSearch.searchPoiDetail(option);
    }

    /**
     * Makes two blocking calls one after the other on the executor thread: the detail call and
     * then the picture list call. The detail result is posted to the UI thread for display, while
     * the picture list is only stored. The finally block posts dismissLoading, so the dialog
     * closes even when a call throws.
     */
    private void fetchHotelDetail() {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    CultourApi apiService = ApiClient.getInstance().getAjaxApi();
                    final Call<HotelDetail> hotelDetailCall = apiService.getHotelDetail(hotelId);
                    HotelDetail hotel;
                    try {
                        Response<HotelDetail> hotelDetailResponse = hotelDetailCall.execute();
                        // body() is null for a non-success HTTP response, and showHotelDetail then
                        // shows an error toast in place of the details.
                        hotel = hotelDetailResponse.body();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showHotelDetail(hotel);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        DialogUtils.showToast("获取基本信息失败");
                    }

                    // The picture request runs even when the detail request failed. Its own
                    // failure only shows a toast.
                    Call<HotelPicList> foodPicCall = apiService.getHotelPicList(hotelId);
                    try {
                        Response<HotelPicList> foodPicResponse = foodPicCall.execute();
                        picList = foodPicResponse.body();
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
     * Fills the same views as showPoiDetail from the API bean. It also keeps the bean in
     * hotelDetailBean for the review and navigation clicks.
     */
    private void showHotelDetail(HotelDetail hotel) {
        if (hotel == null) {
            CommonUtils.showToastText(HotelActivity.this, "网络访问出错...");
        } else {
            hotelDetailBean = hotel.getHotelDetail();
            nameView.setText(hotelDetailBean.getHOTELNAME());
            locationView.setText(Html.fromHtml("<font color=#565656>地址: </font> " + hotelDetailBean.getADDRESS()));
            phoneView.setText(Html.fromHtml("<font color=#565656>电话: </font>" + hotelDetailBean.getTELEPHONE()));
            costView.setText("人均消费" + hotelDetailBean.getHOTELPRICE() + "元");
            descriptionView.setText(Html.fromHtml("<font color=#565656>简介: </font> " + "暂无简介"));
            // LITPIC is URL-encoded as UTF-8 before it is appended to the image base path, so
            // names with spaces or non-ASCII characters still form a valid URL.
            ImageLoader.instance.loadWithPlaceholder("https://admin.tourguide.example/Themes/Scripts/utf8-net/net/upload/image/" + CommonUtils.urlEncodeUtf8(hotelDetailBean.getLITPIC()), R.drawable.image_loading, imageView);
            HotelDetail.HotelDetailBean.CommentBean comment = hotelDetailBean.getComment();
            commentCountView.setText(comment.getNUM() + "条评论");
            // The rating is set only when SCORE1 is all digits. For example, "4" gives 4 stars,
            // while "4.5" or an empty score leaves the bar unchanged.
            if (CommonUtils.isDigitsOnly(comment.getSCORE1())) {
                ratingBar.setRating(Integer.valueOf(comment.getSCORE1()));
            }
        }
    }

    /**
     * Bundle.getBoolean returns false when "isBaidu" is absent, so a missing flag selects the API
     * path. A missing "id" gives a null hotelId.
     */
    private void readExtras(Bundle extras) {
        fromBaidu = extras.getBoolean("isBaidu");
        hotelId = extras.getString("id");
    }

    /**
     * Only the back button, image, navigation text, comment layout and detail layout get this
     * activity as their click listener.
     */
    private void initViews() {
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
        commentLayout = (FrameLayout) findViewById(R.id.fl_comment);
        commentLayout.setOnClickListener(this);
        detailLayout = (LinearLayout) findViewById(R.id.ll_detail);
        detailLayout.setOnClickListener(this);
    }

    /**
     * Each branch chooses between the Baidu data and the API data through fromBaidu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_img:
                if (fromBaidu) {
                    showNoMorePics();
                } else {
                    openPhotos();
                }
                break;
            case R.id.ll_detail:
                if (fromBaidu) {
                    openDetailPage();
                } else {
                    openIntroPage();
                }
                break;
            case R.id.fl_comment:
                // An empty userId means nobody is logged in, so the login screen opens. When a
                // user is logged in, the review screen opens only after the API detail has loaded.
                if (MyApplication.userId.isEmpty()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else if (hotelDetailBean != null) {
                    Intent intent = new Intent(this, ReviewActivity.class);
                    intent.putExtra("photoUrl", hotelDetailBean.getLITPIC());
                    intent.putExtra("typetag", "hotel");
                    intent.putExtra("typeId", hotelDetailBean.getID());
                    intent.putExtra("typeName", hotelDetailBean.getHOTELNAME());
                    startActivity(intent);
                }
                break;
            case R.id.tv_navi:
                if (fromBaidu) {
                    navigateToPoi();
                } else {
                    navigateToHotel();
                }
                break;
        }
    }

    /**
     * Opens the POI's own detail URL under the name currently shown in nameView. It does nothing
     * until a POI result has arrived.
     */
    private void openDetailPage() {
        if (poiDetail != null) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("name", nameView.getText().toString());
            intent.putExtra("url", poiDetail.getDetailUrl());
            startActivity(intent);
        }
    }

    /**
     * Needs only hotelId, so it works before the detail has loaded.
     */
    private void openIntroPage() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("name", nameView.getText().toString());
        intent.putExtra("url", "http://tourguide.example/app/Sys/HotelIntroduction.aspx?ID=" + hotelId);
        startActivity(intent);
    }

    private void showNoMorePics() {
        DialogUtils.showToast("没有更多图片了");
    }

    /**
     * Builds one full URL per picture and opens the pager at index 0. It does nothing when the
     * list is missing or empty.
     */
    private void openPhotos() {
        if (picList != null) {
            List<HotelPicList.HotelPicListBean> foodPicList = picList.getHotelPicList();
            if (foodPicList != null && foodPicList.size() > 0) {
                ArrayList<String> mUrls = new ArrayList<>();
                for (HotelPicList.HotelPicListBean item : foodPicList) {
                    mUrls.add("https://admin.tourguide.example/Themes/Scripts/utf8-net/net/upload/image/" + item.getP_PIC());
                }
                Intent intent = new Intent(HotelActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", new ArrayList<>(mUrls));
                intent.putExtra("image_index", 0);
                startActivity(intent);
            }
        }
    }

    /**
     * Navigation starts only when both the POI result and its location are present.
     */
    private void navigateToPoi() {
        if (poiDetail != null) {
            LatLng la = poiDetail.getLocation();
            if (la != null) {
                MyApplication.instance.startNavigation(la, this);
            }
        }

    }

    /**
     * LONLAT is converted to a point by CommonUtils.parsePoint. When it returns null, navigation
     * is not started.
     */
    private void navigateToHotel() {
        if (hotelDetailBean != null) {
            String lonlat = hotelDetailBean.getLONLAT();
            LatLng la = CommonUtils.parsePoint(lonlat);
            if (la != null) {
                MyApplication.instance.startNavigation(la, this);
            }
        }
    }
}
