/*
 * Plots the scenic spots passed in the launching intent as markers on a Baidu map and opens a
 * spot's page from its info window. initData reads the list and waits for the map's loaded
 * callback before adding markers, fitting the camera and wiring the listeners, so clicks can only
 * arrive once markers exist. Each marker keeps its spot bean in an extra Bundle under the key
 * "Marker", which markerClickListener reads back to fill and wire the window. Resume, pause and
 * destroy are passed on to the MapView.
 */
package com.cyvetix.cultour.main;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.model.CulturalDestination;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ViewUtils;

import java.util.ArrayList;

public class ScenicSpotMapActivity extends BaseSubActivity implements View.OnClickListener {

    private RelativeLayout topBar;
    private ImageButton backButton;
    private TextView titleView;

    private MapView mapView;
    private BaiduMap baiduMap;
    private ArrayList<CulturalDestination.CulturelDestListBean> spotList;
    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // The key must match the one addMarkers stores; the cast holds because only spot beans
            // are put under it.
            final CulturalDestination.CulturelDestListBean spot = (CulturalDestination.CulturelDestListBean) marker.getExtraInfo().get("Marker");
            // infoWindow style
            View view = View.inflate(ScenicSpotMapActivity.this, R.layout.marker_click_textview, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_text);
            tv.setText(spot.getALLNAME());
            // The -48 y offset lifts the window above the marker so it does not cover the icon.
            InfoWindow infoWindow = new InfoWindow(view, marker.getPosition(), -48);
            baiduMap.showInfoWindow(infoWindow);
            // The listener sits on the text inside the window, and spot is a final local, so each
            // window opens the spot it was built for.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到景区界面(添加点击事件)
                    ScenicSpotActivity.start(mActivity, spot.getID(), spot.getKINDNAME());
                }
            });

            // Returning true marks the click as handled here.
            return true;
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_spot_map;
    }

    @Override
    protected void initViews() {
        topBar = (RelativeLayout) findView(R.id.top);
        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        mapView = (MapView) findView(R.id.map_view);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ViewUtils.setStatusBarTransparent(this, topBar, 2, true);
        titleView.setText("特色景区");
        baiduMap = mapView.getMap();

        // This empty list is replaced at once by readSpotListFromIntent, which gives null when the
        // intent has no "list" extra; addMarkers and fitMapToBounds check for that null.
        spotList = new ArrayList<>();
        readSpotListFromIntent();
        // 将所有的小蓝标加到 map 上.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Both calls read the same spotList, so every point the camera frames carries a
                // marker.
                addMarkers();
                fitMapToBounds();
                // Marker 标签点击响应事件
                baiduMap.setOnMarkerClickListener(markerClickListener);
                // 点击其他地方时, infowindow 要消失
                baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
                    @Override
                    public void onTouch(MotionEvent motionEvent) {
                        // Any touch on the map closes the open window; tapping a marker then opens
                        // a fresh one through markerClickListener.
                        baiduMap.hideInfoWindow();
                    }
                });
            }
        });
    }

    /**
     * 将 intent 中的景区列表读取出来作为本界面的数据来源.
     */
    private void readSpotListFromIntent() {
        spotList = getIntent().getParcelableArrayListExtra("list");
    }


    /**
     * 根据经纬度把景点信息的小蓝标添加到地图当中
     */
    private void addMarkers() {
        // 定义 Marker 图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.spot_poi);
        // One icon descriptor serves every marker, and each spot's GEOGRAPHY text becomes its
        // position through CommonUtils.parsePoint.
        if( spotList != null && spotList.size() > 0 ) {
            for (int i = 0; i < spotList.size(); i++) {
                OverlayOptions oo = new MarkerOptions()
                        .position(CommonUtils.parsePoint(spotList.get(i).getGEOGRAPHY()))
                        .icon(bitmap);

                // 将 OverlayOptions 加入地图中
                Marker marker = (Marker) baiduMap.addOverlay(oo);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Marker", spotList.get(i));
                marker.setExtraInfo(bundle);
            }
        }
    }

    private void fitMapToBounds() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // 取出所有点的经纬度，生成点集
        if( spotList != null && spotList.size() != 0 ) {
            for (CulturalDestination.CulturelDestListBean dest : spotList) {
                LatLng latLng = CommonUtils.parsePoint(dest.getGEOGRAPHY());
                // The bounds grow to cover every parsed point; animateMapStatus then moves and
                // zooms the camera to frame them all.
                builder.include(latLng);
            }
        }

        // 构造实际的对象
        MapStatusUpdate state = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        baiduMap.animateMapStatus(state);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle call reaches the MapView after the activity's own handling, keeping map
        // rendering tied to the screen's state.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
