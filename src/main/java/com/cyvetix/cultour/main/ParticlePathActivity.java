/*
 * Shows a Baidu map that follows the device's GPS fixes and draws the walked track as a red line
 * from a start marker. The location client delivers a fix about once a second to LocationReceiver,
 * which keeps a rolling on-screen log of the last 12 entries. GPS-type fixes first go through
 * recordLocation, a warm-up that waits for a steady run of accurate fixes. After that, the first
 * fix places the start marker, and each later fix at least 8 m from the last path point is
 * appended before the map is cleared and redrawn. The orientation sensor meanwhile updates the
 * heading shown on the location arrow.
 */
package com.cyvetix.cultour.main;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 开启定位，并打开传感器，然后调用recordLocation()方法把前几个点记录下来；
 * 然后判断两个点之间的距离；
 *
 */
public class ParticlePathActivity extends BaseSubActivity implements SensorEventListener{
    /**
     * Registered in onResume and unregistered in onStop, not in onPause.
     */
    private SensorManager sensorManager;
    /**
     * Last location data pushed to the map by moveMapTo.
     */
    private MyLocationData locationData;
    // ------------👇------提脚步轨迹---------------
    private ImageButton backButton;
    private TextView titleView;
    private MapView mapView;
    private TextView locationInfo;
    private BaiduMap baiduMap;

    /**
     * Previous accepted warm-up point. It starts at (0, 0), so the first accepted fix is far from
     * it and clears the already empty list.
     */
    private LatLng lastLatLng;
    /**
     * Warm-up run of accepted fixes, each within 10 m of the one before.
     */
    private List<LatLng> recentPoints;
    /**
     * Taken once from the first non-null fix of any type, before the GPS-type check.
     */
    private LatLng startLatLng;
    /**
     * Polyline points. Index 0 is the start-marker position, and each redraw reuses it.
     */
    private List<LatLng> pathPoints;
    /**
     * Anchor for the 8 m filter. It moves only when a point is accepted, so several short steps
     * add up until the total passes 8 m.
     */
    private LatLng lastPathPoint;
    private LatLng currentPoint;
    /**
     * Capped at 12 entries with the oldest removed first. One fix can add two entries, one here
     * and one from recordLocation.
     */
    private List<String> locationLog;

    private LocationClient locationClient;
    private LocationReceiver locationListener;

    /**
     * Set once recentPoints holds more than 5 points and never reset, so warm-up happens once per
     * activity.
     */
    private boolean hasEnoughPoints = false;
    /**
     * Stays true until the start marker is placed.
     */
    private boolean isFirstFix = true;

