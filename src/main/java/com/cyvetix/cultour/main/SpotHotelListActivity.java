/*
 * Shows hotels near one tourist spot, given by the spot id and coordinates in the launching
 * intent, as a distance-sorted list with an optional map of markers. The first page comes from a
 * form-style hotel handler and can be filtered by attribute or sort order through a FilterBar. If
 * that page is empty, the screen switches to a JSON hotel API: it shows nearby results and offers
 * a keyword search. The single `hotels` list is shared by the adapter, the sort and the map
 * overlay. `pageIndex`, `hasNoData` and `isSearching` decide which request the next footer load
 * sends.
 */
package com.cyvetix.cultour.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.ab.d.h;
import com.ab.d.i;
import com.ab.view.pullview.AbPullToRefreshView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.HotelListAdapter2;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseMarkerOverlay;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.GetHotelListParams;
import com.cyvetix.cultour.model.Hotel;
import com.cyvetix.cultour.point.HotelActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DistanceUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.FilterBar;
import com.cyvetix.cultour.widget.OnCultureSelectListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks and is registered with the refresh view as the footer-load
 * listener, whose `a` override only pages forward.
 */
public class SpotHotelListActivity extends BaseSubActivity implements View.OnClickListener, AbPullToRefreshView.a_2 {

    /**
     * Sent as `destid` in every handler request and used to look up the spot's city name.
     */
    private String spotId;
    /**
     * Default city until `loadCityName`'s response replaces it; only `searchHotels` reads it, as
     * `cityIdField`.
     */
    private String cityName = "福州";
    /**
     * Empty string matches the id of the "all types" entry that `loadAttrs` puts first in
     * `attrList`, so the first load is unfiltered.
     */
    private String attrId = "";
    /**
     * Matches the id of the first entry `loadAttrs` adds to `sortList`, so the initial order
     * equals the default sort choice.
     */
    private String orderName = "displayorder";

    private DataTransfer dataTransfer = DataTransfer.getInstance();

    private ImageButton backButton;
    private TextView titleView;
    private LatLng spotLatLng;
    private LinearLayout selectBar;
    private RelativeLayout topBar;
    private EditText searchInput;
    private Button searchButton;
    private LinearLayout searchBar;
    /**
     * True after a keyword search and false again once the search box is emptied; it picks
     * `searchHotels` over `loadNearbyHotels` when paging and blocks the `allHotels` snapshot.
     */
    private boolean isSearching = false;
    private String searchKeyword;
    /**
     * Snapshot of the first non-search page from the JSON API, copied back into `hotels` when the
     * search box is cleared.
     */
    private List<Hotel> allHotels;
    /**
     * Set when the handler's first page is empty; from then on `loadMoreHotels` pages through the
     * JSON API instead of the handler.
     */
    private boolean hasNoData = false;

    private MapView mapView = null;
    private BaiduMap baiduMap;
    /**
     * Set to true by every parse and by a failed first load; the map toggle rebuilds markers only
     * while it is true and an overlay already exists, then clears it.
     */
    private boolean mapNeedsReset = true;

    private AbPullToRefreshView refreshView = null;
    private ListView hotelListView = null;

    /**
     * One-based page number shared by all three request paths; each path resets it to 1 or
     * advances it before sending.
     */
    private int pageIndex = 1;
    private HotelListAdapter2 hotelAdapter = null;
    /**
     * The one list the adapter, the distance sort and the map overlay all read; every load mutates
     * it in place and then calls `notifyDataSetChanged`.
     */
    private List<Hotel> hotels = null;

    private ImageButton mapToggleButton;
    /**
     * Null until the map has loaded once, because only `setupMap`'s load callback creates it.
     */
    private HotelMarkerOverlay hotelOverlay;


