/* Stand-in for the Baidu Map SDK's DrivingRouteLine: one driving route (length in metres, time in
 * seconds, and the points along it). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingRouteLine {

    int distance;
    int duration;
    List<LatLng> points;

    public int getDistance() {
        return distance;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
