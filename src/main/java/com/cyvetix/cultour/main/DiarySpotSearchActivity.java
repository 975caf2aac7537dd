/*
 * Lets the user search for a place for a travel diary entry and hands the chosen spot's KINDNAME,
 * ID and LONLAT back to the caller as the activity result. After the map loads, a one-shot
 * location fix sets the search city, places an own-location marker and enables the search button.
 * A search asks the app server page by page and, once a page comes back empty, moves to Baidu city
 * POI search. Both paths append to spotList, which backs the list, add markers that carry their
 * spot in a "Marker" bundle, and zoom to cover everything listed.
 */
package com.cyvetix.cultour.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.DiarySpotAdapter;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.baidu.service.LocationService;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DiarySearchSpotResult;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ToastUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.ab.view.pullview.AbPullToRefreshView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游记部分：地点搜索
 */
public class DiarySpotSearchActivity extends BaseSubActivity implements View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

    /**
     * Backs the list adapter. It grows across pages of either search, is cleared whenever a search
     * restarts, and a marker click moves its spot to index 0.
     */
    private List<DiarySearchSpotResult.ThemeDestiBean> spotList;//地点数据
    /**
     * Spots the next addPoiMarkers call will draw. After a POI page this holds only that page;
     * after a server page it holds the whole spotList.
     */
    private List<DiarySearchSpotResult.ThemeDestiBean> markerSpots;//在地图上标记的地点
    private ImageButton backButton, clearButton;
    private EditText searchInput;
    private TextView searchButton, titleView;
    private PoiSearch poiSearch;    //POI检索
    private BaiduMap baiduMap;  //百度地图
    /**
     * Default city for POI search; the first location fix replaces it with the city it reports.
     */
    private String keyword, city = "福州市";
    /**
     * Server page number. It starts at 1 and is sent unchanged.
     */
    private int pageIndex = 1;
    /**
     * True while paging through the app server. It is set false when a server page returns no
     * entries, so header refreshes then page through Baidu POI results. Only the search button
     * sets it back to true.
     */
    private boolean useServerSearch = true;
    /**
     * POI page counter starting at 1. Requests send poiPageIndex - 1, so 1 asks for page 0 and 2
     * asks for page 1.
     */
    private int poiPageIndex = 1;
    private ListView listView;
    private DiarySpotAdapter adapter;
    private RelativeLayout topBar;
    /**
     * Own-location spot. Its LONLAT stays null until the first fix, which the clear and footer
     * handlers check before parsing it.
     */
    private DiarySearchSpotResult.ThemeDestiBean myLocationSpot = new DiarySearchSpotResult.ThemeDestiBean();//我的位置
    private LoadingDialog searchLoadingDialog;
    private LocationService locationService;//百度定位sdk
    private MapView mapView;
    private AbPullToRefreshView refreshView;
    /**
     * Handles the first fix. Stopping the service at once makes the location one-shot.
     */
    private BDLocationListener myLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            locationService.stop();
            city = location.getCity();
            // The search path parses myLocationSpot's point without a null check, so the button
            // becomes usable only once that point exists.
            searchButton.setEnabled(true);
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            myLocationSpot.setALLNAME("我");
            myLocationSpot.setKINDNAME("我");
            // Stored as WKT text through formatPointWkt; every other method reads it back with
            // parsePoint.
            myLocationSpot.setLONLAT(CommonUtils.formatPointWkt(ll));
            //构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.location);
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions()
                    .position(ll)
                    .icon(bitmap);
            //在地图上添加Marker，并显示
            Marker marker = (Marker) baiduMap.addOverlay(option);
            // The bundle lets the shared marker click listener recover the spot. The name "我"
            // marks it as the own location, so clicking it only shows the info window.
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("Marker", myLocationSpot);
            marker.setExtraInfo(bundle1);

            // Centres on the fix at zoom level 16.
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 16.0f));
        }
    };
    /**
     * Shows the clear button on every edit and hides it again once the text is empty, so it is
     * visible only while the field holds text.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().isEmpty()) {
                clearButton.setVisibility(View.GONE);
            }
        }
    };
    private OnGetPoiSearchResultListener poiResultListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            hideKeyboard();
            // Cleared first so that only this page's POIs get new markers. Markers from earlier
            // pages stay, because the map is not cleared here.
            markerSpots.clear();

            // On any error the lists stay unchanged and only a toast appears.
            if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {

                for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
                    DiarySearchSpotResult.ThemeDestiBean result = new DiarySearchSpotResult.ThemeDestiBean();
                    result.setKINDNAME(poiResult.getAllPoi().get(i).name);
                    result.setALLNAME(poiResult.getAllPoi().get(i).name);
                    result.setID(poiResult.getAllPoi().get(i).uid);
                    // The POI uid becomes the spot ID, and its name fills both KINDNAME and
                    // ALLNAME.
                    result.setLONLAT(CommonUtils.formatPointWkt(poiResult.getAllPoi().get(i).location));

                    markerSpots.add(result);

                    spotList.add(result);

                }

                //地图添加覆盖物
                addPoiMarkers();
                //在地图上缩放至覆盖物至合适范围
                zoomToFitMarkers();
                adapter.notifyDataSetChanged();

            } else {
                ToastUtils.showToast("请输入更详细的搜索关键词");
            }
            // The dialog is dismissed only while it reports being resumed. This and the refresh
            // view calls below run after success and after error alike.
            if (searchLoadingDialog != null && searchLoadingDialog.isResumed()) {
                searchLoadingDialog.dismiss();
            }
            refreshView.c();
            refreshView.b();

        }

        // Required by the interface. Only city searches are issued, so these detail and indoor
        // callbacks stay empty.
        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diary_spot_search;
    }

    @Override
    protected void initViews() {
        mapView = (MapView) findViewById(R.id.map_view);
        baiduMap = mapView.getMap();
        topBar = (RelativeLayout) findView(R.id.top);
        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        searchInput = (EditText) findView(R.id.et_search);
        searchButton = (TextView) findView(R.id.search_btn);
        // Stays disabled until myLocationListener receives a fix.
        searchButton.setEnabled(false);
        listView = (ListView) findView(R.id.mListView);
        refreshView = (AbPullToRefreshView) findView(R.id.ab_pull_to_refresh_view);
        clearButton = (ImageButton) findView(R.id.ib_clear_input);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleView.setText("位置选择");
        ViewUtils.setStatusBarTransparent(this, topBar, 1, true);

        // Created once here and released in onDestroy.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiResultListener);

        markerSpots = new ArrayList<>();
        spotList = new ArrayList<>();
        // The adapter holds this same spotList instance, so changes made elsewhere show after
        // notifyDataSetChanged.
        adapter = new DiarySpotAdapter(mActivity, spotList, R.layout.search_des_scenic_spot_item);

        listView.setAdapter(adapter);
        searchInput.addTextChangedListener(searchWatcher);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);
        //listview点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the spot at the tapped row. The position indexes spotList directly
                // because that list backs the adapter.
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                intent.putExtra("scenceName", spotList.get(position).getKINDNAME());
                intent.putExtra("scenceId", spotList.get(position).getID());
                intent.putExtra("scenceLat", spotList.get(position).getLONLAT());
                finish();
            }
        });

        // Location, search clicks and marker clicks are wired only from this callback, so none of
        // them runs until the map has loaded.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                initLocation();
                searchButton.setOnClickListener(DiarySpotSearchActivity.this);
                baiduMap.setOnMarkerClickListener(markerClickListener);
                baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
                    @Override
                    public void onTouch(MotionEvent motionEvent) {
                        // Any touch on the map hides an open info window.
                        baiduMap.hideInfoWindow();
                    }
                });
            }
        });
    }

    private void initLocation() {
        // Uses the app-wide location service. The listener registered here is unregistered in
        // onDestroy.
        locationService = MyApplication.instance.getLocationHelper();

        //注册监听
        locationService.registerListener(myLocationListener);
        locationService.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        poiSearch.destroy();
        // locationService stays null if the map never finished loading, which is why it is
        // checked.
        if (null != locationService) {
            // 退出时销毁定位
            locationService.unregisterListener(myLocationListener);
            locationService.stop();
        }
    }

    private void requestSpotsFromServer() {
        // Asks for one server page for keyword at pageIndex, 10 per page. Results are appended, so
        // callers clear spotList before starting over.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("action", "DestinationSearch");
        paramsMap.put("Keyword", keyword);
        paramsMap.put("pageIndex", pageIndex + "");
        paramsMap.put("pageSize", "10");
        ApiClient.getInstance().getAjaxApi().getDiarySearchSpots(paramsMap).enqueue(new Callback<DiarySearchSpotResult>() {
            @Override
            public void onResponse(Call<DiarySearchSpotResult> call, Response<DiarySearchSpotResult> response) {
                // The refresh view calls run for every response, before the body is checked.
                refreshView.c();
                refreshView.b();
                if (response.body() == null) {
                    if (searchLoadingDialog != null && searchLoadingDialog.isResumed()) {
                        searchLoadingDialog.dismiss();
                    }
                    CommonUtils.showToastText(DiarySpotSearchActivity.this, "网络访问出错...");
                } else {
                    // The new page is appended to the list before its size is checked.
                    spotList.addAll(response.body().getThemeDesti());
                    adapter.notifyDataSetChanged();
                    if (response.body().getThemeDesti().size() != 0) {
                        if (searchLoadingDialog != null && searchLoadingDialog.isResumed()) {
                            searchLoadingDialog.dismiss();
                        }
                        // markerSpots becomes the whole spotList, so addPoiMarkers draws a marker
                        // for every listed spot, earlier pages included, on top of those already
                        // on the map.
                        markerSpots.clear();
                        for (DiarySearchSpotResult.ThemeDestiBean result : spotList) {
                            markerSpots.add(result);
                        }
                        //地图添加覆盖物
                        addPoiMarkers();
                        //在地图上缩放至覆盖物至合适范围
                        zoomToFitMarkers();
                    } else if (response.body().getThemeDesti().size() == 0) {
                        // An empty server page switches to POI search for the same keyword in the
                        // current city. Example: if page 1 of a new search is empty, POI page 0
                        // (poiPageIndex 1 minus 1) is requested, and later header refreshes follow
                        // the POI path.
                        useServerSearch = false;
                        poiSearch.searchInCity(new PoiCitySearchOption()
                                .city(city)
                                .keyword(keyword)
                                .pageNum(poiPageIndex - 1)
                                .pageCapacity(10));
                    }

                }
            }

            @Override
            public void onFailure(Call<DiarySearchSpotResult> call, Throwable t) {
                // A failure only logs, dismisses the dialog and calls the refresh view; the list
                // is left as it was.
                t.printStackTrace();
                if (searchLoadingDialog != null && searchLoadingDialog.isResumed()) {
                    searchLoadingDialog.dismiss();
                }
                refreshView.c();
                refreshView.b();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            // Resets paging, lists and all overlays. If a fix exists, it redraws the own marker
            // and requests server page 1 with an empty keyword; useServerSearch keeps its current
            // value.
            case R.id.ib_clear_input:
                searchInput.setText("");
                keyword = "";
                pageIndex = 1;
                poiPageIndex = 1;
                spotList.clear();
                baiduMap.clear();
                markerSpots.clear();
                // Before the first fix there is no own-location point: the search waits for it.
                if (myLocationSpot.getLONLAT() == null) {
                    break;
                }

                //构建Marker图标
                BitmapDescriptor bitmap1 = BitmapDescriptorFactory
                        .fromResource(R.drawable.location);
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option1 = new MarkerOptions()
                        .position(CommonUtils.parsePoint(myLocationSpot.getLONLAT()))
                        .icon(bitmap1);
                //在地图上添加Marker，并显示
                Marker marker1 = (Marker) baiduMap.addOverlay(option1);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("Marker", myLocationSpot);
                marker1.setExtraInfo(bundle1);

                requestSpotsFromServer();
                break;
            case R.id.search_btn:
                // Starts a new search from the first page of the server.
                useServerSearch = true;
                pageIndex = 1;
                poiPageIndex = 1;
                keyword = searchInput.getText().toString().trim();
                spotList.clear();
                // The map is cleared and the own marker redrawn and zoomed to before the keyword
                // check, so even an empty keyword resets the map and the list.
                baiduMap.clear();
                //构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.location);
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions()
                        .position(CommonUtils.parsePoint(myLocationSpot.getLONLAT()))
                        .icon(bitmap);
                //在地图上添加Marker，并显示
                Marker marker = (Marker) baiduMap.addOverlay(option);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Marker", myLocationSpot);
                marker.setExtraInfo(bundle);

                zoomToFitMarkers();

                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showToast("请输入关键字搜索");
                    // return rather than break: no loading dialog is shown and no request is made.
                    return;
                }
                // The request starts from the callback given to showLoadingWithCallback. The
                // returned dialog is kept so the response handlers can dismiss it.
                searchLoadingDialog = showLoadingWithCallback(
                        new com.ab.b.b_2.a_2() {
                            @Override
                            public void a() {
                                requestSpotsFromServer();
                            }
                        }
                );
                break;
        }
    }

    /**
     * 添加标记
     */
    private void addPoiMarkers() {

        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_result_location);

        // Each marker uses the result icon, which differs from the own-location icon. Its bundle
        // carries the spot for the click listener.
        if (markerSpots.size() > 0) {
            for (int i = 0; i < markerSpots.size(); i++) {
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions()
                        .position(CommonUtils.parsePoint(markerSpots.get(i).getLONLAT()))
                        .icon(bitmap);
                //在地图上添加Marker，并显示
                Marker marker = (Marker) baiduMap.addOverlay(option);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Marker", markerSpots.get(i));
                marker.setExtraInfo(bundle);
            }
        }
    }

    /**
     * 缩放状态
     */
    private void zoomToFitMarkers() {
        // Bounds always include the own location plus every spotList entry, not just markerSpots.
        // With an empty list they shrink to the own point alone.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        //myspot
        LatLng point = CommonUtils.parsePoint(myLocationSpot.getLONLAT());
        builder.include(point);
        //others
        if (spotList.size() != 0) {
            for (DiarySearchSpotResult.ThemeDestiBean spot : spotList) {
                LatLng point1 = CommonUtils.parsePoint(spot.getLONLAT());
                builder.include(point1);
            }
        }
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        baiduMap.animateMapStatus(update);
    }

    //marker点击事件
    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        // Recovers the clicked spot from the bundle set when its marker was added and shows its
        // ALLNAME in an info window.
        @Override
        public boolean onMarkerClick(final Marker marker) {
            //往spotList中添加数据
            final DiarySearchSpotResult.ThemeDestiBean spot = (DiarySearchSpotResult.ThemeDestiBean) marker.getExtraInfo().get("Marker");

            //marker点击后弹出InfoWindow
            View view = View.inflate(DiarySpotSearchActivity.this,
                    R.layout.marker_click_textview, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_text);
            tv.setText(spot.getALLNAME());

            // The last argument is a vertical offset of -48 from the marker position, so the
            // window sits above the icon.
            InfoWindow infoWindow = new InfoWindow(view, marker.getPosition(), -48);
            baiduMap.showInfoWindow(infoWindow);
            // A spot other than the own location moves to the top of the list, and tapping its
            // window text returns it like a row click. The own-location marker only shows its
            // window.
            if (!spot.getALLNAME().equals("我")) {
                spotList.remove(spot);
                spotList.add(0, spot);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        intent.putExtra("scenceName", spot.getKINDNAME());
                        intent.putExtra("scenceId", spot.getID());
                        intent.putExtra("scenceLat", spot.getLONLAT());
                        finish();
                    }
                });
                adapter.notifyDataSetChanged();
            }
            // Returning true marks the click as handled.
            return true;
        }
    };

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Loads the next page from whichever source is active. For example, a server search on
        // page 1 asks for page 2 next.
        if (useServerSearch) {
            //此代码为服务器端搜索
            pageIndex++;
            requestSpotsFromServer();

        } else {
            //此代码是百度搜索
            poiPageIndex++;
            poiSearch.searchInCity(new PoiCitySearchOption()
                    .city(city)
                    .keyword(keyword)
                    .pageNum(poiPageIndex - 1)
                    .pageCapacity(10));
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Restarts at page 1 with the current keyword. It always asks the server, whatever
        // useServerSearch holds.
        pageIndex = 1;
        poiPageIndex = 1;
        spotList.clear();
        baiduMap.clear();
        // Before the first fix there is no own-location point: the search waits for it.
        if (myLocationSpot.getLONLAT() == null) {
            // Without a fix there is no own point to draw, so it returns without making a request.
            refreshView.c();
            return;
        }
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.location);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(CommonUtils.parsePoint(myLocationSpot.getLONLAT()))
                .icon(bitmap);
        //在地图上添加Marker，并显示
        Marker marker = (Marker) baiduMap.addOverlay(option);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Marker", myLocationSpot);
        marker.setExtraInfo(bundle);

        requestSpotsFromServer();
    }
}