    /**
     * Each entry is a map with "id" and "name"; index 0 is always the "all types" entry with an
     * empty id.
     */
    private List<HashMap<String, String>> attrList = new ArrayList<HashMap<String, String>>();
    /**
     * Two fixed sort choices whose ids are sent as `orderName`; filled only inside `loadAttrs`'
     * response handling.
     */
    private List<HashMap<String, String>> sortList = new ArrayList<HashMap<String, String>>();
    private FilterBar filterAdapter;
    private OnCultureSelectListener filterListener;

    @Override

    protected int getLayoutId() {

        return R.layout.activity_spot_hotel_list;

    }

    @Override
    protected void initViews() {

        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findView(R.id.tv_title);
        titleView.setText("住宿推荐");

        selectBar = (LinearLayout) findViewById(R.id.select);

        topBar = (RelativeLayout) findViewById(R.id.top);
        topBar.setBackgroundColor(Color.parseColor("#00a9ff"));

        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchInput = (EditText) findViewById(R.id.search_key);

        searchButton = (Button) findViewById(R.id.search_btn);
        searchButton.setOnClickListener(this);

        // The shared title-bar right button doubles as the list/map toggle; its icon swaps between
        // the two states in `onClick`.
        mapToggleButton = (ImageButton) findView(R.id.ib_public_right);
        mapToggleButton.setImageResource(R.drawable.map_navigation);
        mapToggleButton.setVisibility(View.VISIBLE);
        mapToggleButton.setOnClickListener(this);

        mapView = (MapView) findView(R.id.mapView);

        ViewUtils.setStatusBarTransparent(this, topBar, 10, true);

        // 获取ListView对象
        refreshView = (AbPullToRefreshView) findViewById(R.id.ab_pull_to_refresh_view);
        // Pull-down refresh is off, so new data comes only from footer loads and from the filter
        // and search actions.
        refreshView.setPullRefreshEnable(false);

        hotelListView = (ListView) findViewById(R.id.mListView);

        // Footer loads reach `a(AbPullToRefreshView)` below, which calls `loadMoreHotels`.
        refreshView.setOnFooterLoadListener(this);

        // 设置进度条的样式
        refreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

    }

