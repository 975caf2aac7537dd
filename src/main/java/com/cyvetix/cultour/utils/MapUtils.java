package com.cyvetix.cultour.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;

/**
 * Map helpers for the nearby loaders: the "lon,lat" form of a point that the backend's point
 * parameter takes, and paged map POI searches used when the backend has nothing.
 */
public class MapUtils {

    public static String toPointString(LatLng latLng) {
        return CommonUtils.formatLatLng(latLng);
    }

    public static void searchNearby(LatLng location, String keyword, int pageNum, int pageCapacity,
                                    OnGetPoiSearchResultListener listener) {
        CommonUtils.searchNearbyPoiPage(location, keyword, pageNum, pageCapacity, listener);
    }

    public static void searchInCity(String cityName, String keyword, int pageNum, int pageCapacity,
                                    OnGetPoiSearchResultListener listener) {
        CommonUtils.searchPoiInCityPage(cityName, keyword, pageNum, pageCapacity, listener);
    }
}