    /**
     * Both icons are recycled in onDestroy after the map overlays are cleared.
     */
    private BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_me_history_startpoint);
    private BitmapDescriptor finishIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_me_history_finishpoint);

    /**
     * Kept from the last finished map gesture so that moveMapTo does not reset the user's zoom.
     */
    private float zoomLevel = 18;
    private int direction = 0;
    /**
     * Reference heading for the 1-degree filter in onSensorChanged.
     */
    private double lastDirection;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_particle_path;
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);

        // 獲取地圖控制器
        mapView = (MapView) findView(R.id.map_view);
        locationInfo = (TextView) findView(R.id.location_info);
    }


    @Override
    protected void initData() {
        baiduMap = mapView.getMap();

        // 初始化list
        recentPoints = new ArrayList<>();
        lastLatLng = new LatLng(0, 0);
        pathPoints = new ArrayList<>();
        locationLog = new ArrayList<>();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        baiduMap.setMyLocationEnabled(true);
        // FOLLOWING keeps the map centred on the location data, true shows its direction, and null
        // uses the default location icon.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
        // 监听地图变化

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Only the final zoom of a gesture is stored; intermediate changes are ignored.
                zoomLevel = mapStatus.zoom;
            }
        });

        // 初始化 LocationClient，并监听位置变化
        locationClient = new LocationClient(this);
        // 注册定位监听
        locationListener = new LocationReceiver();
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();

        // Device_Sensors with GPS on gives satellite-only fixes. bd09ll matches the map's
        // coordinates, and the 1000 ms span requests a fix every second.
        option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);   //设置仅使用传感器的定位模式
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);

        locationClient.setLocOption(option);
        // From here on, fixes arrive at locationListener.
        locationClient.start();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
        // Orientation values arrive at UI rate and feed direction.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        // Order matters: the listener is detached and the client stopped before the map is torn
        // down. mapView is nulled only after onDestroy.
        locationClient.unRegisterLocationListener(locationListener);
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        baiduMap.setMyLocationEnabled(false);
        mapView.getMap().clear();
        mapView.onDestroy();
        mapView = null;
        startIcon.recycle();
        finishIcon.recycle();
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // For the orientation sensor, values[0] is the azimuth in degrees.
        double x = sensorEvent.values[SensorManager.DATA_X];
        // Changes of 1 degree or less are ignored. Example: with lastDirection 90, a reading of
        // 90.6 is dropped, while 92 sets direction to 92.
        if (Math.abs(x - lastDirection) > 1.0) {
            direction = (int) x;
            if (isFirstFix) {
                lastDirection = x;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    private class LocationReceiver implements BDLocationListener{

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if(bdLocation != null){
                if (startLatLng==null){
                    startLatLng = toLatLng(bdLocation);
                }
                // Trims before adding, so the log never holds more than 12 lines.
                if (locationLog.size() == 12) {
                    locationLog.remove(0);
                }
                locationLog.add(bdLocation.getLatitude() + "," + bdLocation.getLongitude());


                // 确认是有效定位
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                    // The warm-up runs only until hasEnoughPoints turns true.
                    if (isFirstFix && !hasEnoughPoints) {
                        recordLocation(bdLocation);
                    }
                    // Rebuilt from scratch on each GPS fix, one "lat,lng" per line.
                    String logs = "";
                    for (String s : locationLog) {
                        logs += s + "\n";
                    }
                    locationInfo.setText(logs);

                    if (hasEnoughPoints) {
                        // 第一次定位
                        if (isFirstFix) {
                            // The first path point is the current fix, which later redraws
                            // also use for the start marker.
                            isFirstFix = false;
                            moveMapTo(bdLocation);
                            LatLng latLng = toLatLng(bdLocation);
                            OverlayOptions startOptions = new MarkerOptions().position(latLng).icon(startIcon);
                            baiduMap.addOverlay(startOptions);
                            pathPoints.add(latLng);
                            lastPathPoint = latLng;
                        } else {	// 开始绘制轨迹
                            LatLng latLng = toLatLng(bdLocation);
                            // 如果移动距离不到8米，就不再记录
                            if (DistanceUtil.getDistance(lastPathPoint, latLng) < 8.0) {
                                return;
                            }
                            lastPathPoint = latLng;
                            pathPoints.add(latLng);
                            moveMapTo(bdLocation);
                            // 重新加载地图
                            mapView.getMap().clear();
                            // 在起始点标示
                            OverlayOptions options = new MarkerOptions().position(pathPoints.get(0)).icon(startIcon);
                            baiduMap.addOverlay(options);
                            // 画轨迹
                            options = new PolylineOptions().width(13).color(0xAAFF0000).points(pathPoints);
                            baiduMap.addOverlay(options);
                        }
                    }
                }
            }
        }
    }

    /**
     * Warm-up filter. A fix with an accuracy radius over 40 m is rejected outright and does not
     * move lastLatLng. A jump of more than 10 m from the previous accepted point restarts the run
     * with this point. Six consecutive accepted points (size > 5) finish the warm-up.
     */
    private void recordLocation(BDLocation location) {
        if (location.getRadius() > 40) {
            return;
        }

        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        // 如果偏移距离太大，就清空列表
        if (DistanceUtil.getDistance(lastLatLng, point) > 10) {
            recentPoints.clear();
        }
        lastLatLng = point;

        if (locationLog.size() == 12) {
            locationLog.remove(0);
        }
        // The prefix marks this entry as a fix accepted by the warm-up.
        locationLog.add("合格" + location.getLatitude() + "," + location.getLongitude());

        recentPoints.add(point);
        if (recentPoints.size() > 5) {
            hasEnoughPoints = true;
        }
    }

    private LatLng toLatLng(BDLocation location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    private void moveMapTo(BDLocation location) {
        currentPoint = new LatLng(location.getLatitude(), location.getLongitude());
        // Accuracy 0 together with the latest sensor heading drives the location arrow. The camera
        // then animates to the point at the stored zoomLevel.
        locationData = new MyLocationData.Builder().accuracy(0).direction(direction).latitude(currentPoint.latitude).longitude(currentPoint.longitude).build();
        baiduMap.setMyLocationData(locationData);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(currentPoint).zoom(zoomLevel);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }
}
