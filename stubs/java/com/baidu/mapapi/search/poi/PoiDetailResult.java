/* Stand-in for the Baidu Map SDK's PoiDetailResult: the details of one place (PoiSearch.searchPoiDetail). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Carries no uid, unlike the SDK's detail result, which has getUid.
 */
public class PoiDetailResult extends SearchResult {

    String name;
    String address;
    String telephone;
    LatLng location;
    String detailUrl;
    double overallRating;
    double price;
    int commentNum;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTelephone() {
        return telephone;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public double getOverallRating() {
        return overallRating;
    }

    public double getPrice() {
        return price;
    }

    public int getCommentNum() {
        return commentNum;
    }
}
