/*
 * Lets the user pick a point on a map and returns it to the calling screen together with region
 * data resolved from that point. After initViews and initData run, the map's load callback sets
 * the starting point in one of two ways: from coordinates passed in the launching intent, or from
 * a single device location fix. From then on, map taps, panning, POI searches and photo geotags
 * all write the shared selectedLatLng and refresh the latitude/longitude labels. Saving
 * reverse-geocodes selectedLatLng and passes the address to DestinationLookup, which resolves the
 * province, city and district. The result intent is then set and the activity finishes. The text
 * of cityView acts both as a display and as the city scope for every search.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.c_2;

import com.ab.f.i;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.baidu.service.LocationService;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.District;
import com.cyvetix.cultour.model.ProvinceData;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DestinationLookup;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源采集-定位：默认定位当前位置；选择城市；搜索地点；照片获取经纬度；在地图上选择地点
 * */
public class ResourceCollectionLocationActivity extends BaseSubActivity implements View.OnClickListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

	private LatLng poiLatLng;
	/**
	 * The current pick. It is written by the initial positioning, taps, panning, POI results and
	 * photo geotags, and it is the point reverse-geocoded on save.
	 */
	private LatLng selectedLatLng;

	/**
	 * Holds the chosen city name. The placeholder text "选择城市" means no city is chosen, and
	 * searches refuse to run while it is shown.
	 */
	private TextView cityView;
	private ImageView centerMarker;
	private Snackbar tipSnackbar;
	private ImageView popUpButton;
	private ImageView locateButton;
	private AutoCompleteTextView placeNameInput;
	private TextView saveButton;

	private BaiduMap baiduMap;
	private TextView latitudeView;


	private TextView longitudeView;
	private ImageButton backButton;
	private TextureMapView mapView;
	private GeoCoder geoCoder;
	private Button searchButton;
	private TextView photoLocationView;
	/**
	 * The device location fix. It stays null until the first location result arrives, and until
	 * then the locate button does nothing.
	 */
	private LatLng currentLatLng;
	/**
	 * Only assigned by startLocating, so it is null when the screen started from passed-in
	 * coordinates.
	 */
	private LoadingDialog locatingDialog;
	private PoiSearch poiSearch;
	private SuggestionSearch suggestionSearch;
	private List<String> suggestionList;
	private ArrayAdapter<String> suggestionAdapter;
	private CoordinatorLayout coordinatorLayout;
	/**
	 * Set in onDestroy so that a DestinationLookup result arriving after teardown does not set an
	 * activity result.
	 */
	private boolean destroyed;
	/**
	 * Sent to the city picker as the "selectCity" extra.
	 */
	private int selectCityFlag = 1;
	private LocationService locationService;
	/**
	 * Request code for the city picker. onActivityResult does not compare against it.
	 */
	private final int cityRequestCode = 20;
	private final int defaultIndex = 0;
	private final int defaultPage = 0;
	/**
	 * Zoom used whenever the map is centred on a new pick. It is also the fallback when the intent
	 * carries no "zoomLevel".
	 */
	private final float defaultZoom = 18.0f;
	/**
	 * 选择图片结果回调
	 */
	private final c_2.a_2 photoCallback = new c_2.a_2() {
		@Override
		public void a(int reqeustCode, List<cn.finalteam.galleryfinal.b.b_2> resultList) {
			// parseLatLng is called a second time for the assignment. On a null result the map is
			// left unchanged and a toast asks the user to record location when taking photos.
			if (null != PhotoUtils.parseLatLng(resultList.get(defaultIndex).a())) {
				selectedLatLng = PhotoUtils.parseLatLng(resultList.get(defaultIndex).a());
				baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(selectedLatLng, defaultZoom));
				showCoordinates(selectedLatLng);
			} else {
				DialogUtils.showToast("获取图片地理位置失败，请在拍照时设置记录地理位置！");
			}
		}
		@Override
		public void a(int requestCode, String errorMsg) {
		}
	};
	/**
	 * 定位监听
	 */
	private BDLocationListener locationListener = new BDLocationListener() {
		//收到定位结果时回调此方法
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			locationService.stop(); // 定位完成停止请求
			currentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
			// Each fix gets its own GeoCoder, separate from the field geoCoder whose listener save
			// replaces. This one is destroyed inside its own callback.
			final GeoCoder geoCoder = GeoCoder.newInstance();
			OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
				@Override
				public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
				}

				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
					geoCoder.destroy();
					// The dialog is dismissed only while resumed, which avoids dismissing a
					// fragment that is not in the resumed state.
					if (locatingDialog.isResumed()) {
						locatingDialog.dismiss();
					}
					if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR
							&& result.getAddressDetail() != null && result.getAddressDetail().city != null) {
						// Strips every 省, 市 and 区 character, so "广州市" becomes "广州". The label
						// keeps its old text if nothing remains.
						String cityName = result.getAddressDetail().city.replace("省", "").replace("市", "").replace("区", "");
						if (!TextUtils.isEmpty(cityName)) {
							cityView.setText(cityName);
						}
					}
					// The map moves to the fix whether or not geocoding succeeded.
					selectedLatLng = currentLatLng;
					baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(selectedLatLng, defaultZoom));
					showCoordinates(selectedLatLng);
				}
			};
			geoCoder.setOnGetGeoCodeResultListener(listener);
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.resource_collection_location;
	}

	@Override
	protected void initViews() {
		// 获取地图控件引用
		mapView = (TextureMapView) findView(R.id.resource_colection_mapView);
		// The SuggestionSearch adapter created below starts empty and is replaced on every
		// suggestion result. A threshold of 1 lets the dropdown open after one typed character.
		baiduMap = mapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		placeNameInput = (AutoCompleteTextView) findViewById(R.id.place_name);
		searchButton = (Button) findView(R.id.location_search);
		backButton = (ImageButton) findView(R.id.back);

		saveButton = (TextView) findView(R.id.save);
		centerMarker = (ImageView) findView(R.id.marker);
		photoLocationView = (TextView) findView(R.id.tv_photolocation);
		photoLocationView.setOnClickListener(this);
		coordinatorLayout = (CoordinatorLayout) findView(R.id.coordIndicator);
		popUpButton = (ImageView) findView(R.id.pop_up);
		popUpButton.setOnClickListener(this);
		locateButton = (ImageView) findView(R.id.iv_center_current_location);
		locateButton.setOnClickListener(this);
		longitudeView = (TextView) findView(R.id.sellect_location_longitude);
		latitudeView = (TextView) findView(R.id.sellect_location_latitude);
		cityView = (TextView) findView(R.id.change_city);

		poiSearch = PoiSearch.newInstance();
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
		placeNameInput.setAdapter(suggestionAdapter);
		placeNameInput.setThreshold(1);
	}

	@Override
	protected void initData() {

		// popUpButton must already be set by initViews. LENGTH_INDEFINITE keeps the tip
		// visible until it is toggled off.
		tipSnackbar = Snackbar.make(popUpButton, "", Snackbar.LENGTH_INDEFINITE);
		addTipView();
		geoCoder = GeoCoder.newInstance();
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		cityView.setOnClickListener(this);
		poiSearch.setOnGetPoiSearchResultListener(this);
		suggestionSearch.setOnGetSuggestionResultListener(this);

		// Positioning and binding are deferred until the map reports it has loaded. The search
		// button and map listeners are bound only at the end of this callback, so before load they
		// have no effect.
		baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				Intent intent = getIntent();
				Bundle bundle = intent.getExtras();
				// Any extras bundle takes this branch. "latitude" and "longitude" are read as
				// strings and parsed with Double.valueOf, and zoom falls back to 18.
				if (null != bundle) {
					String longitude = bundle.getString("longitude");
					String latitude = bundle.getString("latitude");
					float zoom = bundle.getFloat("zoomLevel", defaultZoom);
					String cityNameCity = bundle.getString("city");
					i.c("latlng", longitude + "," + latitude);
					i.c("city", cityNameCity);
					if (!TextUtils.isEmpty(cityNameCity)) {
						cityView.setText(cityNameCity);
					}
					selectedLatLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
					baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(selectedLatLng, zoom));
					showCoordinates(selectedLatLng);
				} else {
					startLocating();
				}
				// Picking a suggestion runs the same city-scoped POI search as the search button.
				// It uses the input's text, which the dropdown has replaced with the chosen item.
				placeNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (cityView.getText().toString().trim().equals("选择城市")) {
							CommonUtils.showToastText(ResourceCollectionLocationActivity.this.getApplicationContext(), "请选择城市");
						} else {
							String placename = placeNameInput.getText().toString().trim();
							poiSearch.searchInCity(new PoiCitySearchOption()
									.city(cityView.getText().toString().trim())
									.keyword(placename).pageNum(defaultPage));
						}
					}
				});
				bindMapListeners();
			}
		});

		placeNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				// Each non-empty edit sends a new suggestion request. Clearing the field sends
				// nothing, so the old suggestions stay in the adapter.
				if (cs.length() > 0) {
					// Suggestions are requested for the city shown in cityView, or 北京 when none is chosen.
					String suggestionCity = cityView.getText().toString().trim();
					if (TextUtils.isEmpty(suggestionCity) || suggestionCity.equals("选择城市")) {
						suggestionCity = "北京";
					}
					suggestionSearch.requestSuggestion(new SuggestionSearchOption()
							.keyword(cs.toString()).city(suggestionCity));
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	/**
	 * Registers locationListener with the application-wide location service. The listener stops
	 * the service after its first fix, and onDestroy unregisters it.
	 */
	private void startLocating() {
		locatingDialog = showLoadingWithMessage("正在定位...");
		locationService = MyApplication.instance.getLocationHelper();
		locationService.registerListener(locationListener);
		locationService.start();
	}

	/**
	 * Puts the resource_location_tip layout at index 0 inside the snackbar's own layout on a white
	 * background. It then shows the bar, so the tip is visible when the screen opens.
	 */
	private void addTipView() {
		View snackbarview = tipSnackbar.getView();
		snackbarview.setBackgroundColor(Color.parseColor("#ffffff"));
		Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbarview;
		View add_view = LayoutInflater.from(snackbarview.getContext()).inflate(R.layout.resource_location_tip, null);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER_VERTICAL;
		snackbarLayout.addView(add_view, 0, p);
		showTipBar();
	}

	private void bindMapListeners() {
		searchButton.setOnClickListener(this);
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// A tap recentres the map on the tapped point without changing zoom. The
				// coordinate labels are left to the status-change listener below, which reads the
				// map centre as the map moves.
				selectedLatLng = latLng;
				centerMarker.setVisibility(View.VISIBLE);
				baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(selectedLatLng));
			}

			@Override
			public void onMapPoiClick(MapPoi mapPoi) {

			}
		});
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {

			}

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
				// Reads the live map centre rather than the callback argument. While panning or
				// zooming, the point under the centre marker therefore becomes the pick.
				selectedLatLng = baiduMap.getMapStatus().target;
				centerMarker.setVisibility(View.VISIBLE);
				showCoordinates(selectedLatLng);
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		final OnGetGeoCoderResultListener listener;
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.save:
				// The filled coordinate labels stand in as proof that a point was chosen. Both are
				// empty until showCoordinates first runs.
				if (0 != longitudeView.getText().length() && 0 != latitudeView.getText().length()) {
					// Save chain: reverse-geocode selectedLatLng, pass the address's province,
					// city and district to DestinationLookup, and build the result intent from its
					// answer. Each save replaces the shared geoCoder's listener.
					listener = new OnGetGeoCoderResultListener() {
						@Override
						public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
						}

						@Override
						public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
							if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
									|| result.getAddressDetail() == null) {
								CommonUtils.showToastText(getApplicationContext(), "获取地址信息失败");
								return;
							}
							ReverseGeoCodeResult.AddressComponent detail = result.getAddressDetail();
							DestinationLookup.resolveByName(detail.province, detail.city, detail.district, new DestinationLookup.DestinationListener() {
								private LoadingDialog loadingDialog;

								@Override
								public void onDone() {
									// The dialog created here is kept so that onFinish can dismiss
									// it.
									loadingDialog = showLoadingWithMessage("正在解析地址信息...");
								}

								@Override
								public void onResult(ProvinceData provinceData, City city, District district) {
									// The result carries the extras "result", "provinceData",
									// "city", "district" and "zoomlevel" (the current map zoom).
									if (!destroyed) {
										Intent intent = new Intent();
										intent.putExtra("result", result);
										intent.putExtra("provinceData", provinceData);
										intent.putExtra("city", city);
										intent.putExtra("district", district);
										intent.putExtra("zoomlevel", baiduMap.getMapStatus().zoom);
										setResult(RESULT_OK, intent);
									}
								}

								@Override
								public void onFinish() {
									// Dismisses only while the dialog is still attached to a
									// fragment manager. The activity then finishes in every case.
									if (loadingDialog.getFragmentManager() != null) {
										loadingDialog.dismiss();
									}
									finish();
								}

								@Override
								public void onError(int statusCode, String content, Throwable error) {
									// On a lookup error the result code is 999 and only the
									// reverse-geocode result is attached. The activity is not
									// finished here.
									Intent intent = new Intent();
									intent.putExtra("result", result);
									setResult(999, intent);
								}
							});
						}
					};
					geoCoder.setOnGetGeoCodeResultListener(listener);
					geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(selectedLatLng));
				} else {
					CommonUtils.showToastText(getApplicationContext(), "未选择地点");
				}
				break;
			case R.id.iv_center_current_location:
				// 尚未获得定位结果时不做处理
				if (currentLatLng != null) {
					baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(currentLatLng, defaultZoom));
					showCoordinates(currentLatLng);
				}
				break;
			case R.id.change_city:
				// The picker's answer comes back through onActivityResult as the "cityname" extra.
				Intent intent = new Intent(this, CitySelectionActivity2.class);
				intent.putExtra("selectCity", selectCityFlag);
				startActivityForResult(intent, cityRequestCode);
				break;
			case R.id.location_search:
				if (cityView.getText().toString().trim().equals("选择城市")) {
					CommonUtils.showToastText(getApplicationContext(), "请选择城市");
				} else {
					String placename = placeNameInput.getText().toString().trim();
					// The name was trimmed first, so a whitespace-only entry is rejected with the
					// "地名不能为空" toast.
					if (isNotEmpty(placename)) {
						poiSearch.searchInCity(new PoiCitySearchOption()
								.city(cityView.getText().toString().trim())
								.keyword(placename).pageNum(defaultPage));
						i.a("ResourceCollectionLocationActivity", cityView.getText().toString().trim());
					} else {
						CommonUtils.showToastText(getApplicationContext(), "地名不能为空");
					}
				}
				break;
			case R.id.tv_photolocation:
				PhotoUtils.startPhotoSelection(photoCallback);
				break;
			case R.id.pop_up:
				toggleTipBar();
				break;
			default:
				break;
		}
	}

	/**
	 * popUpButton's selected state tracks whether the tip bar is shown.
	 */
	private void toggleTipBar() {
		if (tipSnackbar.isShown()) {
			hideTipBar();
		} else {
			showTipBar();
		}
	}

	private void showTipBar() {
		popUpButton.setSelected(true);
		tipSnackbar.show();
	}

	private void hideTipBar() {
		popUpButton.setSelected(false);
		tipSnackbar.dismiss();
	}

	/**
	 * Returns false only for null or the exact empty string. " " returns true, so callers trim
	 * before calling.
	 */
	public boolean isNotEmpty(String value) {
		if (null == value || value.equalsIgnoreCase("")) {
			return false;
		}
		return true;
	}

	/**
	 * Rounds to three decimals using the default locale, so 116.40387 shows as "116.404". These
	 * labels are also what save checks for emptiness.
	 */
	private void showCoordinates(LatLng curPt) {
		longitudeView.setText(String.format("%.3f", curPt.longitude));
		latitudeView.setText(String.format("%.3f", curPt.latitude));
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is set first so a pending DestinationLookup answer skips setting a result. The
		// location service exists only if startLocating ran, hence the null check.
		destroyed = true;
		poiSearch.destroy();
		mapView.onDestroy();
		suggestionSearch.destroy();
		geoCoder.destroy();

		if (locationService != null) {
			// 注销掉监听
			locationService.unregisterListener(locationListener);
			//停止定位服务
			locationService.stop();
		}
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		hideKeyboard();
		if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			CommonUtils.showToastText(getApplicationContext(), "未找到结果");
		} else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			CommonUtils.showToastText(getApplicationContext(), "关键词错误");
		} else if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			selectedLatLng = poiResult.getAllPoi().get(defaultIndex).location;
			poiLatLng = selectedLatLng;
			showCoordinates(selectedLatLng);

			i.a("ResourceCollectionLocationActivity", poiResult.getAllPoi().get(defaultIndex).name);
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(selectedLatLng, defaultZoom));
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
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null response or suggestion list leaves the current dropdown as it is.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		// Builds a fresh list, skipping suggestions whose key is null. A new adapter is attached
		// each time instead of updating the old one.
		suggestionList = new ArrayList<String>();
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			if (info.key != null) {
				suggestionList.add(info.key);
			}
		}
		suggestionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, suggestionList);
		placeNameInput.setAdapter(suggestionAdapter);
		suggestionAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		String cityName;
		// Any returned intent, whatever its request or result code, overwrites the city label with
		// its "cityname" extra. If the picker returns no intent, the label is left unchanged.
		if (null != intent) {
			cityName = intent.getStringExtra("cityname");
			cityView.setText(cityName);
		}
	}
}
