/*
 * Measures the distance between two map points with the Android location API. The result is shown
 * in whole metres below 1000 and in kilometres with one decimal from 1000 up.
 */
package com.cyvetix.cultour.utils;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;

import java.text.DecimalFormat;

/**
 * 计算并格式化两点之间的距离
 */
public class DistanceUtils {

    public static String formatDistance(LatLng myPoint, LatLng targetPoint){
        String distance;

        float distanceFloat = computeDistance(myPoint, targetPoint);
        if (distanceFloat < 1000) {
            // The cast truncates, so 999.9 shows as "999m".
            distance = (int) distanceFloat + "m";
        } else {
            distanceFloat = distanceFloat / 1000;
            // "0.0" keeps one decimal and rounds half-even by default, so 1250 m becomes 1.25 and
            // prints "1.2km".
            DecimalFormat df = new DecimalFormat("0.0");

            distance = df.format(distanceFloat) + "km";
        }

        return distance;
    }

    /**
     * 通过Android自带的API
     */
    public static float computeDistance(LatLng myPoint, LatLng targetPoint){
        double startLon = myPoint.longitude;
        double startLat = myPoint.latitude;
        double endLon = targetPoint.longitude;
        double endLat = targetPoint.latitude;

        float [] results = new float[1];
        // Latitude comes before longitude here; the distance in metres is written into results[0].
        Location.distanceBetween(startLat, startLon, endLat, endLon, results);

        return results[0];
    }
}
