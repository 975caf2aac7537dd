/*
 * Lets the user pick a place for a travel diary entry by listing nearby places from one of two
 * sources, then returns the chosen one to the caller. Once the map has loaded, a one-shot location
 * fix centers the map, drops a marker and records lastLocation. The isMapMode flag then decides
 * which source fills the list: the platform HTTP endpoint, paged by pageIndex from 1, or a Baidu
 * nearby POI search, paged by pageNum from 0. Both sources are turned into the same bean type, so
 * one item-click handler can return a name, an id and a coordinate string. Tapping the map or the
 * search box opens another screen, whose result either moves the search center or is passed
 * straight back.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.d.h;
import com.ab.f.i;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.BelongToAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.base.EmptyRequestCallback;
import com.cyvetix.cultour.baidu.service.LocationService;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.RoundScenicBean;
import com.cyvetix.cultour.utils.CommonUtils;
import com.ab.view.pullview.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @描述 游记景点选择界面, 可不依赖于应用自身的景点数据，基于百度地图 POI 数据进行搜索
 */
public class DiarySpotSelectionActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnGetPoiSearchResultListener, AbPullToRefreshView.OnFooterLoadListener {

    // Views
    private TextView tvSearch;          // 地点搜索框
    private ListView lvSuggestion;      // 搜索结果列表
    private TextView tvEmptyTips;       // 列表为空时的提示
    private TextView tv_public_comment;
    private ImageView locateButton;     // 回到当前位置
    private HorizontalScrollView mHorizontalScrollView;
    private AbPullToRefreshView mAbPullToRefreshView;
    private MapView mapView;            // 百度地图
    private RadioGroup itemFilterGroup; // 类型过滤选择器
    private RadioButton btnLand;        // 默认选中的景点选项
    private BaiduMap baiduMap;
    private LatLng myLatLng;                         //当前的位置
    /**
     * One icon is shared by every marker that addMarker draws.
     */
    private final BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.location_red_2);


    /**
     * Fallback center for searchPoi when neither a fix nor a map pick has set lastLocation yet.
     */
    private static final LatLng DEFAULT_CENTER = new LatLng(39.963175, 116.400244);

    //百度定位
    private LocationService locationService;

    /**
     * Platform paging is 1-based and Baidu paging is 0-based. Both are reset together whenever the
     * search center or the source changes, and onFooterLoad advances only the one for the current
     * mode.
     */
    private int pageIndex = 1;               //请求的页码
    private int pageNum = 0;               //poi 请求的页码
    private int pageSize = 10;               //每次请求数量

    /**
     * Stays the same list object for the activity's life and is cleared and refilled in place, so
     * mapAdapter keeps reading it.
     */
    private ArrayList<RoundScenicBean.DestinationListBean> mapResults; //平台接口返回的周边景点信息
    /**
     * Null until the first switch to Baidu data. Each switch creates a new list and adapter, so
     * earlier POI results are dropped.
     */
    private ArrayList<RoundScenicBean.DestinationListBean> poiResults; //poi 搜索的地点信息

    private BelongToAdapter mapAdapter;   //平台数据列表
    private BelongToAdapter poiAdapter;   //poi 搜索结果
    /**
     * The last center searched from. Each location fix and each map pick set it, and footer loads
     * and source switches read it. It is null until one of those happens.
     */
    private LatLng lastLocation;         //中心点
    private PoiSearch poiSearch;         //百度搜索
    /**
     * The filter radio buttons replace it; this default is used only until one of them is checked.
     */
    private String keyword = "景区";     //搜索关键词，默认为景区
    private int zoomLevel = 13;          //地图缩放的比例
    private Gson gson;

    /**
     * Selects which adapter the item click reads, which loader footer loads and location fixes
     * use, and which list the locate button empties.
     */
    private boolean isMapMode = true;    //是否使用平台数据，否则使用百度poi数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_spot_selection_activity);
        initViews();
        mapView.onCreate(this, savedInstanceState);
        mapView.showZoomControls(false);                        //不显示缩放控件
        // Gson creation and locating start only once the map has loaded, so a fix never has to
        // move or mark a map that isn't ready.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                initData();
            }
        });
    }

    /**
     * The map view is kept in step with the activity lifecycle here and in onPause and onDestroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Releases the POI search, detaches and stops the location listener so no late fix reaches the
     * views, then destroys the map view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        if (locationService != null) {
            locationService.unregisterListener(myLocationListener);//取消监听函数
            locationService.stop();
        }
        mapView.onDestroy();

    }

    //地图加载完成后初始化并开始定位
    private void initData() {
        // gson must exist before loadNearbyDestinations parses the first platform response.
        gson = new Gson();
        startLocating();
    }

    /**
     * Takes the shared location helper from the application and starts it. The listener stops it
     * after the first result, so each call yields one fix; the locate button reuses this.
     */
    private void startLocating() {
        locationService = MyApplication.instance.getLocationHelper();
        locationService.registerListener(myLocationListener);
        locationService.start();
    }

    private void initViews() {
        initTitleBar();
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        mAbPullToRefreshView = (AbPullToRefreshView) findView(R.id.ab_pull_to_refresh_view);
        mHorizontalScrollView = (HorizontalScrollView) findView(R.id.horizonal_sv);
        locateButton = (ImageView) findViewById(R.id.iv_center_current_location);
        locateButton.setOnClickListener(this);
        itemFilterGroup = (RadioGroup) findView(R.id.mRadioGroup);
        btnLand = (RadioButton) findView(R.id.rb_scenicspot_area);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        // Only footer loading is used; pull-down refresh is off.
        mAbPullToRefreshView.setPullRefreshEnable(false);
        tvEmptyTips = (TextView) findViewById(R.id.tv_suggesstion);
        mapView = (MapView) findViewById(R.id.map_view);
        baiduMap = mapView.getMap();
        // A plain map tap is routed through onClick with the map view, so the map_view case opens
        // the larger map picker. POI taps are ignored.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                onClick(mapView);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
        lvSuggestion = (ListView) findViewById(R.id.lv_suggestion);
        initList();
        itemFilterGroup.setOnCheckedChangeListener(this);
    }

    /**
     * The title bar's right-hand text toggles between the two sources. It starts by offering Baidu
     * data because the screen opens on platform data.
     */
    private void initTitleBar() {
        ImageButton but_back = (ImageButton) findViewById(R.id.back);
        TextView top_title = (TextView) findViewById(R.id.top_title);
        tv_public_comment = (TextView) findViewById(R.id.public_comment);
        but_back.setOnClickListener(this);
        tv_public_comment.setVisibility(View.VISIBLE);
        tv_public_comment.setOnClickListener(this);
        tv_public_comment.setText("切换百度数据");
        top_title.setText("位置选择");
    }

    /**
     * The list starts in platform-data mode, matching the initial true of isMapMode.
     */
    private void initList() {
        mapResults = new ArrayList<>();
        mapAdapter = new BelongToAdapter(mapResults);
        lvSuggestion.setAdapter(mapAdapter);
        // tvEmptyTips shows while the list is empty; the loaders change its text to say a search
        // is running or nothing was found.
        lvSuggestion.setEmptyView(tvEmptyTips);
        lvSuggestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RoundScenicBean.DestinationListBean destinationListBean;
                // position indexes whichever list currently backs the ListView, so the adapter
                // picked here must be the one set on it.
                if (isMapMode) {
                    destinationListBean = mapAdapter.getItemAt(position);
                } else {
                    destinationListBean = poiAdapter.getItemAt(position);
                }
                // The caller gets the name, the id (a Baidu uid in POI mode) and the coordinate
                // string, and then this screen closes.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                intent.putExtra("scenceName", destinationListBean.getKINDNAME());
                intent.putExtra("scenceId", destinationListBean.getID());
                intent.putExtra("scenceLat", destinationListBean.getLONLAT());
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.map_view:                 //显示更大的地图
                Intent maxmapIntent = new Intent(this, ResourceCollectionLocationActivity.class);
                Bundle maxmapbundle = new Bundle();
                // The larger map opens at the current map center with zoom 13. Its pick comes back
                // under request code 200 to handleMapResult.
                LatLng target = baiduMap.getMapStatus().target;
                maxmapbundle.putString("longitude", String.valueOf(target.longitude));
                maxmapbundle.putString("latitude", String.valueOf(target.latitude));
                maxmapbundle.putFloat("zoomLevel", 13f);
                maxmapIntent.putExtras(maxmapbundle);
                startActivityForResult(maxmapIntent, 200);
                break;
            case R.id.tv_search:
                // Request code 201; a confirmed search result is forwarded unchanged as this
                // screen's result.
                SearchDesScenicSpotActivity.start(this, true, 201);
                hideKeyboard();
                break;
            case R.id.iv_center_current_location:
                // Only the current mode's list is emptied; the next fix then refills it through
                // myLocationListener.
                if (!isMapMode) {
                    poiResults.clear();
                    poiAdapter.notifyDataSetChanged();
                } else {
                    mapResults.clear();
                    mapAdapter.notifyDataSetChanged();
                }
                // The fresh fix loads from the first page again.
                pageIndex = 1;
                pageNum = 0;
                startLocating();
                break;
            case R.id.public_comment:
                // Switching source restarts both page counters.
                pageIndex = 1;
                pageNum = 0;
                if (isMapMode) {
                    tv_public_comment.setText("切换平台数据");
                    mHorizontalScrollView.setVisibility(View.VISIBLE);
                    isMapMode = false;
                    // A fresh list and adapter replace any earlier POI data.
                    poiResults = new ArrayList<>();
                    poiResults.clear();
                    poiAdapter = new BelongToAdapter(poiResults);
                    lvSuggestion.setAdapter(poiAdapter);
                    lvSuggestion.setEmptyView(tvEmptyTips);
                    // With no known center nothing is searched now; a later fix runs searchPoi
                    // because isMapMode is already false.
                    if (lastLocation != null) {                             //之前已经有定位
                        tvEmptyTips.setText("正在搜索, 请稍候");
                        // Clearing first makes the next setChecked a real change even if the
                        // scenic button was already checked, so onCheckedChanged runs and starts
                        // the search. The clear itself arrives with id -1 and searches nothing.
                        itemFilterGroup.clearCheck();
                        btnLand.setChecked(true);
                    }
                } else {
                    mHorizontalScrollView.setVisibility(View.GONE);
                    tv_public_comment.setText("切换百度数据");
                    isMapMode = true;
                    // mapResults is emptied and reattached, then page 1 is reloaded from
                    // lastLocation when one is known.
                    mapResults.clear();
                    lvSuggestion.setAdapter(mapAdapter);
                    if (lastLocation != null) {
                        loadNearbyDestinations(1, lastLocation);
                    }
                }
                break;
            default:
                i.b(DiarySpotSelectionActivity.class, "未处理的按钮点击事件");
                break;

        }
    }

    /******************************************************************************/
    /*                                  搜索                                       */
    /******************************************************************************/

    /**
     * poi搜索
     *
     * @param location 中心点
     * @param keyword  关键词
     */
    private void searchPoi(LatLng location, String keyword) {
        if (location == null)                       //中心点还没有定位，就使用默认中心点
            location = DEFAULT_CENTER;
        // Load-more is turned on again for each new request, undoing an earlier end-of-data
        // disable.
        mAbPullToRefreshView.setLoadMoreEnable(true);
        // Each request creates a new PoiSearch and stores it in poiSearch, which onDestroy
        // releases. Results arrive in onGetPoiResult.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        // Searches within 5000 m of the center, nearest first, for page pageNum of pageSize (10)
        // results. For example, pageNum 2 asks for results 21 to 30.
        PoiNearbySearchOption pb = new PoiNearbySearchOption()
                .keyword(keyword)
                .location(location)
                .sortType(PoiSortType.distance_from_near_to_far)
                .radius(5000)
                .pageNum(pageNum)
                .pageCapacity(pageSize);
        poiSearch.searchNearby(pb);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no data are ignored, whatever their result code.
        if (data != null) {
            if (requestCode == 200) {               //搜索地图
                handleMapResult(resultCode, data);
            } else if (requestCode == 201) {        //文字搜索
                handleSearchResult(resultCode, data);
            }
        }
    }

    /**
     * 搜索界面回调处理
     */
    private void handleSearchResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The search screen's intent, with whatever extras it carries, becomes this screen's
            // result directly.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 地图搜索回调处理
     */
    private void handleMapResult(int resultCode, Intent data) {
        // Result code 999 is accepted alongside RESULT_OK as a pick.
        if (resultCode == RESULT_OK || resultCode == 999) {                   //选择的地点
            // Paging restarts only for a picked location; without a pick the loaded pages stay.
            pageIndex = 1;
            pageNum = 0;
            // The picked place arrives as a ReverseGeoCodeResult under the key "result". Its
            // location becomes the new map center, marker and lastLocation.
            ReverseGeoCodeResult mapResult = (ReverseGeoCodeResult) data.getExtras().get("result");
            LatLng location = mapResult.getLocation();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(location));
            addMarker(location);
            lastLocation = location;
            // Platform results are emptied in both modes, so switching back later starts from an
            // empty list.
            mapResults.clear();
            if (!isMapMode) {
                poiResults.clear();
                // The same clear-then-check step as the source switch forces onCheckedChanged to
                // empty poiResults and search the scenic keyword around the new center.
                itemFilterGroup.clearCheck();
                lvSuggestion.setAdapter(poiAdapter);
                btnLand.setChecked(true);
            } else {
                lvSuggestion.setAdapter(mapAdapter);
                loadNearbyDestinations(1, location);
            }
            lvSuggestion.setEmptyView(tvEmptyTips);
        }
    }

    /**
     * poi 搜索结果处理
     *
     * @param poiResult 搜索结果
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Load-more is disabled here when a footer load (pageNum above 0) finds nothing more.
        if ((poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND)) {// 没有找到检索结果
            tvEmptyTips.setText("");
            CommonUtils.showToastText(getApplicationContext(), getResources().getString(R.string.no_more_data));
            if (pageNum > 0) {
                mAbPullToRefreshView.setLoadMoreEnable(false);
                mAbPullToRefreshView.onFooterLoadFinish();
            }
            return;
        }
        // Error codes other than not-found and no-error leave the list as it is.
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            ArrayList<RoundScenicBean.DestinationListBean> pois = new ArrayList<>();
            List<PoiInfo> allPoi = poiResult.getAllPoi();
            for (int i = 0; i < allPoi.size(); i++) {
                PoiInfo poiInfo = allPoi.get(i);
                // Each POI is mapped into the platform bean: uid as ID, name as KINDNAME and the
                // location as a WKT string in LONLAT. This lets the shared adapter and the item
                // click work unchanged.
                RoundScenicBean.DestinationListBean bean = new RoundScenicBean.DestinationListBean();
                bean.setID(poiInfo.uid);
                bean.setKINDNAME(poiInfo.name);
                bean.setLONLAT(CommonUtils.formatPointWkt(poiInfo.location));
                pois.add(bean);
            }
            // POI pages are appended without the duplicate check that platform pages get.
            poiResults.addAll(pois);
            poiAdapter.notifyDataSetChanged();          //刷新列表
            mAbPullToRefreshView.onFooterLoadFinish();
        }

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Advances only the current source's page counter, then requests the next page around
        // lastLocation.
        if (isMapMode) {                   //底部加载
            pageIndex++;
            loadNearbyDestinations(1, lastLocation);
        } else {
            pageNum++;
            searchPoi(lastLocation, keyword);
        }

    }

    /******************************************************************************/
    /*********************************百度地图***************************************/
    /******************************************************************************/

    private BDLocationListener myLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {      //定位返回结果
            // Stopping on the first result makes each start yield a single fix.
            locationService.stop();            //定位完成后停止定位
            myLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            // The map jumps, without animation, to the fix at zoomLevel 13.
            MapStatus mapStatus = new MapStatus.Builder().target(myLatLng).zoom(zoomLevel).build();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
            baiduMap.setMapStatus(mapStatusUpdate);
            addMarker(myLatLng);
            lastLocation = myLatLng;
            // The current mode decides which source loads around the new center, using the current
            // page counters.
            if (isMapMode) {
                loadNearbyDestinations(1, myLatLng);
            } else {
                searchPoi(myLatLng, keyword);
            }
        }
    };


    private void addMarker(LatLng currentLocation) {
        //先要清除掉地图上一次的标记
        baiduMap.clear();
        MarkerOptions markerOptions = new MarkerOptions().icon(markerIcon)
                .position(currentLocation);
        baiduMap.addOverlay(markerOptions);
    }


    /**
     * 加载周边景点信息
     */
    private void loadNearbyDestinations(int range, final LatLng point) {
        // Turned on again for each request; an empty page below turns it off.
        mAbPullToRefreshView.setLoadMoreEnable(true);
        // The point is sent longitude first. For example, latitude 30.5 and longitude 114.3 become
        // "114.3,30.5".
        String pointWKT = point.longitude + "," + point.latitude;
        h params = new h();
        params.a("action", "getAroundDestinationList");
        // Every caller shown passes 1 for range; the page and size come from the fields.
        params.a("range", String.valueOf(range));
        params.a("point", pointWKT);
        params.a("pageIndex", "" + pageIndex);
        params.a("pageSize", "" + pageSize);
        httpClient.a("http://tour.example/app/Sys/Ajax/MobileDestinationHandler.ashx?",
                params, new EmptyRequestCallback() {
                    @Override
                    public void b() {
                        tvEmptyTips.setText("正在搜索, 请稍候");
                    }

                    @Override
                    public void c() {
                        tvEmptyTips.setText("在附近没有找到景区信息");
                    }

                    @Override
                    public void a(int statusCode, String content) {
                        // Depends on the gson created in initData. The parsed page is sorted by
                        // distance from the request point before it is merged.
                        final RoundScenicBean bean = gson.fromJson(content, RoundScenicBean.class);
                        // Sorts nearest first. The difference between the two items' distances is
                        // rounded by adding 0.5 and truncating: 300 m against 120 m gives 180, so
                        // the first item sorts later. Any difference between -1.5 and 0.5 m gives
                        // 0, so the two count as equal.
                        Collections.sort(bean.getDestinationList(), new Comparator<RoundScenicBean.DestinationListBean>() {
                            public int compareByDistance(RoundScenicBean.DestinationListBean o1, RoundScenicBean.DestinationListBean o2) {
                                String lonlat1 = o1.getLONLAT();
                                String lonlat2 = o2.getLONLAT();
                                LatLng pn1 = CommonUtils.parsePoint(lonlat1);
                                LatLng pn2 = CommonUtils.parsePoint(lonlat2);
                                double d1 = DistanceUtil.getDistance(point, pn1) - DistanceUtil.getDistance(point, pn2);
                                return (int) (d1 + 0.5);
                            }

                            @Override
                            public int compare(RoundScenicBean.DestinationListBean o1, RoundScenicBean.DestinationListBean o2) {
                                return compareByDistance(o1, o2);
                            }
                        });
                        // A non-empty page is merged into mapResults. An empty page shows the
                        // no-more-data toast and turns load-more off until the next request; the
                        // footer load is finished either way.
                        if (bean.getDestinationList().size() > 0) {
                            mergeDestinations(bean.getDestinationList(), mapResults);
                            mapAdapter.notifyDataSetChanged();
                        } else {
                            CommonUtils.showToastText(getApplicationContext(), getResources().getString(R.string.no_more_data));
                            mAbPullToRefreshView.setLoadMoreEnable(false);
                        }
                        mAbPullToRefreshView.onFooterLoadFinish();
                    }

                });
    }

    /**
     * 加入或者合并景点数据
     */
    private void mergeDestinations(final List<RoundScenicBean.DestinationListBean> pagers,
                                   final List<RoundScenicBean.DestinationListBean> list) {
        // Appends each incoming item that containsDestination does not match, keeping the existing
        // items and the incoming sorted order. The cost grows with the product of both sizes.
        int size = pagers.size();
        for (int i = 0; i < size; i++) {
            RoundScenicBean.DestinationListBean destination = pagers.get(i);
            if (!containsDestination(list, destination)) {
                list.add(destination);
            }
        }
    }

    /**
     * 是否包含景点数据
     */
    private boolean containsDestination(final List<RoundScenicBean.DestinationListBean> list, final RoundScenicBean.DestinationListBean destination) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            RoundScenicBean.DestinationListBean destinationListBean = list.get(i);
            if (isSameDestination(destinationListBean, destination)) {
                return true;
            }
        }
        return false;
    }

    private boolean isSameDestination(final RoundScenicBean.DestinationListBean destinationListBean1,
                                      final RoundScenicBean.DestinationListBean destinationListBean2) {
        // An empty ID on either side counts as a match. So an item with no ID is added only to an
        // empty list, and once such an item is in the list every later candidate matches it.
        // Otherwise the IDs are compared for equality.
        return TextUtils.isEmpty(destinationListBean1.getID()) || TextUtils.isEmpty(destinationListBean2.getID()) || destinationListBean1.getID().equals(destinationListBean2.getID());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every change, including the -1 that clearCheck sends, resets POI paging and empties the
        // list.
        pageNum = 0;
        poiResults.clear();                 //先清除数据
        poiAdapter.notifyDataSetChanged();
        // An id not listed here keeps the previous keyword.
        switch (checkedId) {
            case R.id.rb_scenicspot_area:
                keyword = "景点";
                break;
            case R.id.rb_hotel:
                keyword = "住宿";
                break;
            case R.id.rb_food:
                keyword = "美食";
                break;
            case R.id.rb_service:
                keyword = "购物";
                break;
        }
        // -1 means nothing is checked, so only a real selection searches. It searches from
        // lastLocation, or from DEFAULT_CENTER when none is known.
        if (checkedId != -1) {
            searchPoi(lastLocation, keyword);
        }

    }
}
