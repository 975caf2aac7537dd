/*
 * Lets the user choose the scenic area they belong to and returns it to the calling activity. Once
 * the map has loaded, the list and data are set up and a search centre is taken from the "latlng"
 * intent extra or from one device location fix. The map is then centred, a marker is drawn, and
 * nearby scenic spots are requested and listed in order of distance from that centre. Picking a
 * list item, or a result from the search screen (request 201), finishes with name and id extras.
 * Tapping the map opens a location picker (request 200) whose result re-centres the map and
 * repeats the search.
 */
package com.cyvetix.cultour.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.NearbySpotAdapter;
import com.cyvetix.cultour.baidu.service.LocationService;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.base.EmptyRequestCallback;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.RoundScenicSpotBean;
import com.cyvetix.cultour.model.ScenicModel;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 所属景区选择
 */
public class BelongToActivity extends BaseActivity implements View.OnClickListener {
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Built once and reused by every showMarker call.
     */
    private final BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.location_red_2);
    /**
     * The point that the most recent search and marker were based on.
     */
    private LatLng searchCenter;
    private ListView suggestionList;

    private LocationService locationHelper;

    private TextView searchView;
    private Gson gson;
    /**
     * The adapter's backing list. It is created only after the map loads, so it is null before
     * then.
     */
    private ArrayList<RoundScenicSpotBean.AroundReultBean> scenicList;
    private NearbySpotAdapter scenicAdapter;
    private TextView emptyView;
    private ImageView locateButton;

    // 获取周边附近地址和周边景区
    private BDLocationListener nearbyLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Stopping on the first callback makes each startLocating produce a single fix and one
            // search.
            locationHelper.stop();

            searchCenter = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());

            MapStatus mapStatus = new MapStatus.Builder().target(searchCenter).zoom(13.0f).build();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
            baiduMap.animateMapStatus(mapStatusUpdate);

            showMarker(searchCenter);

            // The value 5 is sent as the request's range parameter.
            searchAroundScenic(5, searchCenter);
        }
    };

    private void showMarker(LatLng target) {
        // Clearing every overlay first keeps a single marker on the map.
        baiduMap.clear();
        MarkerOptions markerOption2 = new MarkerOptions().icon(markerIcon).position(target);
        baiduMap.addOverlay(markerOption2);
    }

    private void searchAroundScenic(int searchRange, LatLng latLng) {
        // The point is written longitude first, so latitude 30.5 and longitude 114.3 become
        // "114.3,30.5".
        String searchPoint = latLng.longitude + "," + latLng.latitude;

        h params = new h();
        params.a("action", "getAroundDest");
        params.a("range", String.valueOf(searchRange));
        params.a("point", searchPoint);

        httpClient.a("http://service.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new EmptyRequestCallback() {
            @Override
            public void b() {
                // Text of the empty view, which the list shows while it has no rows.
                emptyView.setText("正在搜索, 请稍候");
            }

            @Override
            public void c() {
                emptyView.setText("在附近没有找到景区信息");
            }

            @Override
            public void a(int statusCode, String content) {
                // The JSON reply is parsed and its result list is sorted in place before it
                // reaches the adapter.
                RoundScenicSpotBean roundScenicBean = gson.fromJson(content, RoundScenicSpotBean.class);

                Collections.sort(roundScenicBean.getAroundReult(), new Comparator<RoundScenicSpotBean.AroundReultBean>() {
                    @Override
                    public int compare(RoundScenicSpotBean.AroundReultBean o1, RoundScenicSpotBean.AroundReultBean o2) {
                        return compareByDistance(o1, o2);
                    }

                    // Each spot's LONLAT text is turned into a LatLng by CommonUtils.parsePoint,
                    // and its distance from the search centre latLng is measured. For spots 800
                    // and 1200 away, the result is negative, so the nearer spot comes first.
                    public int compareByDistance(RoundScenicSpotBean.AroundReultBean o1, RoundScenicSpotBean.AroundReultBean o2) {
                        String o1Latlon = o1.getLONLAT();
                        String o2Latlon = o2.getLONLAT();

                        LatLng o1LatLng = CommonUtils.parsePoint(o1Latlon);
                        LatLng o2LatLng = CommonUtils.parsePoint(o2Latlon);

                        double o1To = DistanceUtil.getDistance(latLng, o1LatLng);
                        double o2To = DistanceUtil.getDistance(latLng, o2LatLng);

                        // The two distances are compared directly, so any difference orders them.
                        return Double.compare(o1To, o2To);
                    }
                });

                // Results are appended, not replacing the list, so callers that re-search clear
                // scenicList first.
                if (roundScenicBean.getAroundReult().size() > 0) {
                    scenicList.addAll(roundScenicBean.getAroundReult());
                    scenicAdapter.notifyDataSetChanged();
                }
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belong_to2);


        // 初始化地图显示
        initMapView();
        mapView.onCreate(this, savedInstanceState);
        // List setup and the first search wait for the map to load, so scenicList and
        // suggestionList stay null until then.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // A map tap is routed through onClick with mapView, whose id selects the
                        // map_view branch.
                        onClick(mapView);
                    }

                    @Override
                    public void onMapPoiClick(MapPoi mapPoi) {

                    }
                });

                suggestionList = (ListView) findViewById(R.id.lv_suggestion);

                initSuggestionList();

                initData();
            }
        });

    }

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

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // locationHelper is set only by startLocating, so it is null when the start point came
        // from the intent.
        if (locationHelper != null) {
            locationHelper.removeListener(nearbyLocationListener);
            locationHelper.stop();
        }

        mapView.onDestroy();
    }


    private void initData() {
        gson = new Gson();

        loadStartPoint();
    }

    private void loadStartPoint() {
        Intent intent = getIntent();

        // A "latlng" extra skips device location and searches around that point straight away.
        if (intent.getExtras() != null) {
            if (intent.getParcelableExtra("latlng") != null) {
                searchCenter = intent.getParcelableExtra("latlng");

                MapStatus mapStatus = new MapStatus.Builder().target(searchCenter).zoom(13.0f).build();
                MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                baiduMap.animateMapStatus(statusUpdate);

                showMarker(searchCenter);

                searchAroundScenic(5, searchCenter);

            } else {
                startLocating();
            }
        } else {
            startLocating();
        }


    }

    private void startLocating() {
        // The helper comes from the application object, so this activity's listener is removed in
        // onDestroy.
        locationHelper = MyApplication.instance.getLocationHelper();
        locationHelper.addListener(nearbyLocationListener);
        locationHelper.start();
    }

    private void initMapView() {
        initTitleBar();

        searchView = (TextView) findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);

        emptyView = (TextView) findViewById(R.id.tv_suggesstion);

        locateButton = (ImageView) findViewById(R.id.iv_center_current_location);
        locateButton.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.map_view);
        baiduMap = mapView.getMap();

        mapView.showZoomControls(false);
    }

    private void initTitleBar() {
        ImageButton ibBack = (ImageButton) findViewById(R.id.back);
        TextView tvTitle = (TextView) findViewById(R.id.top_title);
        ibBack.setOnClickListener(this);
        tvTitle.setText("所属景区");
    }

    private void initSuggestionList() {
        scenicList = new ArrayList<>();
        scenicAdapter = new NearbySpotAdapter(scenicList);
        suggestionList.setAdapter(scenicAdapter);
        suggestionList.setEmptyView(emptyView);
        suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's spot is returned under scenceName, scenceId and scenceLat,
                // where scenceLat holds the raw LONLAT text.
                RoundScenicSpotBean.AroundReultBean resultBean = scenicAdapter.getAroundResult(position);

                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                intent.putExtra("scenceName", resultBean.getKINDNAME());
                intent.putExtra("scenceId", resultBean.getID());
                intent.putExtra("scenceLat", resultBean.getLONLAT());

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
            case R.id.map_view:
                // 使用ReverseGeoCoding反向转换地理坐标
                Intent intent = new Intent(this, ResourceCollectionLocationActivity.class);

                Bundle bundle = new Bundle();
                // The picker opens at the current map centre, not at the tapped point, with zoom
                // 13 and request code 200.
                LatLng currentLatLng = baiduMap.getMapStatus().target;
                bundle.putString("longitude", String.valueOf(currentLatLng.longitude));
                bundle.putString("latitude", String.valueOf(currentLatLng.latitude));
                bundle.putFloat("zoomLevel", 13.0f);

                intent.putExtras(bundle);
                startActivityForResult(intent, 200);

                break;
            case R.id.tv_search:
                // The search screen's result comes back through onActivityResult with request code
                // 201.
                BelongToScenicSearchActivity.start(this, 201);

                hideKeyboard();
                break;
            case R.id.iv_center_current_location:
                // Before the map has loaded there is no list to reset, so the tap is ignored.
                if (scenicList == null) break;

                // Clearing first stops the new search's results from being appended to the old
                // ones.
                scenicList.clear();
                scenicAdapter.notifyDataSetChanged();

                startLocating();

                break;
            default:
                i.b(BelongToActivity.class, "未处理的按钮点击事件");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no data intent is ignored for both request codes.
        if (data == null) return;

        if (requestCode == 200) handleLocationResult(resultCode, data);
        else if (requestCode == 201) handleSearchResult(resultCode, data);
    }

    private void handleSearchResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Results from the search screen carry only name and id; no scenceLat extra is set on
            // this path.
            ScenicModel model = (ScenicModel) data.getExtras().get("searchResult");
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            intent.putExtra("scenceName", model.getName());
            intent.putExtra("scenceId", model.getId());
            finish();
        }
    }


    private void handleLocationResult(int resultCode, Intent data) {
        // Either RESULT_OK or the code 999 is accepted, and both are read the same way.
        if (resultCode == Activity.RESULT_OK || resultCode == 999) {
            ReverseGeoCodeResult result = (ReverseGeoCodeResult) data.getExtras().get("result");

            LatLng latLng = result.getLocation();

            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
            showMarker(latLng);

            scenicList.clear();
            // The adapter and empty view are set again before the new search fills the cleared
            // list.
            suggestionList.setAdapter(scenicAdapter);
            searchAroundScenic(5, latLng);
            suggestionList.setEmptyView(emptyView);

        }
    }

    /**
     * The caller gets the chosen scenceName and scenceId extras in its onActivityResult under the
     * given requestCode.
     */
    public static void start(Activity context, int requestCode) {
        Intent starter = new Intent(context, BelongToActivity.class);
        context.startActivityForResult(starter, requestCode);
    }
}
