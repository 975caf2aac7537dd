/* Stand-in for the Baidu Map SDK's PoiResult: one page of places found by a PoiSearch. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {

    List<PoiInfo> pois = new ArrayList<>();

    /** The places of this page; null when nothing was found, as the SDK answers an empty page. */
    public List<PoiInfo> getAllPoi() {
        return pois.isEmpty() ? null : pois;
    }
}
