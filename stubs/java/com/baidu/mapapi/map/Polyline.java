/* Stand-in for the Baidu Map SDK's Polyline: holds its points. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {

    List<LatLng> points;

    Polyline() {
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
