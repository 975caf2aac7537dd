/*
 * Shows a multi-day trip on a Baidu map. splitSpotsByDay turns the shared scenic-spot list into an
 * all-spots list plus one list per day, with day headers that carry each day's hotel. The first
 * map load and each tab click run drawSpotMarkers, showSpotCards and searchDrivingRoute in that
 * order, because the marker pass sets startPoint and numberOffset, which the labels and route
 * search then read. The numbered markers and the card pager stay in step through selectedIndex,
 * which both the marker listener and the page listener update. onGetDrivingRouteResult draws each
 * returned route and closes the loading dialog once resultCount reaches batchCount. The top-right
 * button re-plans the current tab from a fresh location fix.
 */
package com.cyvetix.cultour.main;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.cyvetix.cultour.model.Hotel;
import com.cyvetix.cultour.model.ScenicSpot;
import com.cyvetix.cultour.point.HotelActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Besides the listeners set up in the init methods, the activity itself handles its two top-bar
 * buttons, taps on the empty map, and every route-search result.
 */
@SuppressLint("InflateParams")
public class TravelMapActivity extends BaseActivity implements View.OnClickListener,
		BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {

	ImageButton backButton;// 返回按钮

	TextView titleText, topRightText;

	/**
	 * Scratch options that drawSpotMarkers rebuilds for each marker it adds; they hold no state
	 * between draws.
	 */
	MarkerOptions marOp, hotelMar;
	// 资源
	Resources resources;
	LayoutInflater inflater;
	String cenP = "";
	/**
	 * Holds the overlay of the most recent successful route result. Older overlays stay on the map
	 * until baiduMap.clear() in drawSpotMarkers removes them.
	 */
	OverlayManager routeOverlay = null;
	boolean userdef = false;
	boolean awaitingLocation = false;
	/**
	 * batchCount is how many driving searches the latest searchDrivingRoute call sent; resultCount
	 * counts the replies, and the loading dialog closes when the two match.
	 */
	private int batchCount = 0;
	private int resultCount = 0;
	// 地图相关
	MapView mapView = null;
	BaiduMap baiduMap = null;
	// 路线规划相关
	RoutePlanSearch routeSearch = null;

	// 页面相关
	AbSlidingPlayView playView = null;
	AbSlidingTabView tabView = null;
	// 布局相关
	private LinearLayout topLayout;
	// 数据相关
	List<List<ScenicSpot>> spotsByDay = new ArrayList<List<ScenicSpot>>();// 通过按天分离得到的按天景点列表
	/**
	 * One "地名" entry per day, in order. Tab d (d >= 1) uses tabHeaders[d-1] and spotsByDay[d], so
	 * spotsByDay.size() is always tabHeaders.size() + 1.
	 */
	private List<ScenicSpot> tabHeaders;
	private List<String> tabTitles;
	List<Marker> markers = new ArrayList<Marker>();// 保存景点标签集
	/**
	 * An index into markers (position in the shown list), not the overall spot number.
	 * drawSpotMarkers sets it to 0 whenever it draws a non-empty list.
	 */
	int selectedIndex = -1;// 当前所选索引
	int numberOffset = 1;// 图标编号偏移量
	/**
	 * Latest location fix, delivered through planFromLocation. While it is null, every start node
	 * falls back to startPoint or originPoint.
	 */
	private LatLng currentPoint;

	private ArrayList<String> timeList;
	private String currentCityName;
	private String startCityName;
	/**
	 * startPoint is reassigned on each draw, to the fix or to originPoint; originPoint keeps the
	 * start parsed from the "point" extra so it can always be restored.
	 */
	private LatLng startPoint;
	private LatLng originPoint;
	private String userId;
	/**
	 * Set to true by the confirm dialog. Tab clicks clear it again unless resetInDetail is set.
	 */
	private boolean useCurrentLocation = false;

	private String routeId;
	/**
	 * Read from the "isResetInDetailPage" extra. When true, the first map load plans from a
	 * location fix, and tab clicks leave useCurrentLocation as it is.
	 */
	private boolean resetInDetail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_map);
		resources = getResources();
		inflater = LayoutInflater.from(this);
		// splitSpotsByDay must run before initTabView, whose fallback titles count spotsByDay.
		// initViews must run before initTabView, which reads timeList, and before the map callback
		// below, which needs baiduMap.
		splitSpotsByDay();
		initRouteSearch();
		initViews();
		initPlayView();
		initTabView();
		// Markers and routes are drawn only after the map reports it has loaded. The overview list
		// (index 0) comes first, either straight away or after a location fix.
		baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				i.b("TravelMapActivity", "地图加载成功");
				if (resetInDetail) {
					planFromLocation(0);
				} else {
					i.b("TravelMapActivity", "开始规划线路");
					drawSpotMarkers(spotsByDay.get(0));
					showSpotCards(spotsByDay.get(0));
					searchDrivingRoute(spotsByDay.get(0));
				}
			}
		});
	}

	/**
	 * Builds spotsByDay and tabHeaders from the shared list in a single pass. For example, [地名 A,
	 * 景点 s1, 景点 s2 with hotel h, 地名 B, 景点 s3] gives spotsByDay [[s1,s2,s3],[s1,s2],[s3]] and
	 * tabHeaders [A, B], with h attached to A and h's day name set to "A".
	 */
	private void splitSpotsByDay() {
		List<ScenicSpot> allTravelPlanDataList = DataTransfer.getInstance()
				.getScenicSpotList();

		// 获取数据
		tabHeaders = new ArrayList<ScenicSpot>();
		spotsByDay.add(new ArrayList<ScenicSpot>());

		String dayname = "";
		for (int i = 0, j = 0; i < allTravelPlanDataList.size(); i++) {
			// Only "景点" entries with a non-null id become spots, and "地名" entries open a new day;
			// entries of any other type are skipped.
			if (allTravelPlanDataList.get(i).getType().equals("景点")) {
				if (allTravelPlanDataList.get(i).getId() != null) {
					spotsByDay.get(j).add(allTravelPlanDataList.get(i));
					spotsByDay.get(0).add(allTravelPlanDataList.get(i));// 参观景点集合
					// The hotel goes onto the newest header, so a spot with a hotel id must come
					// after at least one "地名" entry. getHotelId() must not be null here.
					if (!allTravelPlanDataList.get(i).getHotelId().equals("")) {
						Hotel hotel = allTravelPlanDataList.get(i).getHotel();
						hotel.setDayName(dayname);
						tabHeaders.get(tabHeaders.size() - 1).setHotel(hotel);
					}
				}
			} else if (allTravelPlanDataList.get(i).getType().equals("地名")) {
				tabHeaders.add(allTravelPlanDataList.get(i));
				spotsByDay.add(new ArrayList<ScenicSpot>());
				dayname = allTravelPlanDataList.get(i).getName();
				j++;
			}
		}

	}

	/**
	 * Results of every search sent through routeSearch come back to this activity's onGet...Result
	 * methods.
	 */
	private void initRouteSearch() {
		routeSearch = RoutePlanSearch.newInstance();
		routeSearch.setOnGetRoutePlanResultListener(this);
	}

	private void initViews() {
		Intent intent = getIntent();
		timeList = intent.getStringArrayListExtra("timelist");
		currentCityName = intent.getStringExtra("currentcityname");
		startCityName = intent.getStringExtra("startcityname");
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.top_title);
		titleText.setText(getIntent().getStringExtra("name"));
		userId = getIntent().getStringExtra("userId");
		routeId = getIntent().getStringExtra("routeId");

		titleText.requestFocus();
		topRightText = (TextView) findViewById(R.id.top_right);

		// Read before the map callback fires, since that callback picks its branch from this flag.
		resetInDetail = intent.getBooleanExtra("isResetInDetailPage", false);

		topRightText.setOnClickListener(this);

		topLayout = (LinearLayout) findViewById(R.id.top);
		topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));// 00a9ff
		// 初始化基本控件
		startPoint = CommonUtils.parsePoint(intent.getStringExtra("point"));
		originPoint = startPoint;
		mapView = (MapView) findViewById(R.id.bmapsView);
		mapView.showScaleControl(false);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setOnMapClickListener(this);
		// This listener is active only until the first successful route result, when
		// onGetDrivingRouteResult installs the route overlay as the marker listener in its place.
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Start and end markers carry no title; returning false leaves the click
				// unconsumed.
				if (marker.getTitle() == null)
					return false;
				// Spot markers are titled with their index in the drawn list, while hotel markers
				// are titled with the hotel name.
				if (CommonUtils.isDigitsOnly(marker.getTitle())) {
					// 切换编号背景及文字样式
					View view1 = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.bitmap_line_number, null);
					ImageView iv1 = (ImageView) view1.findViewById(R.id.bg_iv);
					iv1.setImageResource(R.drawable.ic_unselect_num);
					TextView tv1 = (TextView) view1
							.findViewById(R.id.select_num);
					// Redraws the previously selected marker as unselected. Its label is
					// selectedIndex + numberOffset, so index 8 with offset 3 shows "11", which
					// falls in the 10–99 band and gets text size 6.5.
					tv1.setText(selectedIndex + numberOffset + "");
					// Two-digit labels shrink to 6.5; labels of three or more digits shrink to 5.0
					// and get a 3-pixel top margin so they fit the badge.
					if (selectedIndex + numberOffset >= 10 && selectedIndex + numberOffset < 100) {
						tv1.setTextSize(6.5f);
					} else if (selectedIndex + numberOffset >= 100) {
						tv1.setTextSize(5.0f);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								tv1.getLayoutParams());
						lp.setMargins(0, 3, 0, 0);
						tv1.setLayoutParams(lp);
					}
					// Relies on drawSpotMarkers having highlighted marker 0, so selectedIndex is a
					// valid index here.
					markers.get(selectedIndex).setIcon(
							BitmapDescriptorFactory.fromBitmap(CommonUtils
									.viewToBitmap(view1)));

					View view2 = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.bitmap_line_number, null);
					ImageView iv2 = (ImageView) view2.findViewById(R.id.bg_iv);
					iv2.setImageResource(R.drawable.ic_select_num);
					TextView tv2 = (TextView) view2
							.findViewById(R.id.select_num);
					tv2.setTextColor(Color.WHITE);
					tv2.setText(Integer.parseInt(marker.getTitle())
							+ numberOffset + "");
					if (Integer.parseInt(marker.getTitle()) + numberOffset >= 10
							&& Integer.parseInt(marker.getTitle()) + numberOffset < 100) {
						tv2.setTextSize(6.5f);
					} else if (Integer.parseInt(marker.getTitle())
							+ numberOffset >= 100) {
						tv2.setTextSize(5.0f);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								tv2.getLayoutParams());
						lp.setMargins(0, 3, 0, 0);
						tv2.setLayoutParams(lp);
					}
					marker.setIcon(BitmapDescriptorFactory
							.fromBitmap(CommonUtils.viewToBitmap(view2)));

					// selectedIndex is updated before the pager moves. When onPageSelected then
					// runs, it sees position == selectedIndex and does not re-style the markers a
					// second time.
					selectedIndex = Integer.parseInt(marker.getTitle());
					playView.setCurrentItem(selectedIndex);
				} else {// 与酒店关联
					for (int i = 0; i < tabHeaders.size(); i++) {
						final String hotelName = tabHeaders.get(i).getHotelName() == null ? ""
								: tabHeaders.get(i).getHotelName();
						// Headers without a hotel give an empty name here, so they never match.
						if (!hotelName.isEmpty()
								&& marker.getTitle().equals(hotelName)) {
							final String hotelId = tabHeaders.get(i)
									.getHotelId();
							final LatLng hotelLa = tabHeaders.get(i)
									.getHotelLa();
							final Boolean isBaidu = tabHeaders.get(i)
									.getIsBaidu();
							final String orderId = tabHeaders.get(i)
									.getOrderId();
							final String address = tabHeaders.get(i)
									.getHotelAddress();
							final int hotelSourceState = tabHeaders.get(i)
									.getHotelSourceState();
							// The day name was copied onto the hotel in splitSpotsByDay.
							final String dayname = tabHeaders.get(i)
									.getHotel().getDayName();

							View view = inflater.inflate(R.layout.poi_hotel_pop, null);
							ImageButton hotelNav = (ImageButton) view.findViewById(R.id.ib_poi_hotel_nav);
							TextView hotelAddress = (TextView) view
									.findViewById(R.id.hotel_address);
							TextView hotelDetail = (TextView) view
									.findViewById(R.id.hotel_detail);
							hotelAddress.setText(tabHeaders.get(i)
									.getHotelName());
							hotelNav.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MyApplication.instance.startNavigation(hotelLa, TravelMapActivity.this);
								}
							});
							hotelDetail
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Hotels with source state 2 open a booking web page.
											// Any other state opens HotelActivity with the hotel
											// id and the isBaidu flag.
											if (hotelSourceState == 2) {
												Intent intent = new Intent(
														TravelMapActivity.this,
														HotelReservationWebViewActivity.class);
												String url = "";
												// The booking links that carry the route and day,
												// and the order page, are built only when the plan's
												// userId equals MyApplication.userId.
												if (userId
														.equals(MyApplication.userId)) {
													if (!TextUtils
															.isEmpty(orderId)) {
														// An existing order opens its detail page, and this
														// path sets no need_refresh extra.
														url = "https://m.tour-site.example/Order/OrderDetail?OrderIdField="
																+ encodeQueryValue(orderId);
													} else {
														// The stay runs from today to tomorrow, in
														// yyyy-MM-dd form; for example, a call on 2024-03-31
														// gives arrival 2024-03-31 and departure 2024-04-01.
														SimpleDateFormat df = new SimpleDateFormat(
																"yyyy-MM-dd");
														Calendar c = Calendar
																.getInstance();
														String arr = df
																.format(c
																		.getTime());
														c.add(Calendar.DATE, 1);
														String dep = df
																.format(c
																		.getTime());
														String dayName = dayname;
														try {
															// If encoding fails, the raw day name is used.
															dayName = URLEncoder
																	.encode(dayName,
																			"UTF-8");
														} catch (Exception e) {
															e.printStackTrace();
														}
														url = "https://m.tour-site.example/Home/RoomInfo?HotelId="
																+ encodeQueryValue(hotelId)
																+ "&HotelName="
																+ encodeQueryValue(hotelName)
																+ "&Address="
																+ encodeQueryValue(address)
																+ "&arrivalDateField="
																+ arr
																+ "&departureDateField="
																+ dep
																+ "&ResultTypeField=1,2,3,4,8"
																+ "&routesId="
																+ encodeQueryValue(routeId)
																+ "&dayname="
																+ dayName;
														intent.putExtra(
																"need_refresh",
																true);
													}
												} else {
													// For a plan owned by another user, the room page is
													// opened without routesId or dayname.
													SimpleDateFormat df = new SimpleDateFormat(
															"yyyy-MM-dd");
													Calendar c = Calendar
															.getInstance();
													String arr = df.format(c
															.getTime());
													c.add(Calendar.DATE, 1);
													String dep = df.format(c
															.getTime());
													url = "https://m.tour-site.example/Home/RoomInfo?HotelId="
															+ encodeQueryValue(hotelId)
															+ "&HotelName="
															+ encodeQueryValue(hotelName)
															+ "&Address="
															+ encodeQueryValue(address)
															+ "&arrivalDateField="
															+ arr
															+ "&departureDateField="
															+ dep
															+ "&ResultTypeField=1,2,3,4,8";
													intent.putExtra(
															"need_refresh",
															true);
												}
												intent.putExtra("url", url);
												startActivity(intent);
											} else {
												Intent intent = new Intent(
														TravelMapActivity.this,
														HotelActivity.class);
												intent.putExtra("id", hotelId);
												intent.putExtra("isBaidu",
														isBaidu);
												startActivity(intent);
											}
										}
									});

							// The -47 y offset places the window above the hotel icon instead of
							// over it.
							InfoWindow infoWindow = new InfoWindow(view,
									marker.getPosition(), -47);
							baiduMap.showInfoWindow(infoWindow);
						}
					}
				}
				// Both branches consume the click.
				return true;
			}
		});
	}

	/** 用户点击了确认定位后,锁定重规划按钮 */
	private void lockResetButton(int position) {
		// The button stays grey and disabled until planFromLocation's listener gets a fix and
		// turns it back on.
		topRightText.setTextColor(Color.GRAY);
		topRightText.setEnabled(false);
		planFromLocation(position);
	}

	/**
	 * Asks for one location fix and then redraws tab `position` from it. drawSpotMarkers and
	 * searchDrivingRoute still read the tab index from tabView, so `position` should match the
	 * selected tab.
	 */
	public void planFromLocation(final int position) {
		setOnGetCurrentLocationListener(new OnGetCurrentLocationListener() {

			@Override
			public void onCurrentLocation(BDLocation location, LatLng point) {
				// awaitingLocation makes only the first location fix after a request redraw and re-plan
				// the tab. Later fixes are ignored until planFromLocation sets the flag again.
				currentPoint = point;
				if (currentPoint != null && awaitingLocation) {
					awaitingLocation = false;
					drawSpotMarkers(spotsByDay.get(position));
					showSpotCards(spotsByDay.get(position));
					searchDrivingRoute(spotsByDay.get(position));
					CommonUtils.showToastText(mActivity, getResources().getString(R.string.reset_route_plan));
					topRightText.setEnabled(true);
					topRightText.setTextColor(Color.WHITE);
				}
			}

		});
		// The flag is set after the listener is installed and before location starts, so only
		// fixes for this request trigger the redraw.
		awaitingLocation = true;
		startLocation2(null);
	}

	private void drawSpotMarkers(List<ScenicSpot> sList) {
		// Clearing also removes the previous route overlays, hotel markers and any open info
		// window, so nothing from the last tab stays on the map.
		baiduMap.clear();
		markers.clear();
		// An empty day leaves a blank map with no markers. selectedIndex keeps its old value.
		if (sList.size() == 0) {
			return;
		}
		// 当前的偏移量等于第一个景点
		updateOffsetFor(sList.get(0));
		List<LatLng> points = new ArrayList<LatLng>();
		// Which start, end and hotel markers are drawn depends on the selected tab, not on sList.
		int currentItem = tabView.getCurrentItemPostion();

		// The minimums start at 1000, beyond any valid degree, so the first point always replaces
		// them. The maximums start at 0.
		double latleft = 1000, lngtop = 1000, latright = 0, lngbottom = 0;
		for (int i = 0; i < sList.size(); i++) {
			points.add(sList.get(i).getLa());
		}
		for (int i = 0; i < points.size(); i++) {
			LatLng pointLatLng = points.get(i);
			if (i == 0) {// 绘制第一个点
				// 切换编号背景及文字样式
				View view = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.bitmap_line_number, null);
				ImageView iv = (ImageView) view.findViewById(R.id.bg_iv);
				iv.setImageResource(R.drawable.ic_select_num);
				TextView tv = (TextView) view.findViewById(R.id.select_num);
				tv.setTextColor(Color.WHITE);
				tv.setText(numberOffset + i + "");
				if (numberOffset + i >= 10 && numberOffset + i < 100) {
					tv.setTextSize(6.5f);
				} else if (numberOffset + i >= 100) {
					tv.setTextSize(5.0f);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							tv.getLayoutParams());
					lp.setMargins(0, 3, 0, 0);
					tv.setLayoutParams(lp);
				}
				marOp = new MarkerOptions()
						.position(pointLatLng)
						.icon(BitmapDescriptorFactory.fromBitmap(CommonUtils
								.viewToBitmap(view))).zIndex(5);
				// The first spot starts out selected, matching the pager, which shows its first
				// card.
				selectedIndex = 0;
			} else {
				View view = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.bitmap_line_number, null);
				ImageView view1 = (ImageView) view.findViewById(R.id.bg_iv);
				TextView tv = (TextView) view.findViewById(R.id.select_num);
				tv.setText(numberOffset + i + "");
				if (numberOffset + i >= 10 && numberOffset + i < 100) {
					tv.setTextSize(6.5f);
				} else if (numberOffset + i >= 100) {
					tv.setTextSize(5.0f);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							tv.getLayoutParams());
					lp.setMargins(0, 3, 0, 0);
					tv.setLayoutParams(lp);
				}
				marOp = new MarkerOptions()
						.position(pointLatLng)
						.icon(BitmapDescriptorFactory.fromBitmap(CommonUtils
								.viewToBitmap(view))).zIndex(5);
			}
			Marker stepMarker = (Marker) (baiduMap.addOverlay(marOp));
			// The index title is what the marker listener parses back into selectedIndex.
			stepMarker.setTitle(i + "");
			markers.add(stepMarker);
			if (pointLatLng.longitude < lngtop)
				lngtop = pointLatLng.longitude;
			if (pointLatLng.longitude > lngbottom)
				lngbottom = pointLatLng.longitude;
			if (pointLatLng.latitude < latleft)
				latleft = pointLatLng.latitude;
			if (pointLatLng.latitude > latright)
				latright = pointLatLng.latitude;
		}
		// Overview tab: one start marker, plus a hotel marker for every day that has a hotel.
		if (currentItem == 0) {

			if (currentPoint != null) {
				// The fix is used only when resetInDetail or useCurrentLocation is set; otherwise
				// the start returns to the intent's point.
				if (resetInDetail || useCurrentLocation) {
					startPoint = currentPoint;
				} else {
					startPoint = originPoint;
				}
			} else {
				if (useCurrentLocation) {
					// This toast shows only when the user asked for the current location but no
					// fix has arrived.
					DialogUtils.showToast("抱歉，定位失败");
				}
				startPoint = originPoint;
			}
			MarkerOptions ooStart = new MarkerOptions().position(startPoint)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_track_navi_start));
			baiduMap.addOverlay(ooStart);

			for (int i = 0; i < tabHeaders.size(); i++) {
				if (tabHeaders.get(i).getHotelName() != null) {
					LatLng latLng = tabHeaders.get(i).getHotelLa();

					hotelMar = new MarkerOptions()
							.position(latLng)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.hotel_t));

					Marker marker = (Marker) (baiduMap.addOverlay(hotelMar));
					marker.setTitle(tabHeaders.get(i).getHotelName());
				}
			}

		} else {
			// A day tab shows only that day's hotel, read from header currentItem - 1.
			if (tabHeaders.get(currentItem - 1).getHotelName() != null) {// 在酒店位置添加点
				LatLng latLng = tabHeaders.get(currentItem - 1).getHotelLa();

				hotelMar = new MarkerOptions()
						.position(latLng)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.hotel_t));

				Marker marker = (Marker) (baiduMap.addOverlay(hotelMar));

				marker.setTitle(tabHeaders.get(currentItem - 1).getHotelName());
			}
			drawStartEndMarkers(currentItem, tabHeaders);
		}

		// p3 holds the minimum latitude and longitude, and p4 the maximums, so together they span
		// every spot.
		LatLng p3 = new LatLng(latleft, lngtop);
		LatLng p4 = new LatLng(latright, lngbottom);
		LatLngBounds bounds = new LatLngBounds.Builder().include(p3)
				.include(p4).build();
		// The map first fits the spot bounds, then animates to their center.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
		baiduMap.setMapStatus(u);
		MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(bounds
				.getCenter());
		baiduMap.animateMapStatus(u2);
	}

	/** End point of the given day: its hotel, else its last spot, else an earlier day's end, else startPoint. */
	private LatLng previousDayEnd(int day) {
		// Walks backwards through the days. For day 3, a hotel on header 2 wins; otherwise day 3's
		// last spot is used; if day 3 is empty, day 2 is checked the same way, and so on down to
		// startPoint.
		for (int d = day; d >= 1; d--) {
			if (tabHeaders.get(d - 1).getHotelName() != null) {
				return tabHeaders.get(d - 1).getHotelLa();
			}
			if (!spotsByDay.get(d).isEmpty()) {
				return spotsByDay.get(d).get(spotsByDay.get(d).size() - 1).getLa();
			}
		}
		return startPoint;
	}

	/** 绘制起点终点图标 */
	private void drawStartEndMarkers(int currentItem,
			List<ScenicSpot> citySpotsList) {
		// Same choice of startPoint as the overview branch of drawSpotMarkers, but with no toast.
		if (currentPoint != null) {
			if (resetInDetail || useCurrentLocation) {
				startPoint = currentPoint;
			} else {
				startPoint = originPoint;
			}
		} else {
			startPoint = originPoint;
		}
		// Tab 1 starts at the trip start, and no end marker is drawn in this branch.
		if (currentItem == 1) {// 第一天绘制起点
			MarkerOptions ooStart = new MarkerOptions().position(startPoint)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_track_navi_start));
			baiduMap.addOverlay(ooStart);
		} else {// 不为第一天
			LatLng preLa, currenstartLa;
			MarkerOptions start;

			// From day 2 on, the start is the previous day's hotel, or the previous day's last
			// spot if it had no hotel (an empty day passes on the end of the day before). The
			// current location replaces it only when useCurrentLocation is set.
			if (citySpotsList.get(currentItem - 2).getHotelName() == null) {
				preLa = previousDayEnd(currentItem - 1);
				if (currentPoint != null) {
					if (useCurrentLocation) {
						currenstartLa = currentPoint;
					} else {
						currenstartLa = preLa;
					}
				} else {
					currenstartLa = preLa;
				}
				start = new MarkerOptions()
						.position(currenstartLa)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_track_navi_start))
						.zIndex(1);
				baiduMap.addOverlay(start);
			} else {
				preLa = citySpotsList.get(currentItem - 2).getHotelLa();
				if (currentPoint != null) {
					if (useCurrentLocation) {
						currenstartLa = currentPoint;
					} else {
						currenstartLa = preLa;
					}
				} else {
					currenstartLa = preLa;
				}

				start = new MarkerOptions()
						.position(currenstartLa)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_track_navi_start))
						.zIndex(1);
				baiduMap.addOverlay(start);
			}

			// The last tab (count - 1) also gets an end marker at startPoint, closing the loop
			// back to the trip start.
			if (currentItem == tabView.getCount() - 1) {// 最后一天绘制终点
				MarkerOptions ooEnd = new MarkerOptions().position(startPoint)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_track_navi_end))
						.zIndex(0);
				baiduMap.addOverlay(ooEnd);
			}

		}

	}

	/** 规划驾车路线 */
	void searchDrivingRoute(final List<ScenicSpot> sc) {
		// An empty day sends no search, so it opens no dialog either.
		if (sc.size() < 1) {
			return;
		}
		// The dialog is shown on the UI thread and stored in loadingDialog, which
		// onGetDrivingRouteResult dismisses after the last reply.
		CommonUtils.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loadingDialog = showLoadingWithMessage(getString(R.string.route_plan_tips));
			}
		});
		List<PlanNode> pl = new ArrayList<PlanNode>();
		PlanNode stNode = null, enNode = null;
		LatLng preStNode;// 前一天结束点
		LatLng stNodeUnderCurrentLag;
		LatLng preEndNode;// 当天结束点
		LatLng enNodeUnderCurrentLagLatLng;

		// The node choices below read startPoint, so drawSpotMarkers must already have run for
		// this tab.
		int position = tabView.getCurrentItemPostion();

		// Routes with more than nine spots are searched in batches of up to ten, one search per
		// batch, and joined end to end: each later batch starts at the spot the batch before it
		// ended on. For 25 spots, batchCount is 25/10+1 = 3: start to sc[9] via
		// sc[0..8], then sc[9] to sc[19] via sc[10..18], then sc[19] on via sc[20..24].
		if (sc.size() > 9) {
			// For exactly 10 spots, batchCount is 2: the first search runs start to sc[9] via
			// sc[0..8], and the second runs from sc[9] to the end node with no waypoints.
			batchCount = (sc.size() / 10) + 1;
			for (int i = 0; i < batchCount; i++) {
				pl.clear();

				if (i == 0) {// 第一批
					// Both the overview and day 1 start at startPoint.
					if (position == 0) {// 全部天数
						stNode = PlanNode.withLocation(startPoint);
					} else if (position == 1) {// 第一天

						stNode = PlanNode.withLocation(startPoint);
					} else if (position != 1) {// 其余天的起始点为上一天的终点或者当前地点的酒店

						// For later days, the start follows the same rules as drawStartEndMarkers,
						// so the route and the start marker agree.
						if (tabHeaders.get(position - 2).getHotelName() == null) {// 当前天没有酒店结束
																					// 则为上一天的最后

							preStNode = previousDayEnd(position - 1);
							if (currentPoint != null) {
								if (useCurrentLocation) {
									stNodeUnderCurrentLag = currentPoint;
								} else {
									stNodeUnderCurrentLag = preStNode;
								}
							} else {
								stNodeUnderCurrentLag = preStNode;
							}
							stNode = PlanNode.withLocation(stNodeUnderCurrentLag);

						} else {// 当天前一天有酒店结束 则起始点也为当前位置的酒店
							preStNode = tabHeaders.get(position - 2)
									.getHotelLa();
							if (currentPoint != null) {
								if (useCurrentLocation) {
									stNodeUnderCurrentLag = currentPoint;
								} else {
									stNodeUnderCurrentLag = preStNode;
								}
							} else {
								stNodeUnderCurrentLag = preStNode;
							}
							stNode = PlanNode.withLocation(stNodeUnderCurrentLag);
						}
					}
					// sc[9] ends the first batch, and the next batch begins from it.
					enNode = PlanNode.withLocation(sc.get(9).getLa());
					for (int j = 0; j < 9; j++) {
						pl.add(PlanNode.withLocation(sc.get(j).getLa()));
					}
				} else if (i == batchCount - 1) {// 最后一组

					// Each later batch begins at the last spot of the batch before it, sc[i*10-1].
					stNode = PlanNode.withLocation(sc.get(i * 10 - 1).getLa());
					if (position == 0) {// 全部
						// The overview ends back at startPoint, and day 1 ends at its last spot.
						enNode = PlanNode.withLocation(startPoint);
					} else if (position == 1) {
						enNode = PlanNode.withLocation(sc.get(sc.size() - 1).getLa());
					} else if (position != 1) {
						if (position == tabView.getCount() - 1) {// 最后一天 终点为起点
							enNode = PlanNode.withLocation(startPoint);
						} else {
							preEndNode = sc.get(sc.size() - 1).getLa();
							// A middle day ends at its last spot, or at the fix when the current
							// location was requested.
							if (currentPoint != null && useCurrentLocation) {
								enNodeUnderCurrentLagLatLng = currentPoint;

							} else {
								enNodeUnderCurrentLagLatLng = preEndNode;
							}
							enNode = PlanNode
									.withLocation(enNodeUnderCurrentLagLatLng);
						}

					}
					for (int j = i * 10; j < sc.size(); j++) {
						pl.add(PlanNode.withLocation(sc.get(j).getLa()));
					}
				} else {// 中间批
					stNode = PlanNode.withLocation(sc.get(i * 10 - 1).getLa());
					enNode = PlanNode.withLocation(sc.get((i + 1) * 10 - 1)
							.getLa());
					for (int j = i * 10; j < (i + 1) * 10 - 1; j++) {
						pl.add(PlanNode.withLocation(sc.get(j).getLa()));
					}
				}
				com.ab.f.i.b("TravelMapActivity", "发起路线规划了stnode=" + stNode
						+ "enNode=" + enNode);
				// Every batch is its own asynchronous search, so replies can arrive in any order;
				// each one adds its own overlay.
				routeSearch.drivingSearch((new DrivingRoutePlanOption())
						.from(stNode).to(enNode).passBy(pl));

			}
		} else {// 单批
			batchCount = 1;
			// The overview is a round trip: it starts and ends at startPoint and passes every
			// spot.
			if (position == 0) {
				stNode = PlanNode.withLocation(startPoint);
				enNode = PlanNode.withLocation(startPoint);
			} else if (position == 1) {
				stNode = PlanNode.withLocation(startPoint);
				enNode = PlanNode.withLocation(sc.get(sc.size() - 1).getLa());
			} else {
				if (tabHeaders.get(position - 2).getHotelName() == null) {
					preStNode = previousDayEnd(position - 1);
					if (currentPoint != null) {
						if (useCurrentLocation) {
							stNodeUnderCurrentLag = currentPoint;
						} else {
							stNodeUnderCurrentLag = preStNode;
						}
					} else {
						stNodeUnderCurrentLag = preStNode;
					}
					stNode = PlanNode.withLocation(stNodeUnderCurrentLag);
				} else {
					preStNode = tabHeaders.get(position - 2).getHotelLa();
					if (currentPoint != null) {
						if (useCurrentLocation) {
							stNodeUnderCurrentLag = currentPoint;
						} else {
							stNodeUnderCurrentLag = preStNode;
						}
					} else {
						stNodeUnderCurrentLag = preStNode;
					}
					stNode = PlanNode.withLocation(stNodeUnderCurrentLag);
				}
				// The last day returns to startPoint.
				if (position == tabView.getCount() - 1) {
					enNode = PlanNode.withLocation(startPoint);
				} else {
					if (currentPoint != null
							&& (resetInDetail || useCurrentLocation)) {
						currentPoint = currentPoint;
					}

					preEndNode = sc.get(sc.size() - 1).getLa();
					if (currentPoint != null && useCurrentLocation) {
						enNodeUnderCurrentLagLatLng = currentPoint;

					} else {
						enNodeUnderCurrentLagLatLng = preEndNode;
					}
					enNode = PlanNode.withLocation(enNodeUnderCurrentLagLatLng);
				}
			}
			// The end spot is also in the waypoint list, so each spot of the day is passed.
			for (int i = 0; i < sc.size(); i++) {
				pl.add(PlanNode.withLocation(sc.get(i).getLa()));
			}
			i.b("TravelMapActivity", "发起路线规划了stnode=" + stNode
					+ "enNode=" + enNode);
			routeSearch.drivingSearch((new DrivingRoutePlanOption()).from(
					stNode).to(enNode).passBy(pl));
		}
	}

	@Override
	protected void onPause() {
		// Forwarded so the map pauses and resumes with the activity.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		// Releases the search object once the map has been torn down.
		routeSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result is not counted toward batchCount.
		if (result != null) {
			// Failed replies count too, so the dialog still closes when a batch fails.
			resultCount++;
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				CommonUtils.showToastText(getApplicationContext(), "抱歉，未找到结果");
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Only the first route line of each reply is drawn, and zoomToSpan moves the
				// camera to the reply that arrives last.
				TransparentRouteOverlay overlay = new TransparentRouteOverlay(
						baiduMap);
				this.routeOverlay = overlay;
				// From here on, marker clicks go to the overlay.
				baiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();

				i.b("TravelMapActivity", "发起线路规划结束了");
			}
			if (resultCount == batchCount) {
				CommonUtils.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						resultCount = 0;
						// The dialog is dismissed only while it is resumed and attached to a
						// fragment manager.
						if (loadingDialog.isResumed()
								&& loadingDialog.getFragmentManager() != null) {
							loadingDialog.dismiss();
						}
					}
				});
			}
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

	}

	// 定制RouteOverly
	private class TransparentRouteOverlay extends DrivingRouteOverlay {

		public TransparentRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {

			return BitmapDescriptorFactory.fromResource(R.drawable.touming);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {

			return BitmapDescriptorFactory.fromResource(R.drawable.touming);
		}
	}

	// 地图点击事件（用于隐藏任何InfoWindow）
	@Override
	public void onMapClick(LatLng arg0) {
		baiduMap.hideInfoWindow();
	}

	@Override
	public void onMapPoiClick(MapPoi arg0) {

	}

	// 轮播图相关
	private void initPlayView() {
		LinearLayout.LayoutParams mAbSlidingPlayViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mAbSlidingPlayViewParams.setMargins(10, 0, 10, 5);
		playView = (AbSlidingPlayView) findViewById(R.id.mAbSlidingPlayView);

		playView.setNavHorizontalGravity(Gravity.CENTER);

		// prepare() is called before the listeners are attached.
		playView.prepare();
		playView.setOnItemClickListener(new AbSlidingPlayView.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// 弹出景点详情页
				ScenicSpot it = spotsByDay.get(tabView.getCurrentItemPostion())
						.get(position);
				DataTransfer.getInstance().setScenicspot(it);
				ScenicSpotActivity.start(TravelMapActivity.this, it.getId(),
						it.getAllname());
			}
		});
		playView.setOnPageChangeListener(new AbSlidingPlayView.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Skips the restyle when the marker listener already selected this index.
				if (position != selectedIndex) {
					// 切换编号背景及文字样式
					View view1 = LayoutInflater
							.from(getApplicationContext()).inflate(
									R.layout.bitmap_line_number, null);
					ImageView iv1 = (ImageView) view1.findViewById(R.id.bg_iv);
					iv1.setImageResource(R.drawable.ic_unselect_num);
					TextView tv1 = (TextView) view1
							.findViewById(R.id.select_num);
					tv1.setText(selectedIndex + numberOffset + "");

					if (selectedIndex + numberOffset >= 10 && selectedIndex + numberOffset < 100) {
						tv1.setTextSize(6.5f);
					} else if (selectedIndex + numberOffset >= 100) {
						tv1.setTextSize(5.0f);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								tv1.getLayoutParams());
						lp.setMargins(0, 3, 0, 0);
						tv1.setLayoutParams(lp);
					}
					// Un-highlights the old marker and highlights the marker at position, using
					// the same label sizing as the marker listener; the map then pans to it.
					markers.get(selectedIndex)
							.setIcon(
									BitmapDescriptorFactory
											.fromBitmap(CommonUtils
													.viewToBitmap(view1)));

					View view2 = LayoutInflater
							.from(getApplicationContext()).inflate(
									R.layout.bitmap_line_number, null);
					ImageView iv2 = (ImageView) view2.findViewById(R.id.bg_iv);
					iv2.setImageResource(R.drawable.ic_select_num);
					TextView tv2 = (TextView) view2
							.findViewById(R.id.select_num);
					tv2.setTextColor(Color.WHITE);
					tv2.setText(numberOffset + position + "");
					if (numberOffset + position >= 10 && numberOffset + position < 100) {
						tv2.setTextSize(6.5f);
					} else if (numberOffset + position >= 100) {
						tv2.setTextSize(5.0f);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								tv2.getLayoutParams());
						lp.setMargins(0, 3, 0, 0);
						tv2.setLayoutParams(lp);
					}
					markers.get(position).setIcon(
							BitmapDescriptorFactory.fromBitmap(CommonUtils
									.viewToBitmap(view2)));
					baiduMap.animateMapStatus(MapStatusUpdateFactory
							.newLatLng(markers.get(position).getPosition()));
					selectedIndex = position;
				}
			}
		});
	}

	private void showSpotCards(List<ScenicSpot> sl) {
		// Cards are rebuilt for each list, so card i always matches marker i.
		playView.removeAllViews();// 清除原有景点视图
		// 填充数据
		for (int i = 0; i < sl.size(); i++) {
			// 填充界面
			View mPlayView = inflater.inflate(R.layout.map_item_list, null);
			TextView text = (TextView) mPlayView.findViewById(R.id.name);
			text.setText(sl.get(i).getName());
			TextView content = (TextView) mPlayView.findViewById(R.id.content);
			content.setText(sl.get(i).getContent());
			RatingBar rat = (RatingBar) mPlayView.findViewById(R.id.rating_bar);
			// An empty score gives 0 stars; otherwise the score is halved, so "9.0" shows as 4.5.
			if (sl.get(i).getCommentScore().equals("")) {
				rat.setRating(0);
			} else {
				rat.setRating(Float.parseFloat(sl.get(i).getCommentScore()) / 2);
			}
			TextView num = (TextView) mPlayView.findViewById(R.id.num);
			num.setText("(" + sl.get(i).getCommentNum() + ")");
			// The image name is URL-encoded and appended to a fixed upload folder.
			ImageLoader.getInstance().loadWithPlaceholder("https://admin.tour-site.example/Themes/Scripts/utf8-net/net/upload/image/"
					+ CommonUtils.urlEncodeUtf8(sl.get(i).getImageUrl()),
					R.drawable.image_loading, (ImageView) mPlayView.findViewById(R.id.pic));
			ImageButton navi = (ImageButton) mPlayView.findViewById(R.id.navi);
			navi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Navigates to the highlighted marker, which page changes keep in step with
					// the card that is shown.
					MyApplication.instance.startNavigation(markers.get(selectedIndex).getPosition(), TravelMapActivity.this);
				}
			});
			// 添加景点
			playView.addView(mPlayView);
		}
	}

	// Tab标签相关
	private void initTabView() {
		tabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);
		// Tab 0 is the overview; the other titles come from timeList, or "第i天" for each day when
		// timeList is empty. tabView.getCount() - 1 is later treated as the last day.
		tabTitles = new ArrayList<String>();
		tabTitles.add("总览");
		if(timeList.size()!=0){
			for (int i = 0; i < timeList.size(); i++) {
				tabTitles.add(timeList.get(i));
			}
		}else{
			for (int i = 1; i < spotsByDay.size(); i++) {
				tabTitles.add("第"+i+"天");
			}
		}
		
		tabView.setTabTextColor(Color.BLACK);
		tabView.setTabSelectColor(Color.rgb(30, 168, 131));
		tabView.setTabBackgroundResource(R.drawable.tab_bg);
		tabView.setTabLayoutBackgroundResource(R.drawable.slide_top);
		tabView.addTabs(tabTitles);
		tabView.setTabPadding(20, 8, 20, 8);
		tabView.setTabItemOnClickListener(new AbSlidingTabView.OnTabItemClickListener() {
			@Override
			public void onTabItemClick(final int i) {// 点击具体天数的按钮
				// A plain tab click goes back to planning from the planned start unless
				// resetInDetail is set.
				if (!resetInDetail) {
					useCurrentLocation = false;
				}
				// Markers go first because they set startPoint and numberOffset, which the route
				// search and cards depend on.
				drawSpotMarkers(spotsByDay.get(i));
				showSpotCards(spotsByDay.get(i));
				searchDrivingRoute(spotsByDay.get(i));
			}
		});
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult arg0) {

	}

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult arg0) {

	}

	@Override
	public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {

	}

	/**
	 * Encodes a query value as UTF-8. A null value becomes the text "null", and if encoding fails
	 * the raw value is returned.
	 */
	public static String encodeQueryValue(String value) {
		if (value == null) {
			return String.valueOf(value);
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** 更新偏移量,使地图上的编号始终为全部行程中的偏移量 */
	private void updateOffsetFor(ScenicSpot sc) {
		// Finds sc's first position in the all-spots list. If day 2 starts with the spot at index
		// 4, numberOffset becomes 5 and its markers are numbered 5, 6, and so on. If sc is not
		// found, the old offset stays.
		for (int j = 0; j < spotsByDay.get(0).size(); j++) {
			if (spotsByDay.get(0).get(j).equals(sc)) {
				numberOffset = j + 1;
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right:
			DialogUtils.showDialogAndReturn(this,
					"是否立即按当前位置规划线路?", "确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The flag is set before the fix is requested, so the redraw uses the
							// current location for both start and end nodes.
							useCurrentLocation = true;
							int currentItem = tabView.getCurrentItemPostion();
							lockResetButton(currentItem);
						}
					}, "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			break;
		case R.id.back:
			// Only leaves the activity; onDestroy then releases the map and the search.
			finish();
			break;
		}

	}
}
