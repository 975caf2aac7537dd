/*
 * Shows a pageable list of restaurants for the destination held in DataTransfer, with a filter bar
 * for category and sort order. onCreate wires the views and adapter, sets up the filter listener,
 * requests the filter options, then calls reloadRestaurants. reloadRestaurants resets to page 1
 * and replaces the list; footer loads go through loadNextPage, which appends. When the first page
 * comes back empty, a Baidu nearby food search fills the list instead through poiSearchListener,
 * guarded by nearbyPending. Choosing a filter updates attrId or orderName and reloads from page 1.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.h;
import com.ab.d.i;
import com.ab.view.pullview.AbPullToRefreshView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.FoodListAdapter2;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.model.SpotRestaurant;
import com.cyvetix.cultour.point.HotelActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.widget.FilterBar;
import com.cyvetix.cultour.widget.OnCultureSelectListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加餐饮
 */
public class AddRestaurantActivity extends BaseActivity implements View.OnClickListener,
        AbPullToRefreshView.OnFooterLoadListener {

    private RelativeLayout topBar;
    private TextView titleView;
    private ImageButton backButton;
    private AbPullToRefreshView refreshView = null;
    private ListView listView = null; // 项目list
    /**
     * Pages start at 1. reloadRestaurants resets this to 1, and loadNextPage increments it
     * before sending, so the first footer load asks for page 2.
     */
    private int pageIndex = 1;

    /**
     * Hidden when the first page is empty and no category filter is active.
     */
    private LinearLayout selectLayout;
    private FoodListAdapter2 adapter = null; // list adapter
    /**
     * Backing list shared with the adapter: reloadRestaurants clears it, while loadNextPage and
     * poiSearchListener append to it; onItemClick reads it by row position, so it must stay in
     * step with the adapter.
     */
    private List<SpotRestaurant.FoodListBean> foodList = null;
    /**
     * Category options in filter-bar order; index 0 is the "全部类型" entry with an empty id, so
     * selecting it clears attrId.
     */
    private List<HashMap<String, String>> attrList = new ArrayList<>();
    /**
     * Sort options in filter-bar order; the list index chosen in the bar picks the id copied into
     * orderName.
     */
    private List<HashMap<String, String>> sortList = new ArrayList<>();
    private Destination destination;
    private FilterBar filterPopup;

    /**
     * Created in setupFilterListener, before loadFilterData, so the FilterBar built in that
     * request's callback gets a non-null listener.
     */
    private OnCultureSelectListener filterListener;
    /**
     * An empty value sends no category filter and also lets reloadRestaurants hide selectLayout on
     * an empty result.
     */
    private String attrId = "";
    private String orderName = "foodname";
    private boolean isMultiSelect=true;
    /**
     * Intent extras, default -1 when absent, passed straight to the adapter together with
     * rightPosition and restaurantDestId.
     */
    private int leftPosition;
    private int rightPosition;
    private String restaurantDestId;
    /**
     * Set true only when a reload starts a Baidu search, and cleared by the next reload or by the
     * first POI result. For example, if the filter changes while a search is running, the reload
     * clears the flag and the late result is dropped.
     */
    private boolean nearbyPending = false;
    private DataTransfer dataTransfer= DataTransfer.getInstance();


    /**
     * destination must already be stored in DataTransfer, since its id and location are read here
     * and on every request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_hotel);

        CommonUtils.showToastText(mActivity,"小提示:点击左边图片选中酒店");

        destination = dataTransfer.getDestination();
        // The destination's location becomes currentLatLng and is handed to the adapter.
        currentLatLng = destination.getLa();
        leftPosition=this.getIntent().getIntExtra("leftposition",-1);
        rightPosition=this.getIntent().getIntExtra("rightposition",-1);

        restaurantDestId =this.getIntent().getStringExtra("restaurant_destid");

        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        selectLayout=(LinearLayout)findViewById(R.id.select);

        topBar=(RelativeLayout)findViewById(R.id.top);
        topBar.setBackgroundColor(Color.parseColor("#00a9ff"));
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("添加餐饮");

        // setupFilterListener has to run before loadFilterData, because the FilterBar is
        // constructed with filterListener inside that request's callback.
        setupFilterListener();
        loadFilterData();

        refreshView = (AbPullToRefreshView) findViewById(R.id.ab_pull_to_refresh_view);
        // Only footer loading is used. The list is reloaded through reloadRestaurants when a filter
        // changes.
        refreshView.setPullRefreshEnable(false);
        listView = (ListView) findViewById(R.id.mListView);
        refreshView.setOnFooterLoadListener(this);
        refreshView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
        // The adapter keeps this same list instance, so later clear and addAll calls only need
        // notifyDataSetChanged.
        foodList = new ArrayList<>();
        adapter = new FoodListAdapter2(this, foodList,isMultiSelect,leftPosition,rightPosition,restaurantDestId,currentLatLng);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // For Baidu rows the ID is the POI uid, and isBaidu tells the next screen which
                // kind of id it gets.
                Intent intent = new Intent(AddRestaurantActivity.this, HotelActivity.class);
                intent.putExtra("id", foodList.get(position).getID());
                intent.putExtra("isBaidu", foodList.get(position).isBaidu());
                startActivity(intent);

            }
        });

        // Dismissed in the reload callbacks, or in poiSearchListener when the empty-page search
        // finishes.
        loadingDialog = showLoading();

        reloadRestaurants();
    }


    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        loadNextPage();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Only the back button is handled; it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


    /**
     * Fetches page 1 with the current attrId and orderName and replaces the list contents. Used
     * for the first load and after every filter change.
     */
    public void reloadRestaurants() {
        // Load-more may have been switched off by an earlier empty page or by POI results, so it
        // is turned back on for the fresh list unless refreshView.d() returns true.
        if (!refreshView.d()) {
            refreshView.setLoadMoreEnable(true);
        }
        pageIndex = 1;
        // Cleared before the new request so a POI result from an earlier reload is ignored.
        nearbyPending = false;
        Map<String, String> params = new HashMap<>();
        params.put("action", "FoodList");
        params.put("destid", destination.getScenicSpotId());
        params.put("attrId", attrId);
        params.put("orderName", orderName);
        params.put("pageIndex", "" + pageIndex);
        // Ten rows per page; loadNextPage sends the same size so page numbers line up.
        params.put("pageSize", "10");
        ApiClient.getInstance().getAjaxApi().getSpotRestaurant(params).enqueue(new Callback<SpotRestaurant>() {
            @Override
            public void onResponse(Call<SpotRestaurant> call, Response<SpotRestaurant> response) {

                if (loadingDialog.isResumed())
                    loadingDialog.dismiss();
                if (response.body() == null) {
                    CommonUtils.showToastText(AddRestaurantActivity.this,"网络访问出错...");
                } else {
                    List<SpotRestaurant.FoodListBean> newFoods = response.body().getFoodList();
                    // Cleared before the emptiness check, so an empty page leaves the list empty
                    // until POI results arrive.
                    foodList.clear();
                    if (newFoods == null || newFoods.size() <= 0) {
                        // 没有数据时改用百度周边搜索
                        if (attrId.isEmpty())
                            selectLayout.setVisibility(View.GONE);
                        nearbyPending = true;
                        // Searches "美食" around the destination location; results arrive in
                        // poiSearchListener, which checks nearbyPending.
                        CommonUtils.searchNearbyPoi(destination.getLa(),"美食", poiSearchListener);
                    } else
                        foodList.addAll(newFoods);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<SpotRestaurant> call, Throwable t) {
                if (loadingDialog.isResumed())
                    loadingDialog.dismiss();
                // On a network failure the list is emptied rather than keeping rows from the
                // previous filter.
                foodList.clear();
                adapter.notifyDataSetChanged();
                CommonUtils.showToastText(AddRestaurantActivity.this,"网络访问出错...");
            }
        });
    }

    /**
     * Loads the next page with the same filters. pageIndex is advanced before the call and
     * stepped back if the request fails, so a later footer load retries that page.
     */
    public void loadNextPage() {
        pageIndex = pageIndex + 1;
        Map<String, String> params = new HashMap<>();
        params.put("action", "FoodList");
        params.put("destid", destination.getScenicSpotId());
        params.put("attrId", attrId);
        params.put("orderName", orderName);
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "10");

        ApiClient.getInstance().getAjaxApi().getSpotRestaurant(params).enqueue(new Callback<SpotRestaurant>() {
            @Override
            public void onResponse(Call<SpotRestaurant> call, Response<SpotRestaurant> response) {

                // refreshView.c() runs on both the response and failure paths before anything
                // else.
                refreshView.c();
                // A null body leaves pageIndex advanced, unlike onFailure, so the next footer load
                // asks for the page after it.
                if (response.body() == null) {
                    CommonUtils.showToastText(AddRestaurantActivity.this,"网络访问出错...");
                } else {
                    List<SpotRestaurant.FoodListBean> newFoods = response.body().getFoodList();
                    if (newFoods == null || newFoods.size() <= 0) {
                        // An empty page ends paging until reloadRestaurants runs again.
                        refreshView.setLoadMoreEnable(false);
                        CommonUtils.showToastText(AddRestaurantActivity.this.mActivity,
                                AddRestaurantActivity.this.getResources().getString(R.string.no_more_data));
                    } else {
                        // Rows are appended after the existing pages. Example: pages 1 and 2 give
                        // 20 rows, and page 3 adds rows 21 to 30.
                        foodList.addAll(newFoods);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<SpotRestaurant> call, Throwable t) {
                refreshView.c();
                pageIndex = pageIndex - 1;
                CommonUtils.showToastText(AddRestaurantActivity.this.mActivity,
                        t.getMessage());
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * 加载筛选数据
     */
    private void loadFilterData() {
        // Requests the FoodAttr category list over httpClient, then builds the category and sort
        // lists and creates the FilterBar from them.
        h params = new h();
        params.a("action", "FoodAttr");
        String url="http://travelsite.example/wyw.app/Sys/Ajax/MobileFoodHandler.ashx?";
        httpClient.a(url, params, new i() {
            @Override
            public void b() {

            }

            @Override
            public void a(int statusCode, String content) {
                if (content != null) {
                    try {
                        // Parsing needs a top-level "FoodAttr" array; each element supplies "ID"
                        // and "ATTRNAME".
                        JSONObject rootObject = new JSONObject(content);
                        JSONArray blogsJson = rootObject.getJSONArray("FoodAttr");
                        HashMap<String, String> m = null;
                        // The "全部类型" entry is added first so that filter position 0 maps to an
                        // empty attrId.
                        m = new HashMap<>();
                        m.put("id", "");
                        m.put("name", "全部类型");
                        attrList.add(m);
                        for (int index = 0; index < blogsJson.length(); index++) {
                            HashMap<String, String> map = new HashMap<>();
                            JSONObject newsInfoLeftObject = blogsJson.getJSONObject(index);
                            map.put("id", newsInfoLeftObject.getString("ID"));
                            map.put("name", newsInfoLeftObject.getString("ATTRNAME"));
                            attrList.add(map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 2.更新排序选项
                HashMap<String, String> map01 = new HashMap<>();
                map01.put("id", "foodname");
                map01.put("name", "默认排序");
                sortList.add(map01);
                HashMap<String, String> map02 = new HashMap<>();
                map02.put("id", "foodname");
                map02.put("name", "按名称");
                sortList.add(map02);

                // filterPopup stays null until this callback runs.
                filterPopup = new FilterBar(AddRestaurantActivity.this, null, attrList, sortList, filterListener);
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                CommonUtils.showToastText(AddRestaurantActivity.this.mActivity,error.getMessage());

            }

            @Override
            public void c() {

            }
        });

    }


    /**
     * 设置监听器
     */
    private void setupFilterListener() {
        // dateType is the selected index into attrList or sortList, and isType1 picks which: 1 for
        // category, 0 for sort. Example: category index 0 sets attrId to "", which removes the
        // filter, and the list then reloads from page 1 behind a loading dialog.
        filterListener = new OnCultureSelectListener() {
            @Override
            public void onCultureSelected(int dateType, int isType1) {
                // The filter bar is told which tab item was picked before the data reload starts.
                filterPopup.onTabItemSelected(dateType);
                // 改变数据
                if (isType1 == 1) {
                    attrId = attrList.get(dateType).get("id");
                } else if (isType1 == 0) {
                    orderName = sortList.get(dateType).get("id");
                }
                loadingDialog = showLoading();
                reloadRestaurants();
            }
        };
    }


    /**
     * Turns Baidu POI results into rows marked isBaidu, with the uid as ID, zero count and score,
     * and a fixed picture name. They are appended to the list that reloadRestaurants just cleared.
     * Load-more is turned off because these results do not follow pageIndex.
     */
    OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            // Only a search started by the latest empty reload is accepted.
            if (!nearbyPending) {
                return;
            }
            // Cleared at once so only the first result after a reload is used.
            nearbyPending = false;
            List<PoiInfo> pi=result.getAllPoi();
            // When the search returns no POI list, nothing is appended.
            if(pi!=null){
                List<SpotRestaurant.FoodListBean> ht=new ArrayList<>();
                for(int index=0;index<pi.size();index++){
                    PoiInfo poi=pi.get(index);
                    SpotRestaurant.FoodListBean hot= new SpotRestaurant.FoodListBean();
                    hot.setFOODNAME(poi.name);
                    hot.setADDRESS(poi.address);
                    // The POI location is written into LONLAT by CommonUtils.formatPointWkt, the
                    // same field the server rows fill.
                    hot.setLONLAT(CommonUtils.formatPointWkt(poi.location));
                    SpotRestaurant.FoodListBean.CommentBean cb=new SpotRestaurant.FoodListBean.CommentBean();
                    cb.setNUM("0");
                    cb.setSCORE1("0");
                    hot.setComment(cb);
                    hot.setLITPIC("6359970943740912509986249.png");
                    hot.setBaidu(true);
                    // The POI uid becomes the row ID that onItemClick passes on with isBaidu set.
                    hot.setID(poi.uid);
                    ht.add(hot);
                }
                foodList.addAll(ht);
                refreshView.setLoadMoreEnable(false);
                adapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult arg0) {

        }
    };


}
