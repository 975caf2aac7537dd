/*
 * Builds the overlay options of one driving route for the OverlayManager base: a line through the
 * route's points, plus start and end markers. setData must be called before getOverlays, or the
 * list comes back empty. Taps on the markers and on the line are declined by returning false.
 */
package com.cyvetix.cultour.baidu.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.cyvetix.cultour.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one driving route: its line, a start marker at the first point and a terminal marker at
 * the last. Subclasses may replace the two marker icons.
 */
public class DrivingRouteOverlay extends OverlayManager {

    private DrivingRouteLine routeLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlays() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        // A null route, a null point list or an empty point list yields no options, so nothing of
        // the route is drawn.
        if (routeLine == null || routeLine.getPoints() == null || routeLine.getPoints().isEmpty()) {
            return options;
        }
        List<LatLng> points = routeLine.getPoints();
        // The line needs at least two points. A one-point route still gets both markers, placed on
        // the same spot.
        if (points.size() > 1) {
            options.add(new PolylineOptions().points(points).width(10).color(0xAA00A9FF));
        }
        // The first point carries the start icon and the last point the terminal icon, both at
        // zIndex 10. Subclasses can change the icons through getStartMarker and getTerminalMarker.
        options.add(new MarkerOptions().position(points.get(0)).icon(getStartMarker()).zIndex(10));
        options.add(new MarkerOptions().position(points.get(points.size() - 1))
                .icon(getTerminalMarker()).zIndex(10));
        return options;
    }

    public BitmapDescriptor getStartMarker() {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_track_navi_start);
    }

    public BitmapDescriptor getTerminalMarker() {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_track_navi_end);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false means the overlay does not consume a marker tap.
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
