/*
 * Base for Baidu map marker layers: getOverlays hands the map whatever the subclass builds in
 * createOverlays, and a marker click opens an info window inflated from the poi_pop layout showing
 * the marker's title. In that window the navigation button passes the marker position and the
 * activity to MyApplication.instance.startNavigation, while tapping the name calls the subclass's
 * onMarkerTap. A click on the map hides the window again; POIListBaseActivity registers one
 * instance as both the marker-click and the map-click listener.
 */
package com.cyvetix.cultour.base;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.baidu.overlay.OverlayManager;
import com.cyvetix.cultour.global.MyApplication;

import java.util.List;

public abstract class BaseMarkerOverlay<T> extends OverlayManager implements BaiduMap.OnMapClickListener {

	private BaiduMap map;
	private Activity activity;

	public BaseMarkerOverlay(BaiduMap baiduMap, List<T> items,
			int markerIconResId, Activity mActivity) {
		super(baiduMap);
		this.map = baiduMap;
		this.activity=mActivity;
	}

	@Override
	public List<OverlayOptions> getOverlays() {
		return createOverlays();
	}

	public abstract List<OverlayOptions> createOverlays();

	@Override
	public boolean onMarkerClick(final Marker marker) {
		showInfoWindow(marker);
		return false;
	}

	public abstract void onMarkerTap(Marker marker);

	@Override
	public boolean onPolylineClick(Polyline arg0) {
		return false;
	}
	
	/**
	 * A new view is inflated on every marker click, so both listeners capture only the marker that
	 * was clicked.
	 */
	private void showInfoWindow(final Marker marker) {
		View inflate = View.inflate(activity, R.layout.poi_pop, null);
		TextView name=(TextView)inflate.findViewById(R.id.poi_name);
		name.setText(marker.getTitle());
		ImageButton navButton=(ImageButton)inflate.findViewById(R.id.ib_poi_nav);
		navButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MyApplication.instance.startNavigation(marker.getPosition(),activity);	
			}	
		});
		name.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onMarkerTap(marker);		
			}	
		});
		InfoWindow infoWindow = new InfoWindow(inflate, marker.getPosition(), -47);
		// 显示InfoWindow
		map.showInfoWindow(infoWindow);
	}
	
	@Override
	public void onMapClick(LatLng arg0) {
		map.hideInfoWindow();		
	}

	@Override
	public void onMapPoiClick(MapPoi arg0) {
	}

}
