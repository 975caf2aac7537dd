/*
 * Shows a logged-in user's footprints on a Baidu map under two tabs: recorded routes fetched with
 * Retrofit and drawn as polylines, and places pulled from the user's articles, which are fetched
 * as JSON and shown as clustered markers. onCreate waits for the map to load, then loadData
 * registers the tab listener and starts both requests. Each response fills shared lists and, if
 * its tab is active, re-renders through onCheckedChanged or showRouteMode; these clear the map and
 * rebuild the clusters, lines, marker overlays and the sliding card strip. isRouteMode chooses
 * which lists the helpers read. Paging the card strip updates currentIndex, which picks the
 * highlighted route or the active diary marker group.
 */
package com.cyvetix.cultour.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.h;
import com.ab.d.i;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.AbSlidingPlayView;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.baidu.cluster.interf.Cluster;
import com.cyvetix.cultour.baidu.cluster.interf.ClusterManager;
import com.cyvetix.cultour.baidu.cluster.marker.ClusterConfig;
import com.cyvetix.cultour.baidu.cluster.marker.CustomClusterRenderer;
import com.cyvetix.cultour.baidu.cluster.marker.MarkerConfig;
import com.cyvetix.cultour.baidu.cluster.marker.SingleClusterItem;
import com.cyvetix.cultour.baidu.overlay.MarkerOverlay;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.model.MemberRoute;
import com.cyvetix.cultour.model.MyTravelMapDestIdBean;
import com.cyvetix.cultour.model.TravelMapListBean;
import com.cyvetix.cultour.model.TravelMapTravelBean;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.point.YouJiDetailActivity;
import com.cyvetix.cultour.utils.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootMapActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
    private MapView mapView;
    private RadioButton routeRadio, diaryRadio;
    private RadioGroup tabGroup = null;
    private AbSlidingPlayView slidingPlayView;
    private BaiduMap baiduMap;
    private View indicatorView;
    private ImageButton backButton;
    private TextView titleView;
    private ArrayList<MyTravelMapDestIdBean> routeDests;
    private ArrayList<TravelMapTravelBean> routeTravelBeans;
    private ClusterConfig.ClusterConfigBuilder clusterFactory;
    private ClusterManager<SingleClusterItem> clusterOverlayManager;
    private CustomClusterRenderer<SingleClusterItem> clusterManager;
    private MarkerConfig.ClusterClickListener<MyTravelMapDestIdBean> clusterItemHandler;
    private RelativeLayout contentLayout;
    private i routeCallback, diaryCallback;
    private List<MemberRoute> memberRoutes;
    private ArrayList<MyTravelMapDestIdBean> diaryDests;
    private ArrayList<TravelMapTravelBean> diaryTravelBeans;
    private List<MarkerOverlay> overlays = new ArrayList<MarkerOverlay>();
    private Map<String, List<LatLng>> routePoints;
    private Map<String, Polyline> routeLines;
    private boolean showAllRoutes = true;
    private ArrayList<TravelMapListBean> routeGroups;
    private ArrayList<TravelMapListBean> diaryGroups;
    private double totalDistance = 0;
    private int currentIndex;
    private boolean initialOverlay = true;
    private boolean isRouteMode = false;
    private boolean routeLoaded = false;
    /**
     * Focus test the renderer calls for each cluster, and only in diary mode. A cluster counts as
     * focused as soon as any of its items is one of the destinations of the diary group at
     * currentIndex. The second loop is reached only when no item matched, so it clears the focused
     * flag on every item. Route mode always reports false. diaryGroups must already be filled and
     * currentIndex must be in range, because get throws otherwise.
     */
    private CustomClusterRenderer.ClusterFocusChecker clusterClickListener = new CustomClusterRenderer.ClusterFocusChecker() {
        @Override
        public boolean isFocused(Cluster item) {
            if(!isRouteMode){
                TravelMapListBean scenic = diaryGroups.get(currentIndex);

                Collection<SingleClusterItem> items = item.getItems();
                for (SingleClusterItem webItem : items) {

                    if (scenic.getMyTravelMapDestIdBeen().contains(webItem.getData())) {
                        return true;
                    }
                }

                for (SingleClusterItem webItem : items) {
                    webItem.setFocused(scenic.getMyTravelMapDestIdBeen().contains(webItem.getData()));
                }
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_foot_map);
        initViews();
        // The lists are created only once the map has loaded. The tab listener is registered after
        // that, in loadData, so no tab handler sees null lists.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                routeDests = new ArrayList<>();
                routeTravelBeans = new ArrayList<>();
                routeGroups = new ArrayList<>();
                diaryDests = new ArrayList<>();
                diaryTravelBeans = new ArrayList<>();
                diaryGroups = new ArrayList<>();
                loadData();
            }
        });
    }

    /**
     * Stores a cluster config builder without building it. initClusterManager attaches the manager
     * and calls build each time clusters are refreshed. It captures baiduMap, so initViews must
     * call initMap first.
     */
    private void initClusterConfig() {
        clusterFactory = new ClusterConfig.ClusterConfigBuilder()
                .setContext(getApplicationContext())
                .setMinSize(-1)
                .setSize(4)
                .setMaxSize(12)
                .setTimes(1.5f)
                .setMap(baiduMap);
    }

    /**
     * Runs once the map has loaded. The route map, line map and route list start empty here,
     * before any response can write into them. initCallbacks must run before the request below so
     * that diaryCallback is not null when it is passed. The routes are requested through Retrofit,
     * and the diary list is requested with the action and uid parameters.
     */
    private void loadData() {
        memberRoutes = new ArrayList<>();
        routePoints = new HashMap<>();
        routeLines = new HashMap<>();
        tabGroup.setOnCheckedChangeListener(this);

        initCallbacks();

        loadRoutes();

        h params = new h();
        params.a("action", "memberArticle");
        params.a("uid", MyApplication.userId);
        httpClient.a("http://tourmap.example/app/Sys/Ajax/MobileArticleHandler.ashx?", params, diaryCallback);
    }

    /**
     * Fetches the user's routes asynchronously and keeps the memberRoutes field filled.
     * routeLoaded makes sure the "no footprints" toast for an empty or null reply is shown only on
     * the first answer. A failure leaves routeLoaded false, so a later showRouteMode with no
     * routes asks again.
     */
    private void loadRoutes() {
        ApiClient.getInstance().getAjaxApi().getAllRoutes(MyApplication.userId).enqueue(new Callback<List<MemberRoute>>() {
            @Override
            public void onResponse(Call<List<MemberRoute>> call, Response<List<MemberRoute>> response) {
                if(response.body() == null && !routeLoaded){
                    routeLoaded = true;
                    CommonUtils.showToastText(FootMapActivity.this, "暂无足迹");
                }else if(response.body() != null){
                    // This local list shadows the field. It is filtered first and then copied into
                    // the field at the end.
                    List<MemberRoute> memberRoutes = response.body();
                    if(memberRoutes.size() < 1 && !routeLoaded){
                        CommonUtils.showToastText(FootMapActivity.this, "暂无足迹");
                    }

                    // 去掉只有一个定位点的行程
                    for (int i = memberRoutes.size() - 1; i >= 0; i--) {
                        if (memberRoutes.get(i).getRouteLocations().size() <= 1) {
                            memberRoutes.remove(i);
                        }
                    }

                    routeLoaded = true;
                    FootMapActivity.this.memberRoutes.clear();
                    FootMapActivity.this.memberRoutes.addAll(memberRoutes);

                    // The routes can arrive after the user has already switched to the route tab.
                    // In that case route mode is redrawn directly with the fresh list and the
                    // indicator is moved.
                    if(isRouteMode){
                        tabGroup.check(R.id.rb_route);
                        showRouteMode();
                        moveIndicator(routeRadio);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<MemberRoute>> call, Throwable t) {
                CommonUtils.showToastText(FootMapActivity.this, "网络异常，足迹加载失败");
            }
        });
    }

    private void initCallbacks() {
        // Parses a route-shaped JSON array into the route lists and, in route mode, re-selects the
        // route tab and moves the indicator.
        routeCallback = new i() {
            @Override
            public void a(int statusCode, String content) {
                parseRouteJson(content);
                if(isRouteMode){
                    tabGroup.check(R.id.rb_route);
                    moveIndicator(routeRadio);
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {

            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }
        };

        // Handles the diary reply. The parsed groups, destinations and travel beans are appended
        // to the diary lists. If the diary tab is active, checking rb_diary lets onCheckedChanged
        // render the result.
        diaryCallback = new i() {

            @Override
            public void a(int statusCode, String content) {
                parseDiaryJson(content);
                if(!isRouteMode){
                    tabGroup.check(R.id.rb_diary);
                    moveIndicator(diaryRadio);
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {

            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }
        };
    }

    /**
     * Shows exactly one diary marker group, the one at currentIndex, by detaching every overlay
     * and attaching that one. It is also registered as the map's marker click listener, so only
     * its markers react to taps. The zoom is skipped on the first call after a tab switch
     * (initialOverlay) because zoomToBounds has already framed all destinations. Later page
     * changes zoom to the selected group. currentIndex must be below overlays.size().
     */
    private void selectOverlay() {
        if (overlays.size() > 0) {
            for (MarkerOverlay mp : overlays) {
                mp.removeFromMap();
            }

            MarkerOverlay mp = overlays.get(currentIndex);
            mp.addToMap();
            if(!initialOverlay){
                zoomToDestinations(mp.getData());
            }
            initialOverlay = false;
            baiduMap.setOnMarkerClickListener(mp);
        }
    }
    /**
     * Redraws route "0" with the highlight texture. The old Polyline is removed first so two lines
     * are not stacked, and the new handle is stored so a later switchRouteLine can remove it.
     * drawRoutes must already have filled key "0".
     */
    private void highlightFirstRoute(){
        Polyline cp = routeLines.get("" + 0);
        cp.remove();
        List<LatLng> cl = routePoints.get("" + 0);
        BitmapDescriptor mBlueTexture = BitmapDescriptorFactory.fromAsset("ic_footmap_line.png");
        OverlayOptions ooPolyline = new PolylineOptions().customTexture(mBlueTexture).dottedLine(true).width(13).color(getResources().getColor(R.color.new_blue_title)).points(cl);
        Polyline polyline = (Polyline)baiduMap.addOverlay(ooPolyline);
        routeLines.put("" + 0, polyline);
    }
    /**
     * Moves the highlight from one route to another. Both keys are decimal route indices in
     * routeLines and routePoints. For example, switching from 2 to 3 redraws line "2" with the
     * plain group texture and line "3" with the highlight texture. Each replaced Polyline is put
     * back under its key so the next switch can remove it.
     */
    private void switchRouteLine(int previsiouIndex, int currentIndex){
        //切换前
        Polyline cp = routeLines.get(previsiouIndex + "");
        cp.remove();
        List<LatLng> cl = routePoints.get(previsiouIndex + "");
        BitmapDescriptor mRedTexture = BitmapDescriptorFactory.fromAsset("ic_group_line.png");
        OverlayOptions ooPolyline = new PolylineOptions().customTexture(mRedTexture).dottedLine(true).width(13).color(getResources().getColor(R.color.new_blue_title)).points(cl);
        Polyline polyline = (Polyline)baiduMap.addOverlay(ooPolyline);
        routeLines.put(previsiouIndex + "", polyline);
        //切换后
        cp = routeLines.get(currentIndex + "");
        cp.remove();
        cl = routePoints.get(currentIndex + "");
        BitmapDescriptor mBlueTexture = BitmapDescriptorFactory.fromAsset("ic_footmap_line.png");
        ooPolyline = new PolylineOptions().customTexture(mBlueTexture).dottedLine(true).width(13).color(getResources().getColor(R.color.new_blue_title)).points(cl);
        polyline = (Polyline)baiduMap.addOverlay(ooPolyline);
        routeLines.put(currentIndex + "", polyline);
    }
    /**
     * Frames the camera on the given destinations. Entries whose LONLAT cannot be parsed are
     * skipped. If none of them parse, the camera falls back to a fixed center at zoom level 6. An
     * empty list leaves the camera unchanged.
     */
    private void zoomToDestinations(List<MyTravelMapDestIdBean> myTravelMapDestIdBeanList) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng ll;
        if (myTravelMapDestIdBeanList.size() > 0) {
            boolean isShow = false;
            for (MyTravelMapDestIdBean myTravelMapDestIdBean : myTravelMapDestIdBeanList) {
                ll = CommonUtils.parsePoint(myTravelMapDestIdBean.getLONLAT());
                if (ll != null) {
                    isShow = true;
                    builder.include(ll);
                }
            }

            MapStatusUpdate u;
            if (!isShow) {
                u = MapStatusUpdateFactory
                        .newLatLngZoom(new LatLng(39.915071, 116.403907),
                                6);
            } else {
                u = MapStatusUpdateFactory
                        .newLatLngBounds(builder.build());
            }
            // The animation may be requested after the activity has finished, for example from a
            // late page change, so it is skipped once the activity is destroyed.
            if(!isDestroyed())
                baiduMap.animateMapStatus(u);
        }

    }

    /**
     * Creates one MarkerOverlay per group of the current mode, in the order of routeGroups or
     * diaryGroups. That lets currentIndex index overlays, the groups and the card pages alike.
     * Nothing is attached to the map here; selectOverlay does that.
     */
    private void buildOverlays() {
        overlays.clear();
        MarkerOverlay mp;
        if (isRouteMode) {
            for (TravelMapListBean travelMapListBean : routeGroups) {
                mp = new MarkerOverlay(baiduMap) {
                    @Override
                    public boolean onItemClick(int i) {
                        // The tapped index i selects this overlay's own destination. An info
                        // window built from the pop-up layout is shown at its parsed position,
                        // offset -72 pixels.
                        final MyTravelMapDestIdBean currentData = getData().get(
                                i);
                        LatLng location = CommonUtils.parsePoint(currentData.getLONLAT());
                        View view = LayoutInflater.from(MyApplication
                                .appContext).inflate(R.layout.marker_poi_click_pop_foot_map, null);
                        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                        TextView view1 = (TextView) view.findViewById(R.id.tv_show_detail);
                        tvName.setText(currentData.getKINDNAME());
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The destination ID decides the target. When
                                // CommonUtils.isHyphenFree returns false, the scenic spot screen
                                // opens with the ID and full name. Otherwise the ID goes to
                                // BaiduWebActivity.
                                if (!CommonUtils.isHyphenFree(currentData.getID())) {
                                    ScenicSpotActivity.start(FootMapActivity.this, currentData.getID(), currentData.getALLNAME());
                                } else {
                                    BaiduWebActivity.start(FootMapActivity.this, currentData.getID());
                                }
                            }
                        });
                        InfoWindow infoWindow = new InfoWindow(view, location, -72);
                        baiduMap.showInfoWindow(infoWindow);
                        return super.onItemClick(i);
                    }
                };
                mp.setData(travelMapListBean.getMyTravelMapDestIdBeen());
                overlays.add(mp);
            }
        } else {
            for (TravelMapListBean travelMapListBean : diaryGroups) {
                // Behaves the same as the route branch, but over diaryGroups, so that the diary
                // page index matches the overlay index.
                mp = new MarkerOverlay(baiduMap) {
                    @Override
                    public boolean onItemClick(int i) {
                        final MyTravelMapDestIdBean currentData = getData().get(
                                i);
                        LatLng location = CommonUtils.parsePoint(currentData.getLONLAT());
                        View view = LayoutInflater.from(MyApplication
                                .appContext).inflate(R.layout.marker_poi_click_pop_foot_map, null);
                        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                        TextView view1 = (TextView) view.findViewById(R.id.tv_show_detail);
                        tvName.setText(currentData.getKINDNAME());
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!CommonUtils.isHyphenFree(currentData.getID())) {
                                    ScenicSpotActivity.start(FootMapActivity.this, currentData.getID(), currentData.getALLNAME());
                                } else {
                                    BaiduWebActivity.start(FootMapActivity.this, currentData.getID());
                                }
                            }
                        });
                        InfoWindow infoWindow = new InfoWindow(view, location, -72);
                        baiduMap.showInfoWindow(infoWindow);
                        return super.onItemClick(i);
                    }
                };
                mp.setData(travelMapListBean.getMyTravelMapDestIdBeen());
                overlays.add(mp);
            }
        }
    }

    /**
     * Frames the camera for the active tab. In route mode it covers either every route or only the
     * route at currentIndex, depending on showAllRoutes. In diary mode it covers all diary
     * destinations, with the same zoom-6 fallback as zoomToDestinations when no point parses.
     */
    private void zoomToBounds() {
        if(isRouteMode){
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            List<LatLng> drawPoint = new ArrayList<>();
            if(showAllRoutes){
                // Looks up the keys "0" to size-1. This relies on drawRoutes storing contiguous
                // index keys.
                for (int i = 0;i < routePoints.size();i++) {
                    drawPoint.addAll(routePoints.get("" + i));
                }
            }else{
                drawPoint = routePoints.get(""+currentIndex);
            }
            // With no points the camera is left alone. LatLngBounds needs at least one included
            // point to build.
            if (drawPoint.size() > 0) {
                for (LatLng latlngIn : drawPoint) {
                    builder.include(latlngIn);
                }
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLngBounds(builder.build());
                if(!isDestroyed())
                    baiduMap.animateMapStatus(u);
            }
        }else{
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            LatLng ll;
            if (diaryDests.size() > 0) {
                boolean isShow = false;
                for (MyTravelMapDestIdBean myTravelMapDestIdBean : diaryDests) {
                    ll = CommonUtils.parsePoint(myTravelMapDestIdBean.getLONLAT());
                    if (ll != null) {
                        isShow = true;
                        builder.include(ll);
                    }
                }

                MapStatusUpdate u;
                if (!isShow) {
                    u = MapStatusUpdateFactory
                            .newLatLngZoom(new LatLng(39.915071, 116.403907),
                                    6);
                } else {
                    u = MapStatusUpdateFactory
                            .newLatLngBounds(builder.build());
                }
                if(!isDestroyed())
                    baiduMap.animateMapStatus(u);
            }
        }
    }

    /**
     * Expects an array of route objects. Each one has a TravelDayDetail array of days, and each
     * day has a DESTID array of destinations. Every destination becomes a bean tagged with its
     * day's NAME and ROUTESID and goes both into the flat routeDests list and into that route's
     * group. The Travel array becomes a single TravelMapTravelBean per route, carrying its STARTID
     * points. Results are appended without clearing the lists first. A JSONException stops parsing
     * but keeps the groups added before it.
     */
    private void parseRouteJson(String content) {
        try {
            final JSONArray array = new JSONArray(content);
            int i;

            for(i = 0; i < array.length();i++){
                final JSONObject obj = array.getJSONObject(i);
                TravelMapListBean travelMapListBean = new TravelMapListBean();
                JSONArray detailBean = obj.getJSONArray("TravelDayDetail");
                int j;
                for (j = 0; j < detailBean.length();j++) {
                    JSONObject detailItem = detailBean.getJSONObject(j);
                    JSONArray destIdArr = detailItem.getJSONArray("DESTID");
                    int k;
                    for (k=0; k<destIdArr.length();k++) {
                        JSONObject destIdItem = destIdArr.getJSONObject(k);
                        MyTravelMapDestIdBean bean = new MyTravelMapDestIdBean();
                        bean.setID(destIdItem.getString("ID"));
                        bean.setKINDNAME(destIdItem.getString("KINDNAME"));
                        bean.setLITPIC(destIdItem.getString("LITPIC"));
                        bean.setLONLAT(destIdItem.getString("LONLAT"));
                        bean.setDAYS(detailItem.getString("NAME"));
                        bean.setROUTESID(detailItem.getString("ROUTESID"));
                        routeDests.add(bean);
                        travelMapListBean.getMyTravelMapDestIdBeen().add(bean);
                    }
                }
                JSONArray travelBean = obj.getJSONArray("Travel");
                TravelMapTravelBean bean = new TravelMapTravelBean();
                ArrayList<TravelMapTravelBean.TravelBean> travelBeanList = new ArrayList<>();
                for (j = 0; j < travelBean.length();j++) {
                    JSONObject travelBeanObject = travelBean.getJSONObject(j);
                    TravelMapTravelBean.TravelBean travelItem = new TravelMapTravelBean.TravelBean();
                    travelItem.setADDTIME(travelBeanObject.getString("ADDTIME"));
                    travelItem.setNAME(travelBeanObject.getString("NAME"));
                    String destlitpic = travelBeanObject.getString("DESTLITPIC");
                    travelItem.setDESTLITPIC(destlitpic);
                    JSONArray startId = travelBeanObject.getJSONArray("STARTID");
                    ArrayList<TravelMapTravelBean.TravelBean.STARTIDBean> startIdBeenList = new ArrayList<>();
                    int k;
                    for (k = 0 ;k<startId.length();k++) {
                        JSONObject startIdObject = startId.getJSONObject(k);
                        TravelMapTravelBean.TravelBean.STARTIDBean startIdItem = new TravelMapTravelBean.TravelBean.STARTIDBean();
                        startIdItem.setKINDNAME(startIdObject.getString("KINDNAME"));
                        startIdItem.setLITPIC(startIdObject.getString("LITPIC"));
                        startIdItem.setLONLAT(startIdObject.getString("LONLAT"));
                        startIdBeenList.add(startIdItem);
                    }
                    travelItem.setSTARTID(startIdBeenList);
                    travelBeanList.add(travelItem);
                }
                bean.setTravel(travelBeanList);
                routeTravelBeans.add(bean);
                travelMapListBean.getTravelMapTravelBeen().add(bean);
                routeGroups.add(travelMapListBean);
            }
            // The toast checks routeDests across every parsed route, so it is shown only when no
            // route had any destination at all.
            if(routeDests.size() == 0){
                CommonUtils.showToastText(getApplicationContext(),"您还没有已经记录的足迹" );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one group per diary object from its CONTENT text. Days are separated by "$$$", notes
     * within a day by "^!^", and fields within a note by "^*^". The fourth field holds
     * "id,name,lonlat"; for example "a^*^b^*^c^*^S1,Lake,P" yields ID S1, KINDNAME Lake, LONLAT P.
     * Each note needs at least four fields, and its spot needs at least three comma parts.
     */
    private void parseDiaryJson(String content) {
        try {
            JSONArray array = new JSONArray(content);

            for(int i = 0; i < array.length();i++){
                JSONObject obj = array.getJSONObject(i);
                TravelMapListBean travelMapListBean = new TravelMapListBean();

                String diaryContent = obj.getString("CONTENT");
                String[] everyDay = diaryContent.split("\\$\\$\\$");
                int j,m;
                for (j = 0; j < everyDay.length;j ++) {
                    String[] everyNote = everyDay[j].split("\\^\\!\\^");
                    for (m = 0; m < everyNote.length;m++) {
                        String[] everySpot = everyNote[m].split("\\^\\*\\^")[3].split(",");
                        // "#nbsp" as the ID marks a note without a spot, and such notes are
                        // skipped.
                        if(!everySpot[0].equals("#nbsp")){
                            boolean needAdd = true;
                            // Duplicates are removed only within one diary, by scanning its group
                            // for the same ID. The same place in two diaries is kept twice in
                            // diaryDests.
                            for (MyTravelMapDestIdBean bean: travelMapListBean.getMyTravelMapDestIdBeen()) {
                                if(bean.getID().equals(everySpot[0]))
                                    needAdd = false;
                            }
                            if(needAdd){
                                MyTravelMapDestIdBean bean = new MyTravelMapDestIdBean();
                                bean.setID(everySpot[0]);
                                bean.setKINDNAME(everySpot[1]);
                                bean.setLITPIC("");
                                bean.setLONLAT(everySpot[2]);
                                bean.setDAYS("");
                                bean.setROUTESID(obj.getString("ID"));
                                diaryDests.add(bean);
                                travelMapListBean.getMyTravelMapDestIdBeen().add(bean);
                            }
                        }
                    }
                }

                // Each diary yields exactly one TravelBean. So index i of diaryTravelBeans,
                // diaryGroups and the diary pages all refer to the same diary, and the sliding
                // view's click handler relies on that.
                TravelMapTravelBean bean = new TravelMapTravelBean();
                ArrayList<TravelMapTravelBean.TravelBean> travelBeanList = new ArrayList<>();
                TravelMapTravelBean.TravelBean travelItem = new TravelMapTravelBean.TravelBean();
                travelItem.setADDTIME(obj.getString("ADDTIME"));
                travelItem.setID(obj.getString("ID"));
                travelItem.setNAME(obj.getString("ARTICLENAME"));
                travelItem.setDESTLITPIC(obj.getString("LITPIC"));
                travelItem.setUSERID(obj.getString("AUTHOR"));
                travelItem.setISCLASSICAL(obj.getString("ISCLASSICAL"));
                travelBeanList.add(travelItem);
                bean.setTravel(travelBeanList);
                diaryTravelBeans.add(bean);
                travelMapListBean.getTravelMapTravelBeen().add(bean);
                diaryGroups.add(travelMapListBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the cluster manager with a fresh, empty one. Markers are added only in diary mode
     * and only for destinations whose LONLAT parses. The same MarkerConfig builder is reused, and
     * each build takes the position and data set just before it. The final onMapStatusChange
     * clusters the items for the current camera right away instead of waiting for the next map
     * movement.
     */
    private void refreshClusters() {
        initPlaceholder();

        initClusterManager();
        LatLng ll = null;
        MarkerConfig.MarkerConfigBuilder<MyTravelMapDestIdBean> builder = new MarkerConfig.MarkerConfigBuilder<>();
        initClusterListener();
        builder.setClickListener(clusterItemHandler);
        if(!isRouteMode){
            for (MyTravelMapDestIdBean destBean : diaryDests) {
                ll = CommonUtils.parsePoint(destBean.getLONLAT());
                if(ll != null){
                    MarkerConfig<MyTravelMapDestIdBean> config = builder.setPosition(CommonUtils.parsePoint(destBean.getLONLAT())).setData(destBean).build();
                    SingleClusterItem singleClusterItem = SingleClusterItem.create(config);
                    clusterOverlayManager.addItem(singleClusterItem);
                }
            }
        }
        clusterOverlayManager.onMapStatusChange(baiduMap.getMapStatus());
    }
    /**
     * Draws every route as a group-textured line and stores its points and Polyline under the
     * route's index as a string. That index matches the route's page once the summary page is
     * gone. Each route's distance is added to totalDistance, which showRouteMode resets to 0
     * first, so the total counts the current list once. With no routes, both maps keep their old
     * entries.
     */
    private void drawRoutes() {
        if(memberRoutes.size() != 0){
            routePoints.clear();
            routeLines.clear();
            for(int i = 0;i < memberRoutes.size();i ++) {
                List<LatLng> drawPoint = new ArrayList<>();
                totalDistance += memberRoutes.get(i).getDistance();
                List<MemberRoute.RouteLocationsBean> memberRouteLocationBeanList = memberRoutes.get(i).getRouteLocations();
                for(int j = 0;j < memberRouteLocationBeanList.size();j++){
                    LatLng ll = CommonUtils.parsePoint(memberRouteLocationBeanList.get(j).getGeographyText());
                    drawPoint.add(ll);
                }
                routePoints.put(""+i,drawPoint);
                BitmapDescriptor mRedTexture = BitmapDescriptorFactory.fromAsset("ic_group_line.png");
                OverlayOptions ooPolyline = new PolylineOptions().customTexture(mRedTexture).dottedLine(true).width(13).color(getResources().getColor(R.color.new_blue_title)).points(drawPoint);
                Polyline polyline = (Polyline)baiduMap.addOverlay(ooPolyline);
                routeLines.put(""+i, polyline);
            }
        }
    }

    private void initClusterListener() {
        clusterItemHandler = new MarkerConfig.ClusterClickListener<MyTravelMapDestIdBean>() {
            @Override
            public void onClick(MyTravelMapDestIdBean data) {
            }
        };
    }

    /**
     * Wires a new manager, renderer and focus checker. Registering the manager as the map status
     * listener replaces the previous manager, so only the newest one re-clusters when the camera
     * moves. The item filter accepts an item exactly when that item's onClick() returns true.
     */
    private void initClusterManager() {
        clusterOverlayManager = new ClusterManager<>(this, baiduMap);
        clusterFactory.setManager(clusterOverlayManager);

        clusterManager = CustomClusterRenderer.create(clusterFactory.build());
        clusterManager.setFocusChecker(clusterClickListener);
        clusterOverlayManager.setRenderer(clusterManager);

        // 设置地图监听，当地图状态发生改变时，进行点聚合运算
        baiduMap.setOnMapStatusChangeListener(clusterOverlayManager);

        clusterOverlayManager.setItemFilter(new ClusterManager.ItemFilter<SingleClusterItem>() {
            @Override
            public boolean accept(SingleClusterItem item) {
                return item.onClick();
            }
        });
    }

    private void initPlaceholder() {

    }

    /**
     * The order matters here. initMap sets baiduMap, initClusterConfig captures it, and onCreate
     * then uses baiduMap to wait for the map load.
     */
    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        backButton = (ImageButton) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.top_title);
        mapView = (MapView) findViewById(R.id.bmapsView);
        slidingPlayView = (AbSlidingPlayView) findViewById(R.id.ab_sliding_play_view);
        backButton.setOnClickListener(this);
        titleView.setText("我的足迹");

        tabGroup = (RadioGroup) findViewById(R.id.rg_first);
        indicatorView = findViewById(R.id.view_indicator);
        routeRadio = (RadioButton) findViewById(R.id.rb_route);
        diaryRadio = (RadioButton) findViewById(R.id.rb_diary);
        setIndicatorWidth();

        initMap();
        initClusterConfig();


        initSlidingView();
        hideZoomControls();
    }
    /**
     * Makes the tab indicator half the screen width, for example 540 px on a 1080 px screen, so it
     * covers one of the two tabs.
     */
    private void setIndicatorWidth(){
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        ViewGroup.LayoutParams lp = indicatorView.getLayoutParams();
        lp.width = width/2;
        indicatorView.setLayoutParams(lp);
    }
    /**
     * Slides the indicator to the x position of the given tab in 600 ms, with a slight overshoot.
     */
    private void moveIndicator(View view){
        float viewX = view.getX();
        indicatorView.animate()
                .translationX(viewX)
                .setDuration(600)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }

    private void hideZoomControls() {
        mapView.showZoomControls(false);
    }

    /**
     * Card taps react only in diary mode. The position indexes diaryTravelBeans, so the pages must
     * have been built from that same list. An ISCLASSICAL value of "0" opens the diary reader with
     * its name and time. Any other value opens the detail screen. The id is passed in both cases.
     */
    private void initSlidingView() {
        slidingPlayView.setNavHorizontalGravity(Gravity.CENTER);
        slidingPlayView.startPlay();

        slidingPlayView.setOnItemClickListener(new AbSlidingPlayView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String id;
                String diaryName;
                String isClassical;
                String addTime;
                if(!isRouteMode){
                    id = diaryTravelBeans.get(position).getTravel().get(0).getID();
                    diaryName = diaryTravelBeans.get(position).getTravel().get(0).getNAME();
                    isClassical = diaryTravelBeans.get(position).getTravel().get(0).getISCLASSICAL();
                    addTime = diaryTravelBeans.get(position).getTravel().get(0).getADDTIME();
                    Intent intent;
                    if("0".equals(isClassical)){
                        intent = new Intent(mActivity, TravelDiaryReadActivity.class);
                        intent.putExtra("diaryname",diaryName);
                        intent.putExtra("add_time",addTime);
                        intent.putExtra("from_my_dirary",true);
                    }else{
                        intent = new Intent(mActivity, YouJiDetailActivity.class);
                    }
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            }
        });
        slidingPlayView.setOnPageChangeListener(new AbSlidingPlayView.OnPageChangeListener() {
            @Override
            public void onPageChange(int position) {
                // In route mode, the first page change after the route tab opens leaves the
                // summary view, whatever position was chosen. The pages are rebuilt without the
                // summary page, route 0 is highlighted and framed, and from then on positions
                // match route indices. Later changes move the highlight from the old index to the
                // new one.
                if(isRouteMode){
                    if(showAllRoutes){
                        showAllRoutes = false;
                        populateSlidingView();
                        highlightFirstRoute();
                        currentIndex = 0;
                        zoomToBounds();
                    }else{
                        switchRouteLine(currentIndex,position);
                        currentIndex = position;
                        zoomToBounds();
                    }
                }else{
                    // In diary mode a page change selects a diary. recluster runs the focus
                    // checker again against the new group, and selectOverlay then shows only that
                    // diary's markers.
                    currentIndex = position;
                    clusterOverlayManager.recluster();
                    selectOverlay();
                }
            }
        });
    }

    /**
     * Rebuilds the cards for the active tab from scratch. In route mode there is one card per
     * route, preceded by a summary card while showAllRoutes is set. In diary mode there is one
     * card per TravelBean.
     */
    private void populateSlidingView() {
        slidingPlayView.removeAllViews();

        if(isRouteMode){
            if(memberRoutes.size() != 0){
                if(showAllRoutes){
                    View routeView =
                            LayoutInflater.from(getApplicationContext())
                                    .inflate(R.layout.sliding_play_item_route_foot_map, slidingPlayView, false);
                    TextView routeNum = (TextView)routeView.findViewById(R.id.route_num);
                    TextView routeAllDistance = (TextView)routeView.findViewById(R.id.route_all_distance);
                    LinearLayout layout = (LinearLayout) routeView.findViewById(R.id.ll_message);
                    layout.setVisibility(View.VISIBLE);

                    routeNum.setText("总行程条数：" + memberRoutes.size() + "条");
                    // Distances are given in metres: under 1000 they print with two decimals plus
                    // "m", otherwise they are divided by 1000 and print as km. For example, 2345
                    // prints "2.35km".
                    if (totalDistance < 1000)
                        routeAllDistance.setText("总里程数："
                                + String.format("%.2f",totalDistance) + "m");
                    else
                        routeAllDistance.setText("总里程数："
                                + String.format("%.2f",totalDistance/ 1000.0) + "km");
                    slidingPlayView.addView(routeView);
                }

                for (MemberRoute memberRoute : memberRoutes) {

                    View routeView =
                            LayoutInflater.from(getApplicationContext())
                                    .inflate(R.layout.sliding_play_item_route_foot_map, slidingPlayView, false);
                    TextView routeTime = (TextView)routeView.findViewById(R.id.route_time);
                    TextView routeStart = (TextView)routeView.findViewById(R.id.route_start);
                    TextView routeEnd = (TextView)routeView.findViewById(R.id.route_end);
                    TextView routeDistance = (TextView)routeView.findViewById(R.id.route_distance);
                    TextView routeAllTime = (TextView)routeView.findViewById(R.id.route_all_time);

                    // The "T" in the creation time is replaced with a space, so a timestamp like
                    // "...T10:30" reads as date and time.
                    routeTime.setText(memberRoute.getCreateTime().replace("T", " "));
                    routeStart.setText(memberRoute.getStartLocationAddress());
                    routeEnd.setText(memberRoute.getEndLocationAddress());

                    if (memberRoute.getDistance() < 1000)
                        routeDistance.setText("行程："
                                + String.format("%.2f",memberRoute.getDistance()) + "m");
                    else
                        routeDistance.setText("行程："
                                + String.format("%.2f",memberRoute.getDistance() / 1000.0) + "km");

                    // Duration in minutes. 45 prints as minutes only, 120 as "2" hours, and 135 as
                    // 2 hours 15 minutes. Integer division and the remainder split the value.
                    if (memberRoute.getLastTime() < 60)
                        routeAllTime.setText("历时：" + memberRoute.getLastTime() + "分钟");
                    else
                        if (memberRoute.getLastTime() % 60 == 0)
                            routeAllTime.setText("历时：" + memberRoute.getLastTime()/60 + "小时");
                        else
                            routeAllTime.setText("历时："
                                    + memberRoute.getLastTime()/60 + "小时"+memberRoute.getLastTime()%60 + "分钟");

                    slidingPlayView.addView(routeView);
                }
            }
        }else{
            for (TravelMapTravelBean bean : diaryTravelBeans) {
                for (TravelMapTravelBean.TravelBean travelBean : bean.getTravel()) {
                    String time = travelBean.getADDTIME();
                    String name = travelBean.getNAME();
                    String author = travelBean.getUSERID();
                    View itemView =
                            LayoutInflater.from(getApplicationContext())
                                    .inflate(R.layout.sliding_play_item_foot_map, slidingPlayView, false);
                    ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_pic);
                    TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
                    TextView tvStartCity = (TextView) itemView.findViewById(R.id.tv_start_city);
                    TextView tvTime = (TextView) itemView.findViewById(R.id.tv_time);
                    // Image paths that already contain the upload prefix are used as they are.
                    // Otherwise the prefix is added in front, so both full and relative values
                    // reach the loader.
                    if(travelBean.getDESTLITPIC().contains("https://admin.tourmap.example/Themes/Scripts/utf8-net/net/upload/image/")){
                        PhotoLoader.display(travelBean.getDESTLITPIC(), R.drawable.default_pic, imageView);
                    }else {
                        PhotoLoader.display("https://admin.tourmap.example/Themes/Scripts/utf8-net/net/upload/image/" + travelBean.getDESTLITPIC(), R.drawable.default_pic, imageView);
                    }
                    tvName.setText(name);
                    tvStartCity.setText("定制人:" + author);
                    tvTime.setText("定制时间:" + time);
                    slidingPlayView.addView(itemView);
                }
            }
        }
    }


    /**
     * Touching the map anywhere closes any open marker info window.
     */
    private void initMap() {
        baiduMap = mapView.getMap();

        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                baiduMap.hideInfoWindow();
            }
        });
    }


    /**
     * Only the back button is handled here. It closes the screen. Any other view routed to this
     * listener is just logged.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                Log.e("FootMapActivity", "未处理的按钮点击事件");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView. onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mapView. onPause ()，实现地图生命周期管理
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MapView.setMapCustomEnable(false);
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Opens the login screen instead of this one when CommonUtils reports that no user is logged
     * in.
     */
    public static void start(Context context) {
        if(!CommonUtils.isUserLoggedIn()){
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }else{
            Intent starter = new Intent(context, FootMapActivity.class);
            context.startActivity(starter);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i){
            case R.id.rb_diary:
                baiduMap.clear();
                currentIndex = 0;
                initialOverlay = true;
                if(diaryDests.size() == 0){
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLngZoom(new LatLng(39.915071, 116.403907),
                                    6);
                    baiduMap.animateMapStatus(u);
                }
                moveIndicator(diaryRadio);
                isRouteMode = false;
                refreshClusters();
                zoomToBounds();
                populateSlidingView();
                buildOverlays();
                selectOverlay();
                break;
            case R.id.rb_route:
                showRouteMode();
                break;
            default:break;
        }
    }

    /**
     * Resets the route-tab state (summary view, index 0, distance total 0) and clears the map.
     * Then it draws the lines, replaces the cluster manager (which gets no items in route mode),
     * frames all routes and builds the cards and route overlays. No overlay is attached here. With
     * no routes yet, the camera falls back to the fixed center, and a new request is sent only if
     * no answer has arrived so far.
     */
    private void showRouteMode() {
        baiduMap.clear();
        moveIndicator(routeRadio);
        isRouteMode = true;
        showAllRoutes = true;
        totalDistance = 0;
        currentIndex = 0;
        baiduMap.clear();
        if(memberRoutes.size() == 0){
            if(!routeLoaded){
                loadRoutes();
            }
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLngZoom(new LatLng(39.915071, 116.403907),
                            6);
            baiduMap.animateMapStatus(u);
        }
        drawRoutes();
        refreshClusters();
        zoomToBounds();
        populateSlidingView();
        buildOverlays();
    }
}
