/* Stand-in for the Baidu Map SDK's DistrictResult: the outline(s) of a city or district. */
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DistrictResult extends SearchResult {

    final List<List<LatLng>> polylines = new ArrayList<>();

    public List<List<LatLng>> getPolylines() {
        return polylines;
    }
}
