/*
 * Lets the user pick a point on a Baidu map and returns it to the caller. The map centre is the
 * selection: every status change stores its target in selectedPoint, and the save button returns
 * that value with RESULT_OK under "latlng". After the map loads, startLocation2 runs with
 * locationListener, which centres the map on the first usable fix at zoom 18 and stops the
 * location client. Typing in the search box geocodes the text and recentres the map on the result,
 * and the location button restarts the client.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.utils.CommonUtils;

/**
 * 功能：游记里面的点击选择城市数据 的地图详细展示
 *
 */
public class TravelDiaryPosSelectionActivity extends BaseSubActivity implements View.OnClickListener,OnGetGeoCoderResultListener{
	private RelativeLayout topLayout;
	private TextView titleView;
	private TextView saveButton;
	private ImageButton backButton;
	private ImageButton locationButton;
	private MapView mapView;
	private BaiduMap baiduMap;
	
	private EditText searchInput;
	private ImageButton clearButton;
	private String keyword;
	/**
	 * Null until the map status first changes; saving before that returns a null extra.
	 */
	private LatLng selectedPoint;
	
	private GeoCoder geoCoder = null;
	 
	@Override
	protected int getLayoutId() {
		return R.layout.travel_diary_pos_selection;
	}

	@Override
	protected void initViews() {
		topLayout = (RelativeLayout) findViewById(R.id.top);
		titleView = (TextView) findViewById(R.id.top_title);
		saveButton = (TextView) findViewById(R.id.public_comment);
		backButton = (ImageButton) findViewById(R.id.back);
		clearButton = (ImageButton) findViewById(R.id.ib_clear_input);
		locationButton = (ImageButton) findViewById(R.id.ib_location);
		searchInput = (EditText) findViewById(R.id.et_search);
		
		mapView = (MapView) findViewById(R.id.mapView);
	}

	@Override
	protected void initData() {
		baiduMap = mapView.getMap();
		
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText("保存");
		topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
		titleView.setText("选择位置");
		
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		locationButton.setOnClickListener(this);
		
		geoCoder = GeoCoder.newInstance();  
		// Geocode results are delivered to onGetGeoCodeResult on this activity.
		geoCoder.setOnGetGeoCodeResultListener(this);  
		
		searchInput.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Every non-empty edit starts a geocode.
				keyword = s.toString(); 
				// Each non-empty edit sends a new geocode request. Empty text sends none and only
				// hides the clear button.
				if (s.length()!=0){
					geocodeKeyword();
					clearButton.setVisibility(View.VISIBLE);
				} else{
					clearButton.setVisibility(View.GONE);
				}
			}
		});
		
		baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				// Location is requested only after the map has finished loading.
				startLocation2(locationListener);
			}
		});
		
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener(){
			//地图状态改变触发
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus){}
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int i){}
			//地图状态发生变化
			@Override
			public void onMapStatusChange(MapStatus mapStatus){
				//设置设置当前地理位置坐标
				selectedPoint = mapStatus.target;
			}
			//地图状态改变结束
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus){}
		});
	}
	
	//定位监听事件
	private BDLocationListener locationListener = new BDLocationListener(){
		@Override
		public void onReceiveLocation(BDLocation bdLocation){
			// A null or server-error result leaves the map where it is and keeps the client
			// running.
			if(bdLocation==null||bdLocation.getLocType()==BDLocation.TypeServerError){
				return;
			}else{
				//定义地图状态 
				// newLatLng ,把地图移动到给定的中心点,
				// newLatLngZoom ,把地图移动到给定的中心点,并且放大（缩小）一定的级别
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(
                bdLocation.getLatitude(), bdLocation.getLongitude()), 18);
				baiduMap.setMapStatus(mapStatusUpdate);
				// Stops after the first usable fix, so later fixes do not pull the map away from
				// the user's choice; the location button starts the client again.
				locationClient.stop();
			}
		}
	};
	 
	private void geocodeKeyword(){
		// Sends an empty city and the current text of the field as the address.
		geoCoder.geocode(new GeoCodeOption().city("").address(searchInput.getText().toString()));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.ib_clear_input:
				// Clearing the field triggers afterTextChanged with empty text, which hides the
				// clear button without a geocode.
				searchInput.setText(null);
				break;
			case R.id.ib_location:
				if(locationClient!=null){
					locationClient.start();
				}
				break;
			case R.id.public_comment:
				// The chosen point, the map's centre, goes back to the caller.
				setResult(RESULT_OK, new Intent().putExtra("latlng", selectedPoint));
				finish();
				break;
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		mapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// super.onDestroy runs before the map view and the geocoder are released.
		super.onDestroy();
		mapView.onDestroy();
		if (geoCoder != null) {
			geoCoder.destroy();
		}
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {  
		// A null or failed result shows a toast and leaves the map unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			CommonUtils.showToastText(getApplicationContext(), "抱歉，未能找到结果");
			return;
		}
		// Clears all overlays, then moves the centre to the result; that move also updates
		// selectedPoint.
		baiduMap.clear();
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
	}  
	
	@Override  
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {  
	}

}
