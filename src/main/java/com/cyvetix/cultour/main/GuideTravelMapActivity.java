/*
 * Shows a trip's scenic spots on a map, with one tab for the whole trip and one per day: numbered
 * markers, hotel markers, start and end flags, a swipeable card per spot, and a driving route
 * through the shown spots. buildDayLists splits the shared spot list into per-day lists and a city
 * list whose hotels mark where a day ends. Tab clicks, the map-loaded callback and the first
 * location fix after a request each run drawDayMarkers, fillPlayView and planDrivingRoute in that
 * order, because the route reads the start point that the drawing step sets. Marker taps and card
 * swipes share selectindex and index, which keeps one marker highlighted in step with the visible
 * card. Driving results come back through onGetDrivingRouteResult, which draws the first route
 * line.
 */
package com.cyvetix.cultour.main;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.i;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.AbSlidingPlayView;
import com.cyvetix.cultour.ab.AbSlidingTabView;
import com.cyvetix.cultour.baidu.overlay.DrivingRouteOverlay;
import com.cyvetix.cultour.baidu.overlay.OverlayManager;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.ScenicSpot;
import com.cyvetix.cultour.point.HotelActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * simple 导游地图界面 展示day个Tab，每个Tab展示相应的地图和ViewPlay
 */
@SuppressLint("InflateParams")
public class GuideTravelMapActivity extends BaseActivity implements View.OnClickListener,
        BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {
    TextView titleView;
    TextView rightButton;
    ImageButton backButton;
    private LinearLayout topBar;
    MarkerOptions markerOptions;
    MarkerOptions hotelMarkerOptions;
    Resources res;
    LayoutInflater layoutInflater;
    String flag = "";

    // 是否正在等待定位结果
    boolean waitingLocation;

    // 路线覆盖物
    OverlayManager overlayBG = null;

    // 路线规划是否完成
    boolean isRoutPalnOver = false;

    private String startCityName;

    // 百度地图MapView
    MapView mMapView = null;

    // 地图控制器
    BaiduMap mBaiduMap = null;

    // 路线规划类
    RoutePlanSearch mSearch = null;

    AbSlidingPlayView mAbSlidingPlayView = null;
    AbSlidingTabView mAbSlidingTabView = null;

    // 天数列表
    List<List<ScenicSpot>> dayList = new ArrayList<List<ScenicSpot>>();
    /**
     * Markers of the shown list, in list order. A marker's title is its position here as a string,
     * which the tap handler parses back to find it.
     */
    List<Marker> markerList = new ArrayList<Marker>();
    private LatLng userLatLng;

    /**
     * Position in markerList of the highlighted marker. It is -1 until the first drawing,
     * drawDayMarkers resets it to 0, and the tap and swipe handlers move it.
     */
    int selectindex = -1;
    /**
     * One-based position of the shown list's first spot within the overview list, set by
     * updateIndex. Labels show index + position, so numbering on a day tab continues the whole
     * trip's count.
     */
    int index = 1;
    /**
     * Start of the overview route and of day one, and end of the last day's route. drawDayMarkers
     * and addStartEndMarkers pick it from originPoint or userLatLng before planDrivingRoute reads
     * it.
     */
    private LatLng routeStartPoint;
    /**
     * Keeps the start point parsed from the intent, so routeStartPoint can fall back to it after
     * it has held a location fix.
     */
    private LatLng originPoint;
    /**
     * Set when the user confirms planning from the current location; a tab click clears it unless
     * resetInDetailPage is set.
     */
    private boolean useCurrentLocation = false;

    /**
     * Intent flag. When it is set, the first plan waits for a location fix, tab clicks keep
     * useCurrentLocation, and on the overview tab a fix replaces originPoint as the start.
     */
    private boolean resetInDetailPage = false;

    /**
     * Titles for the day tabs; when the list is empty, numbered day names are built from the day
     * count instead.
     */
    private ArrayList<String> timeList;
    /**
     * Place entries in trip order. Entry k-1 belongs to day tab k and carries that day's hotel, if
     * it has one, which is where that day ends.
     */
    private List<ScenicSpot> cityList;
    /**
     * Tab 0 is the overview and tab k shows dayList entry k, so tab positions index dayList
     * directly.
     */
    private List<String> tabTitles;
    private String currentCityName;

    /**
     * Order matters here. The day lists must exist before initTabView counts them, initViews reads
     * the extras (timeList among them) and sets up the map before the tab view and the load
     * callback use them, and the first drawing waits for the map to load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_map);
        res = getResources();
        layoutInflater = LayoutInflater.from(this);
        buildDayLists();
        initRouteSearch();
        initViews();
        initPlayView();
        initTabView();
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                i.b("GuideTravelMapActivity", "地图加载成功");
                // With resetInDetailPage set, the overview is drawn only after a location fix.
                // Otherwise it is drawn now from originPoint, because userLatLng is still null and
                // drawDayMarkers falls back to the intent's point.
                if (resetInDetailPage) {
                    requestLocationAndPlan(0);
                } else {
                    i.b("GuideTravelMapActivity", "开始规划线路");
                    drawDayMarkers(dayList.get(0));
                    fillPlayView(dayList.get(0));
                    planDrivingRoute(dayList.get(0));
                }
            }
        });
    }

    /**
     * A "地名" entry starts a new city and a new day list; each "景点" entry with an id goes to the
     * current day and also to overview list 0. Example: [city A, s1, s2, city B, s3] gives
     * cityList [A, B], day 1 [s1, s2], day 2 [s3] and overview [s1, s2, s3]. A spot with a
     * non-empty hotel id puts its hotel on the latest city.
     */
    private void buildDayLists() {
        List<ScenicSpot> allTravelPlanDataList = DataTransfer.getInstance().getScenicSpotList();
        cityList = new ArrayList<ScenicSpot>();
        // List 0 is the overview and is created before any city, so day k sits at list k.
        dayList.add(new ArrayList<ScenicSpot>());
        // Shadows the field index. It counts the cities seen so far, which is the position of the
        // current day's list.
        int index = 0;
        for (int i = 0; i < allTravelPlanDataList.size(); i++) {
            if (allTravelPlanDataList.get(i).getType().equals("景点")) {
                if (allTravelPlanDataList.get(i).getId() != null) {
                    dayList.get(index).add(allTravelPlanDataList.get(i));
                    dayList.get(0).add(allTravelPlanDataList.get(i));
                    // Precondition: a "地名" entry came earlier, because the hotel is written onto
                    // the last city in cityList.
                    if (!allTravelPlanDataList.get(i).getHotelId().equals("")){
                        cityList.get(cityList.size()-1).setHotel(allTravelPlanDataList.get(i).getHotel());
                    }
                }
            } else if (allTravelPlanDataList.get(i).getType().equals("地名")) {
                cityList.add(allTravelPlanDataList.get(i));
                dayList.add(new ArrayList<ScenicSpot>());
                index++;
            }
        }
    }

    /**
     * Results of the search created here arrive in onGetDrivingRouteResult, because this activity
     * is its listener.
     */
    private void initRouteSearch() {
        // 初始化路线规划搜索
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // timeList must be read here, because initTabView builds the tab titles from it right
        // after this method returns.
        Intent intent = getIntent();
        timeList =
                intent.getStringArrayListExtra("timelist");
        currentCityName = intent.getStringExtra("currentcityname");
        startCityName = intent.getStringExtra("startcityname");
        // 顶部栏
        // 返回按钮
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        // 顶部标题
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(getIntent().getStringExtra("name"));
        titleView.requestFocus();
        rightButton = (TextView) findViewById(R.id.top_right);
        // Read before the map-loaded callback runs; the callback checks it to decide whether the
        // first plan waits for a location fix.
        resetInDetailPage = intent.getBooleanExtra("isResetInDetailPage", false);

        rightButton.setOnClickListener(this);
        topBar = (LinearLayout) findViewById(R.id.top);
        topBar.setBackgroundColor(Color.parseColor("#00a9ff"));
        // first marker's point is this point;
        routeStartPoint = CommonUtils.parsePoint(
                intent.getStringExtra("point"));
        originPoint = routeStartPoint;
        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapsView);
        // 去掉百度地图左下角的比例尺
        mMapView.showScaleControl(false);
        // 去掉百度地图右下角的加减
        mMapView.showZoomControls(false);
        // 获取百度地图对象的引用
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 设置地图点击事件监听者
        mBaiduMap.setOnMapClickListener(GuideTravelMapActivity.this);

        // 设置底部地图marker点击事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 如果marker的title是空值，那么不做处理
                if (marker.getTitle() == null) {
                    // Start and end flags get no title, so taps on them are left unhandled here.
                    return false;
                }
                // 判断点击了marker后 图像的变化
                if (CommonUtils.isDigitsOnly(marker.getTitle())) {
                    // Spot markers have numeric titles, their position in markerList; hotel
                    // markers carry hotel names and take the else branch. First, the previously
                    // highlighted marker gets the unselected icon with the label index +
                    // selectindex.
                    View holder = LayoutInflater.from(getApplicationContext()).inflate(
                            R.layout.bitmap_line_number, null);
                    ImageView image = (ImageView) holder.findViewById(R.id.bg_iv);
                    image.setImageResource(R.drawable.ic_unselect_num);
                    TextView text = (TextView) holder.findViewById(R.id.select_num);
                    text.setText((selectindex + index) + "");
                    // Label sizing: two-digit labels shrink to 6.5, and three-digit labels shrink
                    // to 5 and move down 3 to stay centred. For example, index 9 with selectindex
                    // 3 gives label 12 at size 6.5.
                    if (selectindex + index >= 10 && selectindex + index < 100) {
                        text.setTextSize(6.5f);
                    } else if (selectindex + index >= 100) {
                        text.setTextSize(5);
                        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                                text.getLayoutParams());
                        relativeParams.setMargins(0, 3, 0, 0);
                        text.setLayoutParams(relativeParams);
                    }
                    // selectindex still holds the old position here, so this restyles the marker
                    // that was highlighted before the tap.
                    markerList.get(selectindex).setIcon(
                            BitmapDescriptorFactory.fromBitmap(CommonUtils
                                    .viewToBitmap(holder)));
                    //修改当前点击Marker
                    View v = LayoutInflater.from(getApplicationContext()).inflate(
                            R.layout.bitmap_line_number, null);
                    image = (ImageView) v.findViewById(R.id.bg_iv);
                    image.setImageResource(R.drawable.ic_select_num);
                    text = (TextView) v.findViewById(R.id.select_num);
                    text.setTextColor(Color.WHITE);
                    // The tapped marker's label is its title plus index; for example, title "2"
                    // with index 4 shows 6.
                    text.setText((Integer.parseInt(marker.getTitle()) + index) + "");
                    if (Integer.parseInt(marker.getTitle()) + index >= 10
                            && Integer.parseInt(marker.getTitle()) + index < 100) {
                        text.setTextSize(6.5f);
                    } else if (Integer.parseInt(marker.getTitle()) + index >= 100) {
                        text.setTextSize(5);
                        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                                text.getLayoutParams());
                        relativeParams.setMargins(0, 3, 0, 0);
                        text.setLayoutParams(relativeParams);
                    }
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(CommonUtils
                            .viewToBitmap(v)));
                    // selectindex is updated before setCurrentItem, so if the page-change listener
                    // fires it sees position equal to selectindex and skips restyling the markers
                    // again.
                    selectindex = Integer.parseInt(marker.getTitle());
                    //  viewPager滑动到Marker位置
                    mAbSlidingPlayView.setCurrentItem(selectindex);
                } else {
                    //点击住宿点弹出popwindow
                    for (int i = 0; i < cityList.size(); i++) {
                        // Hotel taps are matched by name against the cities in turn; a null name
                        // is treated as empty, and an empty name does not match.
                        String hotelName = cityList.get(i).getHotelName();
                        if (hotelName == null) {
                            hotelName = "";
                        }
                        if (!hotelName.isEmpty() && marker.getTitle().equals(hotelName)) {
                            final String hotelId = cityList.get(i).getHotelId();
                            final LatLng hotelLa = cityList.get(i).getHotelLa();
                            final Boolean isBaidu = cityList.get(i).getIsBaidu();
                            // The popup offers navigation to the hotel and a link to its detail
                            // page. The hotel's id, position and flag are copied into finals first
                            // so the click listeners can use them.
                            final View view = (View) layoutInflater.inflate(
                                    R.layout.poi_hotel_pop, null);
                            ImageButton hotelNav = (ImageButton) view.findViewById(R.id.ib_poi_hotel_nav);
                            TextView hotelAddress = (TextView) view.findViewById(R.id.hotel_address);
                            TextView hotelDetail = (TextView) view.findViewById(R.id.hotel_detail);
                            hotelAddress.setText(cityList.get(i).getHotelName());
                            hotelNav.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MyApplication.instance.startNavigation(hotelLa, GuideTravelMapActivity.this);
                                }
                            });
                            hotelDetail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(GuideTravelMapActivity.this, HotelActivity.class);
                                    intent.putExtra("id", hotelId);
                                    intent.putExtra("isBaidu", isBaidu);
                                    startActivity(intent);
                                }
                            });
                            //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
                            InfoWindow mInfoWindow = new InfoWindow(view, marker.getPosition(), -47);
                            //显示InfoWindow
                            mBaiduMap.showInfoWindow(mInfoWindow);
                        }
                    }
                }
                // Returning true marks the tap as handled; only a marker with a null title returns
                // false.
                return true;
            }
        });
    }

    /**
     * The right button stays grey and disabled until the listener in requestLocationAndPlan gets a
     * fix and enables it again.
     */
    private void refreshRoute(int index) {
        rightButton.setTextColor(Color.GRAY);
        rightButton.setEnabled(false);
        requestLocationAndPlan(index);
    }

    /**
     * Planning happens in the listener, once per request. waitingLocation is raised after the
     * listener is set and lowered on the first non-null fix, so later fixes only refresh
     * userLatLng.
     */
    public void requestLocationAndPlan(final int index) {
        setOnGetCurrentLocationListener(new OnGetCurrentLocationListener() {
            @Override
            public void onCurrentLocation(BDLocation location, LatLng currentLocation) {
                // Every fix updates userLatLng, even when no plan is waiting, and later tab
                // switches may use it.
                userLatLng = currentLocation;
                if (userLatLng != null && waitingLocation) {
                    waitingLocation = false;
                    drawDayMarkers(dayList.get(index));
                    fillPlayView(dayList.get(index));
                    planDrivingRoute(dayList.get(index));
                    CommonUtils.showToastText(mActivity,
                            getResources().getString(R.string.reset_route_plan));
                    rightButton.setEnabled(true);
                    rightButton.setTextColor(Color.WHITE);
                }
            }
        });
        waitingLocation = true;
        startLocation2(null);
    }
    // 在百度地图上标注当天的景点
    private void drawDayMarkers(List<ScenicSpot> sList) {
        // 清除所有的Marker点
        mBaiduMap.clear();
        // markerList is cleared along with the map, so that positions in it keep matching the
        // titles of the newly added markers.
        markerList.clear();
        // An empty day leaves the map cleared, with no hotel or start markers, and keeps index and
        // selectindex from before.
        if (sList.size() == 0) {
            return;
        }
        // Sets index from the first spot so that labels continue the trip-wide numbering.
        updateIndex(sList.get(0));
        List<LatLng> pl = new ArrayList<LatLng>();
        // 获取当前TabMain页
        int position = mAbSlidingTabView.getCurrentItemPostion();
        // 当天景点的经纬度范围
        double y1 = 1000.0, x1 = 1000.0, x2 = 0.0, y2 = 0.0;
        for (int i = 0; i < sList.size(); i++) {
            pl.add(sList.get(i).getLa());
        }
        // For each spot: build a numbered icon (the first one highlighted), add it at z-index 5,
        // above the 0 and 1 used by the day end and start flags, title it with its position, and
        // widen the bounding box.
        for (int i = 0; i < pl.size(); i++) {
            LatLng point = pl.get(i);
            // 第一个Marker为选中样式
            if (i == 0) {
                View holder = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bitmap_line_number, null);
                ImageView image = (ImageView) holder.findViewById(R.id.bg_iv);
                image.setImageResource(R.drawable.ic_select_num);
                TextView text = (TextView) holder.findViewById(R.id.select_num);
                text.setTextColor(Color.WHITE);
                text.setText((index + i) + "");
                if (index + i >= 10 && index + i < 100) {
                    text.setTextSize(6.5f);
                } else if (index + i >= 100) {
                    text.setTextSize(5);
                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                            text.getLayoutParams());
                    relativeParams.setMargins(0, 3, 0, 0);
                    text.setLayoutParams(relativeParams);
                }
                markerOptions = new MarkerOptions().position(point)
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                        CommonUtils.viewToBitmap(holder))).zIndex(5);
                // The first marker starts highlighted, so selection restarts at position 0,
                // matching the first card.
                selectindex = 0;
            } else {
                View holder = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bitmap_line_number, null);
                ImageView image = (ImageView) holder.findViewById(R.id.bg_iv);
                TextView text = (TextView) holder.findViewById(R.id.select_num);
                text.setText((index + i) + "");
                if (index + i >= 10 && index + i < 100) {
                    text.setTextSize(6.5f);
                } else if (index + i >= 100) {
                    text.setTextSize(5);
                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                            text.getLayoutParams());
                    relativeParams.setMargins(0, 3, 0, 0);
                    text.setLayoutParams(relativeParams);
                }
                markerOptions = new MarkerOptions()
                        .position(point)
                        .icon(BitmapDescriptorFactory.fromBitmap(CommonUtils.viewToBitmap(holder))).zIndex(5);
            }
            // addOverlay returns the created overlay; it is cast to Marker so that it can be
            // titled and restyled later.
            Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
            marker.setTitle(i + "");
            markerList.add(marker);
            // x is longitude and y is latitude; x1 and y1 track the minimums, x2 and y2 the
            // maximums. The minimums start at 1000, beyond any coordinate, so the first point
            // replaces them.
            if (point.longitude < x1) {
                x1 = point.longitude;
            }
            if (point.longitude > x2) {
                x2 = point.longitude;
            }
            if (point.latitude < y1) {
                y1 = point.latitude;
            }
            if (point.latitude > y2) {
                y2 = point.latitude;
            }

        }
        // Overview tab: choose the start point, mark it, then mark the hotel of each city that has
        // a hotel name.
        if (position == 0) {
            if(userLatLng != null){
                // A fix becomes the start only when planning from the current location was asked
                // for or resetInDetailPage is set; otherwise the intent's point is used.
                if(!resetInDetailPage && !useCurrentLocation){
                    routeStartPoint = originPoint;
                }else {
                    routeStartPoint = userLatLng;
                }
            }else {
                // Without a fix the intent's point is used, and the failure toast appears only if
                // the user asked to use the current location.
                if(useCurrentLocation){
                    DialogUtils.showToast("抱歉，定位失败");
                }
                routeStartPoint = originPoint;
            }
            MarkerOptions startOptions = new MarkerOptions().position(routeStartPoint)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_track_navi_start));
            mBaiduMap.addOverlay(startOptions);

            // 旅途总览页面，显示所有住宿点
            for (int i = 0; i < cityList.size(); i++) {
                // Cities without a hotel name get no hotel marker. The marker title is the hotel
                // name, which sends taps on it to the popup branch of the marker listener.
                if (cityList.get(i).getHotelName() != null) {//不是最后一天
                    LatLng endLa = cityList.get(i).getHotelLa();
                    hotelMarkerOptions = new MarkerOptions().position(endLa)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.hotel_t));
                    Marker marker = (Marker) mBaiduMap.addOverlay(hotelMarkerOptions);
                    marker.setTitle(cityList.get(i).getHotelName());//设置住宿点名称
                }
            }
        } else {
            // Day tab k shows the hotel of cityList entry k-1.
            if (cityList.get(position - 1).getHotelName() != null) {//不是最后一天
                LatLng endLa = cityList.get(position - 1).getHotelLa();
                hotelMarkerOptions = new MarkerOptions().position(endLa).
                        icon(BitmapDescriptorFactory.fromResource(R.drawable.hotel_t));
                Marker marker = (Marker) mBaiduMap.addOverlay(hotelMarkerOptions);
                marker.setTitle(cityList.get(position - 1).getHotelName());//设置住宿点名称
            }
            // Besides adding the start and end flags, this also sets routeStartPoint for
            // planDrivingRoute.
            addStartEndMarkers(position, cityList);
        }
        // The bounds are built from the spots alone, not from the flags or hotels.
        LatLng SW = new LatLng(y1, x1);
        LatLng NE = new LatLng(y2, x2);
        LatLngBounds latLngBounds = new LatLngBounds.Builder().include(SW).include(NE).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(latLngBounds);
        mBaiduMap.setMapStatus(mapStatusUpdate);
        // The bounds update fits the spots on screen, and the animation then pans to their centre.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLngBounds.getCenter());
        mBaiduMap.animateMapStatus(msu);
    }

    /**
     * Recomputes routeStartPoint by the same rule as the overview tab, then adds the day's start
     * flag, plus an end flag on the last tab. Day 1 starts at routeStartPoint. A later day starts
     * where the previous day ended: at its hotel, or at previousDayEnd's answer if it has none. A
     * fix replaces that start only when useCurrentLocation is set; resetInDetailPage alone does
     * not.
     */
    private void addStartEndMarkers(int position, List<ScenicSpot> citySpotsList) {
        if(userLatLng != null){
            if(!resetInDetailPage && !useCurrentLocation){
                routeStartPoint = originPoint;
            }else {
                routeStartPoint = userLatLng;
            }
        }else {
            routeStartPoint = originPoint;
        }
        if (position == 1) {
            MarkerOptions startOptions = new MarkerOptions()
                    .position(routeStartPoint)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_track_navi_start));
            mBaiduMap.addOverlay(startOptions);
        } else {
            // Entry position-2 is the previous day's city, because day k's city is entry k-1.
            if (citySpotsList.get(position - 2).getHotelName() == null) {//前一天不是最后一天
                LatLng preStNode = previousDayEnd(position - 1);
                LatLng stNodeUnderCurrentLag;
                // A fix is not enough by itself; it becomes the start only when useCurrentLocation
                // is set.
                if(userLatLng != null){
                    if(useCurrentLocation){
                        stNodeUnderCurrentLag = userLatLng;
                    }else {
                        stNodeUnderCurrentLag = preStNode;
                    }
                }else {
                    stNodeUnderCurrentLag = preStNode;
                }
                MarkerOptions start = new MarkerOptions().position(stNodeUnderCurrentLag)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_track_navi_start)).
                                zIndex(1);
                mBaiduMap.addOverlay(start);
            } else {//前一天是最后一天
                // If the previous day has a hotel, that hotel is the start point.
                LatLng preStNode = citySpotsList.get(position - 2).getHotelLa();
                LatLng stNodeUnderCurrentLag;
                if(userLatLng != null){
                    if(useCurrentLocation){
                        stNodeUnderCurrentLag = userLatLng;
                    }else {
                        stNodeUnderCurrentLag = preStNode;
                    }
                }else {
                    stNodeUnderCurrentLag = preStNode;
                }
                MarkerOptions start = new MarkerOptions().position(stNodeUnderCurrentLag).
                        icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_track_navi_start)).
                        zIndex(1);
                mBaiduMap.addOverlay(start);
            }
            // On the last tab the trip returns to routeStartPoint. The end flag sits there at
            // z-index 0, below a start flag at z-index 1 if the two overlap.
            if ((position == mAbSlidingTabView.getCount() - 1)) {// 最后一天
                MarkerOptions enOp = new MarkerOptions().position(routeStartPoint).
                        icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_track_navi_end)).
                        zIndex(0);
                mBaiduMap.addOverlay(enOp);
            }
        }
    }


    // End point of the given day: its hotel, else its last spot, else an earlier day's end,
    // else routeStartPoint.
    private LatLng previousDayEnd(int day) {
        // Walks back from the given day. For example, if day 3 has no hotel and no spots and day 2
        // has a hotel, it returns day 2's hotel. Day d's hotel is in cityList entry d-1 and its
        // spots are in dayList entry d. If no day from the given one down to 1 has either,
        // routeStartPoint is returned.
        for (int d = day; d >= 1; d--) {
            if (cityList.get(d - 1).getHotelName() != null) {
                return cityList.get(d - 1).getHotelLa();
            }
            if (!dayList.get(d).isEmpty()) {
                return dayList.get(d).get(dayList.get(d).size() - 1).getLa();
            }
        }
        return routeStartPoint;
    }

    // 规划每日线路
    void planDrivingRoute(final List<ScenicSpot> sc) {
        // Checked before the loading dialog is shown, so an empty day shows no dialog and sends no
        // search.
        if (sc.size() < 1) {// 若当天没有景点则不进行路线规划
            return;
        }
        // 显示路线规划提示
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog = showLoadingWithMessage(
                        getString(R.string.route_plan_tips));
            }
        });
        // Start and end depend on the current tab and on routeStartPoint, so drawDayMarkers must
        // have run first for the same tab.
        PlanNode endNode = null;
        PlanNode stNode = null;
        List<PlanNode> pl = new ArrayList<PlanNode>();
        int cc = mAbSlidingTabView.getCurrentItemPostion();
        // Overview: a round trip from routeStartPoint, through every spot in the overview list,
        // and back.
        if (cc == 0) {
            stNode = PlanNode.withLocation(routeStartPoint);
            endNode = PlanNode.withLocation(routeStartPoint);
        } else if (cc == 1) { //第一天
            // Day 1 runs from routeStartPoint to the day's last spot.
            stNode = PlanNode.withLocation(routeStartPoint);
            endNode = PlanNode.withLocation(sc.get(sc.size() - 1).getLa());
        } else {
            // Later days start at the same point as the start flag from addStartEndMarkers: the
            // previous day's hotel, or previousDayEnd, or the fix when useCurrentLocation is set.
            if (cityList.get(cc - 2).getHotelName() == null) {	//前一天不是最后一天
                LatLng preStNode = previousDayEnd(cc - 1);
                LatLng stNodeUnderCurrentLag;
                if(userLatLng != null){
                    if(useCurrentLocation){
                        stNodeUnderCurrentLag = userLatLng;
                    }else {
                        stNodeUnderCurrentLag = preStNode;
                    }
                }else {
                    stNodeUnderCurrentLag = preStNode;
                }
                stNode = PlanNode.withLocation(stNodeUnderCurrentLag);
            } else {//前一天是最后一天
                LatLng preStNode = cityList.get(cc-2).getHotelLa();
                LatLng stNodeUnderCurrentLag;
                if(userLatLng != null){
                    if(useCurrentLocation){
                        stNodeUnderCurrentLag = userLatLng;
                    }else {
                        stNodeUnderCurrentLag = preStNode;
                    }
                }else {
                    stNodeUnderCurrentLag = preStNode;
                }
                stNode = PlanNode.withLocation(stNodeUnderCurrentLag);
            }
            // The last day ends back at routeStartPoint. Other days end at their last spot, or at
            // the fix when useCurrentLocation is set.
            if (cc == mAbSlidingTabView.getCount() - 1) {
                endNode = PlanNode.withLocation(routeStartPoint);
            } else {
                if(userLatLng != null) {
                    if(resetInDetailPage || useCurrentLocation){
                        LatLng lng = userLatLng;
                    }
                }
                LatLng preEndNode = sc.get(sc.size()-1).getLa();
                LatLng enNodeUnderCurrentLagLatLng;
                if (userLatLng != null) {
                    if (useCurrentLocation) {
                        enNodeUnderCurrentLagLatLng = userLatLng;
                    } else {
                        enNodeUnderCurrentLagLatLng = preEndNode;
                    }
                } else {
                    enNodeUnderCurrentLagLatLng = preEndNode;
                }
                endNode = PlanNode.withLocation(enNodeUnderCurrentLagLatLng);
            }
        }
        // 中间各点
        for (int i = 0; i < sc.size(); i++) {
            // Every spot of the list becomes a waypoint in list order, so on day tabs the last
            // spot is both a waypoint and the end.
            pl.add(PlanNode.withLocation(sc.get(i).getLa()));
        }
        i.b("GuideTravelMapActivity", "发起线路规划了stnode=" + stNode + "enNode=" + endNode);
        // The result arrives asynchronously in onGetDrivingRouteResult, which dismisses the dialog
        // shown above.
        mSearch.drivingSearch(new DrivingRoutePlanOption().
                from(stNode).to(endNode)
                .passBy(pl));
    }

    /**
     * The map view is told about pause, resume and destroy so it can follow the activity
     * lifecycle.
     */
    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        // Releases the route search created in initRouteSearch.
        mSearch.destroy();
        super.onDestroy();
    }

    /**
     * Only driving searches are sent from this activity, so the other route callbacks have nothing
     * to handle.
     */
    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result != null) {
            // Any error other than NO_ERROR shows a toast; an ambiguous address stops here, after
            // the toast.
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                CommonUtils.showToastText(getApplicationContext(), "抱歉，未找到结果");
            }
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // Draws the first route line with transparent start and end icons, so the flags
                // added by drawDayMarkers stay the visible ones. The overlay also becomes the
                // map's marker tap listener, replacing the listener set in initViews.
                DrivingRouteOverlay bg = new TransparentRouteOverlay(mBaiduMap);

                overlayBG = bg;
                mBaiduMap.setOnMarkerClickListener(bg);
                bg.setData(result.getRouteLines().get(0));
                bg.addToMap();
                bg.zoomToSpan();
                i.b("GuideTravelMapActivity", "发起线路规划结束了");
            }
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismissed on the UI thread, and only while the dialog fragment is resumed
                    // and has a fragment manager, so a dialog that is already closed or detached
                    // is left alone.
                    if (loadingDialog.isResumed() && loadingDialog.getFragmentManager() != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    /**
     * Tapping the map closes the hotel popup.
     */
    @Override
    public void onMapClick(LatLng point) {
        // 地图被点击
        mBaiduMap.hideInfoWindow();
    }

    @Override
    public void onMapPoiClick(MapPoi poi) {
    }

    // AbSlidingPlayView .
    private void initPlayView() {
        // 创建滑动的文本布局，添加到滑动播放试图
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置外边距
        params1.setMargins(10, 0, 10, 5);
        // 获取需要滑动的视图
        mAbSlidingPlayView = (AbSlidingPlayView) findViewById(R.id.mAbSlidingPlayView);
        mAbSlidingPlayView.setNavHorizontalGravity(Gravity.CENTER);
        mAbSlidingPlayView.prepare();

        // 设置五点图播放点击事件
        mAbSlidingPlayView
                .setOnItemClickListener(new AbSlidingPlayView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The card position indexes the current tab's list, the same list
                        // fillPlayView built the cards from. The spot is stored in DataTransfer
                        // and its detail page is opened.
                        int cc = mAbSlidingTabView
                                .getCurrentItemPostion();
                        ScenicSpot s = dayList.get(cc).get(position);
                        DataTransfer.getInstance().setScenicspot(s);
                        ScenicSpotActivity.start(GuideTravelMapActivity.this,s.getId(),s.getAllname());
                    }
                });

        // 设置五点图播放事件
        // GPS定位图变换Marker点与移动
        mAbSlidingPlayView
                .setOnPageChangeListener(new AbSlidingPlayView.OnPageChangeListener() {
                    @Override
                    public void onPageChange(
                            int position) {
                        // Swiping moves the highlight: the old marker is restyled as unselected,
                        // the new one as selected with label position + index, the map pans to it,
                        // and selectindex follows. An equal position is skipped, which is the case
                        // after a marker tap has already moved selectindex.
                        if (position != selectindex) {
                            View holder = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bitmap_line_number, null);
                            ImageView image = (ImageView) holder.
                                    findViewById(R.id.bg_iv);
                            image.setImageResource(R.drawable.ic_unselect_num);
                            TextView text = (TextView) holder.findViewById(R.id.select_num);
                            text.setText((selectindex + index) + "");
                            if (selectindex + index >= 10 && selectindex + index < 100) {
                                text.setTextSize(6.5f);
                            } else if (selectindex + index >= 100) {
                                text.setTextSize(5);
                                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                                        text.getLayoutParams());
                                // 三位数时要设置一下偏移，保持数字居中
                                relativeParams.setMargins(0, 3, 0, 0);
                                text.setLayoutParams(relativeParams);
                            }
                            markerList.get(selectindex).setIcon(
                                    BitmapDescriptorFactory.fromBitmap(CommonUtils
                                            .viewToBitmap(holder)));
                            View v = LayoutInflater.from(getApplicationContext())
                                    .inflate(R.layout.bitmap_line_number, null);
                            image = (ImageView) v
                                    .findViewById(R.id.bg_iv);
                            image.setImageResource(R.drawable.ic_select_num);
                            text = (TextView) v
                                    .findViewById(R.id.select_num);
                            text.setTextColor(Color.WHITE);
                            text.setText((position + index) + "");
                            if (position + index >= 10 && position + index < 100) {
                                text.setTextSize(6.5f);
                            } else if (position + index >= 100) {
                                text.setTextSize(5);
                                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                                        text.getLayoutParams());
                                // 三位数时要设置一下偏移，保持数字居中
                                relativeParams.setMargins(0, 3, 0, 0);
                                text.setLayoutParams(relativeParams);
                            }
                            markerList.get(position).setIcon(
                                    BitmapDescriptorFactory.fromBitmap(CommonUtils
                                            .viewToBitmap(v)));
                            mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                                    .newLatLng(markerList.get(position).getPosition()));
                            selectindex = position;
                        }
                    }
                });
    }

    // 给滑动播放视图填充内容
    private void fillPlayView(List<ScenicSpot> sl) {
        // Cards are rebuilt from scratch, one per spot, in the same order as markerList, so a
        // card's position equals its marker's position.
        mAbSlidingPlayView.removeAllViews();
        for (int i = 0; i < sl.size(); i++) {
            View mPlayView = layoutInflater.inflate(R.layout.map_item_list, null);
            TextView text = (TextView) mPlayView.findViewById(R.id.name);
            text.setText(sl.get(i).getName());
            TextView content = (TextView) mPlayView.findViewById(R.id.content);
            content.setText(sl.get(i).getContent());
            RatingBar rat = (RatingBar) mPlayView.findViewById(R.id.rating_bar);
            if (sl.get(i).getCommentScore().equals("")) {
                rat.setRating(0);
            } else {
                // The score string is halved for the rating bar; for example, "7" gives 3.5, and
                // an empty string gives 0.
                rat.setRating(Float.parseFloat(sl.get(i).getCommentScore()) / 2);
            }
            TextView num = (TextView) mPlayView.findViewById(R.id.num);
            num.setText("(" + sl.get(i).getCommentNum() + ")");
            // The image name is URL-encoded and appended to a fixed upload path, and a placeholder
            // shows while the image loads.
            ImageLoader.getInstance().loadWithPlaceholder(
                    "https://admin.tourism-portal.example/Themes/Scripts/utf8-net/net/upload/image/" + CommonUtils.urlEncodeUtf8(sl.get(i).getImageUrl()),
                    R.drawable.image_loading,
                    (ImageView) mPlayView.findViewById(R.id.pic));
            ImageButton navi = (ImageButton) mPlayView.findViewById(R.id.navi);
            navi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigates to the highlighted marker rather than to this card's own spot; the
                    // swipe and tap handlers keep selectindex on the visible card, so the two
                    // match after either one.
                    MyApplication.instance.startNavigation(
                            markerList.get(selectindex).getPosition(),
                            GuideTravelMapActivity.this);
                }
            });
            mAbSlidingPlayView.addView(mPlayView);
        }

    }

    // 初始化SlidingTabView
    private void initTabView() {
        // 初始化
        mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);

        // 设置添加屏的数目
        tabTitles = new ArrayList<String>();
        // Tab 0 is the overview. Day titles come from timeList if it is non-empty, and otherwise
        // are numbered names for lists 1 to dayList.size()-1.
        tabTitles.add("总览");
        if (timeList.size() != 0) {
            for (int i = 0; i < timeList.size(); i++) {
                tabTitles.add(timeList.get(i));
            }
        } else {
            for (int i = 1; i < dayList.size(); i++) {
                tabTitles.add("第" + i + "天");
            }
        }
        // 设置文本颜色
        mAbSlidingTabView.setTabTextColor(Color.BLACK);
        // 设置文本选择颜色
        mAbSlidingTabView.setTabSelectColor(Color.rgb(30, 168, 131));
        // 设置背景
        mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
        mAbSlidingTabView
                .setTabLayoutBackgroundResource(R.drawable.slide_top);
        mAbSlidingTabView.setTabTitles(tabTitles);

        // 设置tab布局间距
        mAbSlidingTabView.setTabPadding(20, 8, 20, 8);

        // 设置tab点击事件
        mAbSlidingTabView
                .setTabItemOnClickListener(new AbSlidingTabView.TabItemOnClickListener() {
                    // A tab click redraws that tab's list. Unless resetInDetailPage is set, it
                    // first drops useCurrentLocation, so the route goes back to the trip's own
                    // points.
                    @Override
                    public void onTabItemClick(int index) {
                        // 如果reset在详情页出现，则不必使用当前位置规划路线
                        if (!resetInDetailPage) {
                            useCurrentLocation = false;
                        }
                        drawDayMarkers(dayList
                                .get(index));
                        fillPlayView(dayList.get(index));
                        planDrivingRoute(dayList.get(index));
                    }
                });
    }

    /**
     * 设置第一个不为0的index值
     *
     * @param sc
     */
    private void updateIndex(ScenicSpot sc) {
        // Finds the spot's first position in the overview list; for example, a first spot at
        // position 2 gives index 3. If the spot is not found, index keeps its previous value.
        for (int i = 0; i < dayList.get(0).size(); i++) {
            if (dayList.get(0).get(i).equals(sc)) {
                index = i + 1;
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_right:
                // The right button asks for confirmation, then re-plans the current tab from a new
                // location fix.
                DialogUtils.showDialogAndReturn(this,
                        "是否立即按当前位置规划线路?", "确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Set before refreshRoute, so that drawDayMarkers and
                                // planDrivingRoute use the fix once it arrives.
                                useCurrentLocation = true;
                                final int index = mAbSlidingTabView.getCurrentItemPostion();
                                refreshRoute(index);
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                );
                break;
            case R.id.back:	//返回按钮
                finish();
                break;
        }
    }

    /**
     * Route overlay whose start and end icons use the transparent drawable, so only the activity's
     * own flags mark the ends of the route.
     */
    private class TransparentRouteOverlay extends DrivingRouteOverlay {

        public TransparentRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory
                    .fromResource(R.drawable.touming);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory
                    .fromResource(R.drawable.touming);
        }

    }
}
