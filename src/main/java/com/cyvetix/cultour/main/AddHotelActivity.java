/*
 * Shows a paged list of hotels for the destination held by DataTransfer and opens a hotel's detail
 * screen when a row is tapped. reloadHotels replaces the list with page 1 for the current attrId
 * and orderName, and loadNextPage appends later pages when the footer is pulled; both share
 * pageIndex and the hotels list that the adapter displays. Filter options are fetched once by
 * loadFilterOptions and handed to a FilterBar, whose listener updates attrId or orderName and
 * calls reloadHotels. When page 1 comes back empty, a Baidu nearby search for hotels runs instead,
 * and poiSearchListener appends its results only while nearbyPending is set.
 */
package com.cyvetix.cultour.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.d.h;
import com.ab.view.pullview.AbPullToRefreshView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.HotelListAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.model.Hotel;
import com.cyvetix.cultour.point.HotelActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.widget.FilterBar;
import com.cyvetix.cultour.widget.OnCultureSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class AddHotelActivity extends BaseActivity implements View.OnClickListener,
        AbPullToRefreshView.OnFooterLoadListener {

    private AbPullToRefreshView pullToRefreshView = null;
    private ListView listView = null;
    /**
     * Page number of the most recent request: set to 1 by reloadHotels, raised by loadNextPage
     * before sending and lowered again if that request fails.
     */
    private int pageIndex = 1;
    private HotelListAdapter hotelAdapter = null;
    private List<Hotel> hotels = null;
    /**
     * Filled by loadFilterOptions with an "all types" entry whose id is empty, followed by one
     * entry per attribute, so a type 1 selection at index 0 clears the attribute filter.
     */
    private List<HashMap<String,String>> attrList = new ArrayList<HashMap<String,String>>();
    /**
     * Holds the two ordering options, displayorder and hotelname; a type 0 selection copies the
     * chosen id into orderName.
     */
    private List<HashMap<String,String>> orderList = new ArrayList<HashMap<String,String>>();
    
    /**
     * Empty means no attribute filter. When attrId is empty and page 1 has no rows, reloadHotels
     * hides selectLayout.
     */
    private String attrId = "";
    /**
     * Starts at the id of the first orderList entry, so the default request matches the first
     * ordering option.
     */
    private String orderName = "displayorder";
    
    /**
     * Stays null until loadFilterOptions receives its response, and stays null if that request
     * fails.
     */
    private FilterBar filterPopup;
    private OnCultureSelectListener filterListener;
    
    private ImageButton backButton;
    private RelativeLayout topLayout;
    private LinearLayout selectLayout;//选中点击栏
    
    private Destination destination;
    
    /**
     * leftPosition and rightPosition default to -1 when the intent lacks the extras; they are
     * passed unchanged to HotelListAdapter.
     */
    private int leftPosition;
    private int rightPosition;
    private String hotelDestId;
    private String cityName;
    
    /**
     * Never changed in this class; it is passed to HotelListAdapter when the adapter is created.
     */
    private boolean selectable = true;
    /**
     * Set just before a nearby search starts and cleared by reloadHotels and by the first POI
     * result, so a result arriving after those points is dropped.
     */
    private boolean nearbyPending = false;
    
    private DataTransfer dataTransfer = DataTransfer.getInstance();
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_hotel);
        CommonUtils.showToastText(mActivity, "小提示:点击左边图片选中酒店");
        //获取目的地
        destination = dataTransfer.getDestination();
        // Assigned before the adapter is built, because HotelListAdapter receives currentLatLng in
        // its constructor.
        currentLatLng = destination.getLa();
        leftPosition = getIntent().getIntExtra("leftposition", -1);
        rightPosition = getIntent().getIntExtra("rightposition", -1);
        hotelDestId = getIntent().getStringExtra("hotel_destid");
        cityName = getIntent().getStringExtra("city_name");
        
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        selectLayout = (LinearLayout) findViewById(R.id.select);
        topLayout = (RelativeLayout) findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));

        //筛选内容监听
        initFilterListener();
        //初始化筛选内容
        loadFilterOptions();
        pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.ab_pull_to_refresh_view);
        // Only footer loading is enabled. A full reload happens only through reloadHotels.
        pullToRefreshView.setPullRefreshEnable(false);
        listView = (ListView) findViewById(R.id.mListView);
        pullToRefreshView.setOnFooterLoadListener(this);
        pullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
        //初始化列表
        hotels = new ArrayList<Hotel>();
        // The adapter gets the same hotels list object; every later change mutates this list in
        // place and calls notifyDataSetChanged, so hotels must not be reassigned.
        hotelAdapter = new HotelListAdapter(this, hotels,selectable,leftPosition,rightPosition,hotelDestId,currentLatLng);
        listView.setAdapter(hotelAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The row position indexes hotels directly. isBaidu is true for rows built from
                // Baidu POI results, whose id is the POI uid rather than the handler's ID.
                Intent intent = new Intent(AddHotelActivity.this,HotelActivity.class);
                intent.putExtra("id", hotels.get(position).getId());
                intent.putExtra("isBaidu", hotels.get(position).getIsBaidu());
                startActivity(intent);
            }
        });

        // This dialog is dismissed in c() of the reloadHotels callback, or by poiSearchListener
        // after a nearby search.
        loadingDialog = showLoading();
        reloadHotels();

    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {//上滑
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back://返回
            finish();
            break;
        default:

            break;
        }
    }

    /**
     * Requests page 1 for the current attrId and orderName and replaces the list with it, falling
     * back to a nearby POI search when the page is empty.
     */
    public void reloadHotels() {
        if (!pullToRefreshView.d()) {
            pullToRefreshView.setLoadMoreEnable(true);
        }
        // Any new filter or ordering restarts at page 1; loadNextPage continues from here.
        pageIndex = 1;
        // Clearing the flag here makes poiSearchListener ignore a result from a search that an
        // earlier reload started.
        nearbyPending = false;
        h params = new h();
        params.a("action", "HotelList");
        params.a("destid", destination.getScenicSpotId());
        params.a("attrId", attrId);
        params.a("orderName", orderName);
        params.a("pageIndex", "" + pageIndex);
        // Same page size as loadNextPage. Changing it in only one place would make pages
        // overlap or skip rows.
        params.a("pageSize", "10");
        String url = "http://hotels.example/api/Sys/Ajax/MobileHotelHandler.ashx?";
        httpClient.a(url, params, new com.ab.d.i() {

            @Override
            public void b() {

            }

            @Override
            public void a(int statusCode, String content) {
                // parseHotels returns an empty list for null or unparsable content, so such a
                // response also takes the nearby-search branch.
                List<Hotel> newHotels = parseHotels(content);
                // Clearing first makes a reload replace the list rather than append to it.
                hotels.clear();
                if (newHotels != null && newHotels.size() > 0) {
                    hotels.addAll(newHotels);
                }else{
                    // 无数据时改用百度周边搜索酒店
                    if (attrId.isEmpty())
                        selectLayout.setVisibility(View.GONE);
                    // Set before the search is started so that poiSearchListener accepts its
                    // result. With a filter chosen, such as a non-empty attrId, selectLayout stays
                    // visible so the user can pick another filter.
                    nearbyPending = true;
                    CommonUtils.searchNearbyPoi(destination.getLa(), "酒店",poiSearchListener);
                }
                hotelAdapter.notifyDataSetChanged();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // A failed reload leaves the list empty instead of showing rows from the previous
                // filter.
                hotels.clear();
                hotelAdapter.notifyDataSetChanged();
                CommonUtils.showToastText(mActivity, error.getMessage());
            }

            @Override
            public void c() {
                // Dismisses the dialog shown by onCreate or by filterListener before this reload.
                loadingDialog.dismiss();
            }

        });
    }
    /**
     * Appends the next page for the same attrId and orderName as the last reload. Example: after
     * reload, the first footer load requests page 2; if it fails, pageIndex returns to 1 and the
     * next footer load asks for page 2 again.
     */
    public void loadNextPage() {
        // Incremented before the request is sent, so the first footer load asks for page 2. The
        // page is rolled back when the request fails, so the next footer load asks for the same
        // page again.
        pageIndex ++;
        h params = new h();
        params.a("action", "HotelList");
        params.a("destid", destination.getScenicSpotId());
        params.a("attrId", attrId);
        params.a("orderName", orderName);
        params.a("pageIndex", "" + pageIndex);
        params.a("pageSize", "10");
        String url = "http://hotels.example/api/Sys/Ajax/MobileHotelHandler.ashx?";
        httpClient.a(url, params, new com.ab.d.i() {

            @Override
            public void b() {

            }

            @Override
            public void a(int statusCode, String content) {
                List<Hotel> newHotels = parseHotels(content);
                if (newHotels != null && newHotels.size() > 0) {
                    hotels.addAll(newHotels);
                    hotelAdapter.notifyDataSetChanged();
                }else{
                    // An empty page ends paging for the current filter. reloadHotels enables
                    // loading more again when it runs.
                    pullToRefreshView.setLoadMoreEnable(false);
                    CommonUtils.showToastText(mActivity, getResources().getString(R.string.no_more_data));
                    
                }
                pullToRefreshView.c();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                pageIndex --;
                pullToRefreshView.c();
                CommonUtils.showToastText(mActivity, error.getMessage());
            }

            @Override
            public void c() {

            }

        });
    }

    // 解析酒店列表
    public List<Hotel> parseHotels(String json) {
        // Each element of the HotelList array becomes one Hotel. LONLAT feeds both the distance
        // text and the point, and score and comment count come from the nested comment object. A
        // missing key throws, and the exception is caught, so the hotels parsed before that
        // element are still returned.
        List<Hotel> hotelList = new ArrayList<Hotel>();
        JSONArray blogsJson;
        if (json != null) {
            try {
                blogsJson = new JSONObject(json).getJSONArray("HotelList");
                for (int i = 0; i < blogsJson.length(); i++) {
                    Hotel hotel = new Hotel();
                    JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
                    hotel.setId(newsInfoLeftObject.getString("ID"));
                    hotel.setName(newsInfoLeftObject.getString("HOTELNAME"));
                    hotel.setImage(newsInfoLeftObject
                            .getString("LITPIC"));
                    hotel.setDistance(MyApplication.instance.formatDistance(newsInfoLeftObject.getString("LONLAT")));
                    hotel.setLa(CommonUtils.parsePoint(newsInfoLeftObject.getString("LONLAT")));
                    hotel.setScore(newsInfoLeftObject.getJSONObject("comment").getString("SCORE1"));
                    hotel.setCommentNum(newsInfoLeftObject.getJSONObject("comment").getString("NUM"));  
                    hotel.setAddress(newsInfoLeftObject.getString("ADDRESS"));
                    hotelList.add(hotel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hotelList;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Fetches the attribute list and builds the FilterBar once; onCreate calls it only once, so
     * attrList and orderList are not filled twice.
     */
    private void loadFilterOptions() {
        h params = new h();
        params.a("action", "HotelAttr");
        String url = "http://hotels.example/api/Sys/Ajax/MobileHotelHandler.ashx?";
        httpClient.a(url, params, new com.ab.d.i() {
            @Override
            public void b() {

            }

            @Override
            public void a(int statusCode, String content) {
                if (content != null) {
                    JSONArray blogsJson;
                    try {
                        blogsJson = new JSONObject(content)
                                .getJSONArray("HotelAttr");
                        // Placed first so that index 0 of the attribute tab maps to an empty
                        // attrId.
                        HashMap<String, String> allType = new HashMap<String, String>();
                        allType.put("id", "");
                        allType.put("name", "全部类型");
                        attrList.add(allType);
                        for (int i = 0; i < blogsJson.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject newsInfoLeftObject = blogsJson
                                    .getJSONObject(i);
                            map.put("id", newsInfoLeftObject.getString("ID"));
                            map.put("name",
                                    newsInfoLeftObject.getString("ATTRNAME"));
                            attrList.add(map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                // The ordering options are added even when content is null or parsing fails, so
                // the FilterBar is still built, possibly with an empty attribute list.
                HashMap<String,String> map01= new HashMap<String,String>();
                map01.put("id", "displayorder");
                map01.put("name", "默认排序");
                orderList.add(map01);
                HashMap<String,String> map02= new HashMap<String,String>();
                map02.put("id", "hotelname");
                map02.put("name", "按热度");
                orderList.add(map02);
                filterPopup =  new FilterBar(AddHotelActivity.this, null,attrList,orderList,filterListener);
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // On this path no FilterBar is created and filterPopup stays null.
                CommonUtils.showToastText(mActivity, error.getMessage());
            }

            @Override
            public void c() {

            }
        });
    }
    /**
     * Creates the FilterBar callback, which is assigned before loadFilterOptions runs so that the
     * FilterBar gets a non-null listener. Type 1 selects an attribute from attrList and type 0 an
     * ordering from orderList; any other type reloads with unchanged values. Example: type 1,
     * index 0 sets attrId to "" and reloads without a filter.
     */
    private void initFilterListener(){
        filterListener = new OnCultureSelectListener() {
            
            @Override
            public void onCultureSelected(int index,int type) {
                filterPopup.onTabItemSelected(index);
                if(type == 1){
                    attrId = attrList.get(index).get("id");
                }else if(type == 0){
                    orderName = orderList.get(index).get("id");
                }
                loadingDialog = showLoading();
                reloadHotels();
            }
        };
    }
    OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        
        @Override
        public void onGetPoiResult(PoiResult result) {
            // Drops results that no longer match the current reload, including a second result for
            // the same search.
            if (!nearbyPending) {
                return;
            }
            nearbyPending = false;
            // Each POI becomes a Hotel that carries its uid as id, isBaidu true, zero score and
            // comment count, and a fixed image name. If getAllPoi returns null, the list and the
            // dialog are left as they are.
            List<PoiInfo> pi = result.getAllPoi();
            if (pi != null) {
                List<Hotel> ht = new ArrayList<Hotel>();
                for (int i = 0; i < pi.size(); i++) {
                    PoiInfo poi = pi.get(i);
                    Hotel hot = new Hotel();
                    hot.setName(poi.name);
                    hot.setAddress(poi.address);
                    hot.setDistance(MyApplication.instance.formatDistance(poi.location));
                    hot.setLa(poi.location);
                    hot.setCommentNum("0");
                    hot.setScore("0");
                    hot.setImage("6359970943740912509986249.png");
                    hot.setIsBaidu(true);
                    hot.setId(poi.uid);
                    ht.add(hot);
                }
                // reloadHotels has already cleared hotels, so after this the list holds only the
                // POI results.
                hotels.addAll(ht);
                // POI results are not paged through the handler, so footer loading stays off until
                // the next reloadHotels.
                pullToRefreshView.setLoadMoreEnable(false);           
                hotelAdapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }
        }
        
        // The indoor and detail callbacks are left empty; only onGetPoiResult feeds the list.
        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult indoorResult) {
            
        }
        
        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
            
        }
        
        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            
        }
    };
}