    @Override
    protected void initData() {

        // Keys match those written by `start`; `spotLatLng` is later read for the sort, the
        // markers and the API position, so launches should go through `start`.
        spotId = getIntent().getStringExtra("spotId");
        spotLatLng = getIntent().getParcelableExtra("spotLatlng");

        // `initFilterListener` runs before `loadAttrs`, so `filterListener` is already assigned
        // when `loadAttrs`' response passes it to the FilterBar.
        loadCityName();
        initFilterListener();
        loadAttrs();

        // Needs `mapView`, so `initViews` must have run before this method.
        baiduMap = mapView.getMap();

        // Both lists are created before the text watcher and the adapter capture them.
        hotels = new ArrayList<>();
        allHotels = new ArrayList<>();

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box undoes a search without a request. With 10 cached hotels and 4
                // search hits shown, the list returns to the 10 cached ones, page resets to 1 and
                // load-more is re-enabled.
                if (TextUtils.isEmpty(s.toString())) {
                    hotels.clear();
                    hotels.addAll(allHotels);
                    isSearching = false;
                    pageIndex = 1;
                    hotelAdapter.notifyDataSetChanged();
                    refreshView.setLoadMoreEnable(true);
                }
            }
        });

        // Gets the spot position as well as the list, presumably to show each hotel's distance in
        // the row.
        hotelAdapter = new HotelListAdapter2(this, hotels, R.layout.hotel_listview_item, spotLatLng);
        hotelListView.setAdapter(hotelAdapter);

        hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Ids that `CommonUtils.hasNoLetters` accepts open a booking web page; any other
                // id opens `HotelActivity` along with the hotel's `isBaidu` flag.
                if (CommonUtils.hasNoLetters(hotels.get(position).getId())){
                    Intent intent = new Intent(SpotHotelListActivity.this, HotelReservationWebViewActivity.class);

                    // Arrival is today and departure is tomorrow in yyyy-MM-dd; `Calendar.add`
                    // rolls over month and year ends.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    String arr = dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    String dep = dateFormat.format(calendar.getTime());
                    // Hotel fields pass through `encodeQueryValue` so spaces or `&` in a name
                    // cannot break the query; the dates and result types are appended raw.
                    String url = "http://m.travel.example/Home/RoomInfo?HotelId="+encodeQueryValue(hotels.get(position).getId())+"&HotelName="+encodeQueryValue(hotels.get(position).getName())+"" +
                            "&Address="+encodeQueryValue(hotels.get(position).getAddress())+"&hotelImg="+encodeQueryValue(hotels.get(position).getImage())+""+
                            "&arrivalDateField="+arr+"&departureDateField="+dep+"&ResultTypeField=1,2,3,4,8";

                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SpotHotelListActivity.this, HotelActivity.class);
                    intent.putExtra("id", hotels.get(position).getId());
                    intent.putExtra("isBaidu", hotels.get(position).getIsBaidu());
                    startActivity(intent);
                }
            }
        });

        // The dialog stored here is dismissed in the `c()` override of `loadHotels`' request
        // callback.
        loadingDialog = showLoading();
        loadHotels();

    }

    /**
     * Only delegates; `loadMoreHotels` itself advances `pageIndex` before choosing a request.
     */
    @Override
    public void a(AbPullToRefreshView view) {
        loadMoreHotels();
    }

    @Override
    protected void onResume() {
        // The map view gets the activity's resume, pause and destroy forwarded so it can start and
        // stop its own drawing.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.search_btn:
                // Trimmed first, so a keyword of only spaces counts as empty: a toast is shown and
                // no state changes.
                searchKeyword = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(searchKeyword)) {
                    CommonUtils.showToastText(mActivity, "关键词不能为空");
                    return;
                }
                // Starts a fresh search from page 1 on an emptied list; `parseSearchResult`
                // appends the results, and `isSearching` keeps them out of the `allHotels`
                // snapshot.
                hotels.clear();
                isSearching = true;
                pageIndex = 1;

                searchHotels();
                CommonUtils.hideKeyboard(this);
                break;
            case R.id.ib_public_right:
                // Opening the map rebuilds its markers only if data changed since the last draw
                // (`mapNeedsReset`) and an overlay exists. Otherwise the markers added by the
                // earlier `setupMap` callback stay as they are.
                if (mapView.getVisibility() == View.GONE) {
                    if (mapNeedsReset && hotelOverlay != null) {
                        // Clearing removes every overlay, so the spot marker is added again before
                        // the hotel markers from the current `hotels` list.
                        baiduMap.clear();
                        baiduMap.addOverlay(new MarkerOptions().position(spotLatLng)
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.icon_gcoding)));
                        hotelOverlay.addToMap();
                        hotelOverlay.zoomToSpan();
                        baiduMap.setOnMapClickListener(hotelOverlay);

                        mapNeedsReset = false;
                    }

                    mapToggleButton.setImageResource(R.drawable.ic_adjust);
                    mapView.setVisibility(View.VISIBLE);

                    // Registers the map-loaded callback every time the map is shown; the callback
                    // builds a fresh overlay over `hotels`.
                    setupMap();

                } else {
                    mapView.setVisibility(View.GONE);
                    mapToggleButton.setImageResource(R.drawable.map_navigation);
                }

                break;
        }
    }

    /**
     * Replaces the default `cityName` with the response body; a failure or a null body leaves the
     * default in place for `searchHotels`.
     */
    private void loadCityName() {
        ApiClient.getInstance().getAjaxApi().getAdvertiseSpots("getCityNameBySpotId", spotId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    cityName = response.body().toString();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

    }

    /**
     * Reloads the handler's first page from scratch, as at startup and after a filter change, and
     * replaces whatever `hotels` held.
     */
    public void loadHotels() {
        // Load-more is re-enabled here, depending on `refreshView.d()`, because an earlier empty
        // page may have switched it off.
        if (!refreshView.d()) {
            refreshView.setLoadMoreEnable(true);
        }
        pageIndex = 1;
        //创建请求参数
        h params = new h();
        params.a("action", "HotelList");
        params.a("destid", spotId);
        params.a("attrId", attrId);
        params.a("orderName", orderName);
        params.a("pageIndex", "" + pageIndex);
        // Page size 10 is also used by the JSON API requests, so page numbers mean the same amount
        // of data on both paths.
        params.a("pageSize", "10");
        String url = "http://travel.example/app/Sys/Ajax/MobileHotelHandler.ashx?";
        //开始请求数据
        httpClient.a(url, params, new i() {

            @Override
            public void b() {
            }

            @Override
            public void a(int statusCode, String content) {
                // A non-empty page replaces the list and is sorted by distance. An empty page
                // hides the filter bar, shows the search bar, sets `hasNoData` and asks the JSON
                // API for nearby hotels, which append to the now-empty list.
                List<Hotel> newHotels = parseHotelList(content);
                hotels.clear();
                if (newHotels != null && newHotels.size() > 0) {
                    hotels.addAll(newHotels);

                    Collections.sort(hotels, new Comparator() {
                        public int compare(Object o1, Object o2) {
                            return compareHotels((Hotel) o1, (Hotel) o2);
                        }

                        private int compareHotels(Hotel h1, Hotel h2) {
                            // Ascending distance from the spot. Hotels at 300 m and 1200 m compare
                            // as -1, so the nearer one comes first; equal distances give 0 and
                            // keep their relative order, since `Collections.sort` is stable.
                            return DistanceUtils.computeDistance(spotLatLng, h1.getLa()) > DistanceUtils.computeDistance(spotLatLng, h2.getLa()) ? 1 : (DistanceUtils.computeDistance(spotLatLng, h1.getLa()) < DistanceUtils.computeDistance(spotLatLng, h2.getLa()) ? -1 : 0);
                        }
                    });

                } else {
                    selectBar.setVisibility(View.GONE);
                    searchBar.setVisibility(View.VISIBLE);
                    hasNoData = true;
                    loadNearbyHotels();
                }

                hotelAdapter.notifyDataSetChanged();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // Forces a marker rebuild on the next map opening so the map matches the now-empty
                // list.
                mapNeedsReset = true;
                hotels.clear();
                hotelAdapter.notifyDataSetChanged();
                CommonUtils.showToastText(mActivity, "网络访问出错...");
            }

            @Override
            public void c() {
               // Closes the dialog opened by `initData` or by the filter listener.
               loadingDialog.dismiss();
            }
        });

    }

    /**
     * Advances the page before choosing a path, for example from 1 to 2. Once `hasNoData` is set,
     * the page number goes to the JSON API request; otherwise it goes to the handler.
     */
    public void loadMoreHotels() {

        pageIndex = pageIndex + 1;

        if (hasNoData) {

            if (isSearching) {
                searchHotels();
            } else {
                loadNearbyHotels();
            }

        } else {

            h params = new h();
            params.a("action", "HotelList");
            params.a("destid", spotId);
            params.a("attrId", attrId);
            params.a("orderName", orderName);
            params.a("pageIndex", "" + pageIndex);
            params.a("pageSize", "10");
            String url = "http://travel.example/app/Sys/Ajax/MobileHotelHandler.ashx?";
            //开始请求数据
            httpClient.a(url, params, new i() {

                @Override
                public void b() {
                }

                @Override
                public void a(int statusCode, String content) {
                    // New items are appended and then the whole list is re-sorted, so a nearer
                    // hotel from page 2 can end up above page 1's rows.
                    List<Hotel> newHotels = parseHotelList(content);

                    if (newHotels != null && newHotels.size() > 0) {
                        hotels.addAll(newHotels);
                        Collections.sort(hotels, new Comparator() {
                            public int compare(Object o1, Object o2) {
                                return compareHotels((Hotel) o1, (Hotel) o2);
                            }

                            private int compareHotels(Hotel h1, Hotel h2) {
                                return DistanceUtils.computeDistance(spotLatLng, h1.getLa()) > DistanceUtils.computeDistance(spotLatLng, h2.getLa()) ? 1 : (DistanceUtils.computeDistance(spotLatLng, h1.getLa()) < DistanceUtils.computeDistance(spotLatLng, h2.getLa()) ? -1 : 0);
                            }
                        });

                        hotelAdapter.notifyDataSetChanged();

                    } else {
                        // An empty page turns off further footer loads until a reload, a search or
                        // clearing the box turns them on again.
                        refreshView.setLoadMoreEnable(false);
                        CommonUtils.showToastText(mActivity, getResources().getString(R.string.no_more_data));
                    }
                    refreshView.c();
                }

                @Override
                public void a(int statusCode, String content, Throwable error) {
                    // Rolls the page back so that retrying asks for the same page again; a failed
                    // request for page 3 leaves `pageIndex` at 2.
                    pageIndex = pageIndex - 1;
                    refreshView.c();
                    CommonUtils.showToastText(mActivity, error.getMessage());
                }

                @Override
                public void c() {

                }
            });

        }
    }

    /**
     * Turns the handler's JSON into `Hotel` objects and flags the map for a rebuild. Null input
     * gives an empty list. The catch sits outside the loop, so a bad entry stops parsing and the
     * hotels read before it are still returned.
     */
    public List<Hotel> parseHotelList(String json) {
        mapNeedsReset = true;
        List<Hotel> hotelList = new ArrayList<>();
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray blogsJson = jsonObject.getJSONArray("HotelList");

                for (int i = 0; i < blogsJson.length(); i++) {
                    Hotel hotel = new Hotel();
                    JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
                    hotel.setId(newsInfoLeftObject.getString("ID"));
                    hotel.setName(newsInfoLeftObject.getString("HOTELNAME"));
                    hotel.setImage(newsInfoLeftObject.getString("LITPIC"));
                    // The same LONLAT string feeds both the distance label and the `LatLng` that
                    // the sort and the markers use.
                    hotel.setDistance(MyApplication.instance.formatDistance(newsInfoLeftObject.getString("LONLAT")));
                    hotel.setLa(CommonUtils.parsePoint(newsInfoLeftObject.getString("LONLAT")));
                    // Score and comment count come from a nested "comment" object; if it is
                    // missing, parsing stops at this hotel.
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
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Builds the attribute and sort choices for the FilterBar. "All types" with an empty id is
     * added before the server's attributes. The two sort entries and the FilterBar are created
     * even when the content is null or fails to parse, leaving just the "all types" entry in that
     * case.
     */
    private void loadAttrs() {

        h params = new h();
        params.a("action", "HotelAttr");
        String url = "http://travel.example/app/Sys/Ajax/MobileHotelHandler.ashx?";

        httpClient.a(url, params, new i() {

            @Override
            public void b() {
            }

            @Override
            public void a(int statusCode, String content) {

                if (content != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        JSONArray blogsJson = jsonObject.getJSONArray("HotelAttr");

                        HashMap<String, String> m = new HashMap<>();
                        m.put("id", "");
                        m.put("name", "全部类型");
                        attrList.add(m);

                        for (int i = 0; i < blogsJson.length(); i++) {

                            HashMap<String, String> map = new HashMap<>();
                            JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);

                            map.put("id", newsInfoLeftObject.getString("ID"));
                            map.put("name", newsInfoLeftObject.getString("ATTRNAME"));

                            attrList.add(map);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                HashMap<String, String> map01 = new HashMap<>();
                map01.put("id", "displayorder");
                map01.put("name", "默认排序");
                sortList.add(map01);

                HashMap<String, String> map02 = new HashMap<>();
                map02.put("id", "hotelname");
                map02.put("name", "按热度");
                sortList.add(map02);

                // The FilterBar receives `filterListener`, which `initFilterListener` must already
                // have assigned.
                filterAdapter = new FilterBar(SpotHotelListActivity.this, null, attrList, sortList, filterListener);

            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // Only reports the error; the FilterBar is not created on this path.
                CommonUtils.showToastText(mActivity, error.getMessage());
            }

            @Override
            public void c() {
            }
        });
    }

    /**
     * Requests hotels within a radius of the spot, nearest first, for today to tomorrow, at the
     * current `pageIndex`. It sends no city and no keyword, unlike `searchHotels`. Gson serialises
     * the parameter object to the JSON body.
     */
    private void loadNearbyHotels() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        refreshView.setLoadMoreEnable(true);
        GetHotelListParams params = new GetHotelListParams();
        GetHotelListParams.PositionFieldBean position = new GetHotelListParams.PositionFieldBean();
        Calendar calendar = Calendar.getInstance();
        params.setArrivalDateField(dateFormat.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        params.setDepartureDateField(dateFormat.format(calendar.getTime()));
        params.setResultTypeField("1,2,3,4,8");
        params.setPageSizeField(10);
        params.setPageIndexField(pageIndex);

        params.setSortField("DistanceAsc");

        LatLng latLng = spotLatLng;

        position.setLatitudeField(latLng.latitude);
        position.setLongitudeField(latLng.longitude);
        // Radius value passed unchanged to the hotel API, the same as in `searchHotels`.
        position.setRadiusField(10000);

        params.setPositionField(position);
        Gson gson = new Gson();
        String str = gson.toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), str);

        ApiClient.getInstance().getHotelApi().getHotelList(body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                refreshView.c();
                if (response.body() == null) {
                    CommonUtils.showToastText(SpotHotelListActivity.this, "网络访问出错...");
                } else {
                    // The Gson tree is turned back into text because `parseSearchResult` parses
                    // with org.json.
                    parseSearchResult(response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                refreshView.c();
            }
        });

    }

    /**
     * Same request as `loadNearbyHotels` plus the city name and the trimmed keyword. Results
     * append to `hotels`, which the search button cleared for page 1.
     */
    private void searchHotels() {
        refreshView.setLoadMoreEnable(true);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        GetHotelListParams params = new GetHotelListParams();
        GetHotelListParams.PositionFieldBean position = new GetHotelListParams.PositionFieldBean();
        Calendar calendar = Calendar.getInstance();
        params.setArrivalDateField(dateFormat.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        params.setDepartureDateField(dateFormat.format(calendar.getTime()));
        params.setResultTypeField("1,2,3,4,8");
        params.setPageSizeField(10);
        params.setPageIndexField(pageIndex);
        // If `loadCityName` has not answered yet, the default city is sent.
        params.setCityIdField(cityName);
        params.setSortField("DistanceAsc");
        params.setQueryTextField(searchKeyword);
        LatLng latLng = spotLatLng;

        position.setLatitudeField(latLng.latitude);
        position.setLongitudeField(latLng.longitude);
        position.setRadiusField(10000);

        params.setPositionField(position);
        Gson gson = new Gson();
        String str = gson.toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), str);

        ApiClient.getInstance().getHotelApi().getHotelList(body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                refreshView.c();
                if (response.body() == null) {
                    CommonUtils.showToastText(SpotHotelListActivity.this, "网络访问出错...");
                } else {
                    parseSearchResult(response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                refreshView.c();
            }
        });
    }

    /**
     * Appends one page of JSON API results to `hotels`, re-sorts them by distance and flags the
     * map for a rebuild. A "0" count ends paging without touching the list. A `JSONException`
     * part-way keeps the hotels parsed before it, and they are still appended.
     */
    private void parseSearchResult(String data) {
        mapNeedsReset = true;
        List<Hotel> ht = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject result = jsonObject.getJSONObject("Result");
            if (result.getString("countField").equals("0")) {
                CommonUtils.showToastText(mActivity, "没有更多数据");
                refreshView.setLoadMoreEnable(false);
                hotelAdapter.notifyDataSetChanged();
                return;
            }

            JSONArray hotelArray = result.getJSONArray("hotelsField");
            for (int i = 0; i < hotelArray.length(); i++) {
                JSONObject elongHotel = hotelArray.getJSONObject(i);
                JSONObject detail = elongHotel.getJSONObject("detailField");
                Hotel hot = new Hotel();
                hot.setName(detail.getString("hotelNameField"));
                hot.setAddress(detail.getString("addressField"));
                // Coordinates arrive as strings and become a `LatLng` in latitude, longitude
                // order, which also feeds the distance label.
                LatLng location = new LatLng(Double.valueOf(detail.getString("latitudeField")), Double.valueOf(detail.getString("longitudeField")));
                hot.setDistance(MyApplication.instance.formatDistance(location));
                hot.setLa(location);
                JSONObject review = detail.getJSONObject("reviewField");
                hot.setCommentNum(review.getString("countField"));
                // Strips the percent sign, so "92%" is stored as "92", matching the bare score
                // from the handler path.
                hot.setScore(review.getString("scoreField").replace("%", ""));
                hot.setImage(detail.getString("thumbNailUrlField"));
                // These two flags mark hotels from this API; `isBaidu` travels in the intent to
                // `HotelActivity` and in the marker bundles.
                hot.setIsBaidu(true);
                hot.setHotelSourceState(2);
                hot.setId(elongHotel.getString("hotelIdField"));
                ht.add(hot);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Appended, not replaced: page 2 adds to page 1, and a new search or first page relies on
        // its caller having cleared the list.
        hotels.addAll(ht);

        Collections.sort(hotels, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareHotels((Hotel) o1, (Hotel) o2);
            }

            private int compareHotels(Hotel h1, Hotel h2) {
                return DistanceUtils.computeDistance(spotLatLng, h1.getLa()) > DistanceUtils.computeDistance(spotLatLng, h2.getLa()) ? 1 : (DistanceUtils.computeDistance(spotLatLng, h1.getLa()) < DistanceUtils.computeDistance(spotLatLng, h2.getLa()) ? -1 : 0);
            }
        });

        // Keep the unfiltered first page so clearing the search box can restore it
        if (pageIndex == 1 && !isSearching) {
            // Only the first non-search page is kept, so clearing the search box restores page one
            // even if more pages had been loaded before searching.
            allHotels.clear();
            allHotels.addAll(hotels);
        }

        hotelAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the FilterBar callback: `j` 1 means an attribute choice and `j` 0 a sort choice,
     * with `i` indexing the matching list. Any choice reloads page 1 behind a loading dialog;
     * picking sort index 1, for example, sends `orderName` "hotelname".
     */
    private void initFilterListener() {

        filterListener = new OnCultureSelectListener() {

            @Override
            public void onCultureSelected(int i, int j) {

                // `filterAdapter` is set by `loadAttrs` together with this listener, so it exists
                // whenever the FilterBar calls back.
                filterAdapter.onTabItemSelected(i);

                if (j == 1) {
                    attrId = attrList.get(i).get("id");
                } else if (j == 0) {
                    orderName = sortList.get(i).get("id");
                }

                loadingDialog = showLoading();
                loadHotels();
            }
        };

    }

    /**
     * `String.valueOf` turns null into the text "null" rather than throwing, and a space becomes
     * "+". UTF-8 is always available, so the checked exception is rethrown as unchecked.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The one shown way to launch this screen; it writes the two extras that `initData` reads.
     */
    public static void start(Context context, String spotId, LatLng spotLatlng) {
        Intent starter = new Intent(context, SpotHotelListActivity.class);
        starter.putExtra("spotId", spotId);
        starter.putExtra("spotLatlng", spotLatlng);
        context.startActivity(starter);
    }

    /**
     * Used by map marker taps. It branches like the list click, but the web URL carries only id,
     * name and dates, without address or image.
     */
    public void openHotel(Hotel data) {
        if (CommonUtils.hasNoLetters(data.getId())) {
              Intent intent = new Intent(this, HotelReservationWebViewActivity.class);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                String arr = dateFormat.format(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                String dep = dateFormat.format(calendar.getTime());
                String url = "http://m.travel.example/Home/RoomInfo?HotelId="+encodeQueryValue(data.getId())+"&HotelName="+encodeQueryValue(data.getName())+""+
                        "&arrivalDateField="+arr+"&departureDateField="+dep+"&ResultTypeField=1,2,3,4,8";

                intent.putExtra("url", url);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, HotelActivity.class);
                intent.putExtra("id", data.getId());
                intent.putExtra("isBaidu", data.getIsBaidu());
                startActivity(intent);
            }
    }

    /**
     * Builds one marker per hotel at its `getLa` position. Each bundle stores the list index as
     * "position", so a tap can map back to the hotel, which requires that list not to change order
     * before the tap.
     */
    public List<OverlayOptions> buildOverlays(List<Hotel> mapDataList) {
        List<OverlayOptions> optionList = new ArrayList<>();
        for (int i = 0; i < mapDataList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("id", mapDataList.get(i).getId());
            bundle.putBoolean("isBaidu", mapDataList.get(i).getIsBaidu());
            bundle.putInt("position", i);
            OverlayOptions options = new MarkerOptions()
                    .position(mapDataList.get(i).getLa())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.hotel_poi))
                    .animateType(MarkerOptions.MarkerAnimateType.grow)
                    .title(mapDataList.get(i).getName())
                    .extraInfo(bundle);
            optionList.add(options);
        }
        return optionList;
    }

    /**
     * When the map finishes loading, it adds the spot marker, builds a new overlay over `hotels`,
     * hooks marker and map clicks to it and zooms to fit its markers.
     */
    private void setupMap() {
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                baiduMap.addOverlay(new MarkerOptions().position(spotLatLng)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.icon_gcoding)));

                hotelOverlay = new HotelMarkerOverlay(baiduMap, hotels, R.drawable.spot_poi, SpotHotelListActivity.this);

                baiduMap.setOnMarkerClickListener(hotelOverlay);
                hotelOverlay.addToMap();
                hotelOverlay.zoomToSpan();
                baiduMap.setOnMapClickListener(hotelOverlay);
            }
        });
    }

    /**
     * Connects `BaseMarkerOverlay` to this screen: markers are built from the activity's `hotels`,
     * and a tap opens the hotel at the tapped marker's stored index.
     */
    private class HotelMarkerOverlay extends BaseMarkerOverlay<Hotel> {

        private final List<Hotel> hotels;

        private HotelMarkerOverlay(BaiduMap baiduMap, List<Hotel> sSList, int resid, Activity mActivity) {
            super(baiduMap, sSList, resid, mActivity);
            // `setupMap` passes the activity's own `hotels` here, so the indices stored by
            // `buildOverlays` line up with this list.
            this.hotels = sSList;
        }

        @Override
        public List<OverlayOptions> createOverlays() {
            return buildOverlays(SpotHotelListActivity.this.hotels);
        }

        @Override
        public void onMarkerTap(Marker marker) {
            // Reads the index that `buildOverlays` stored; -1 is only the fallback when the bundle
            // has no "position".
            int position = marker.getExtraInfo().getInt("position", -1);
            openHotel(hotels.get(position));
        }
    }

}
