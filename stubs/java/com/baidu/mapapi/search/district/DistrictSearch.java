/* Stand-in for the Baidu Map SDK's DistrictSearch: searchDistrict sends one GET /district to the
 * stand-in backend (http://map.example/, written later in stubs/server, answers it; the answer's shape
 * is listed in PoiSearch) and delivers the result on the main Looper. */
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.search.core.SearchBackend;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistrictSearch {

    private OnGetDistricSearchResultListener listener;

    private DistrictSearch() {
    }

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchDistrict(DistrictSearchOption option) {
        SearchBackend.get("/district", new SearchBackend.Callback() {
            @Override
            public void onAnswer(JSONObject answer) {
                DistrictResult result = new DistrictResult();
                JSONObject o = answer == null ? null : answer.optJSONObject("result");
                if (o != null) {
                    JSONArray lines = o.optJSONArray("polylines");
                    for (int i = 0; lines != null && i < lines.length(); i++) {
                        result.polylines.add(SearchBackend.points(lines.optJSONArray(i)));
                    }
                }
                if (!result.polylines.isEmpty()) {
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                }
                if (listener != null) {
                    listener.onGetDistrictResult(result);
                }
            }
        }, "city", option.cityName, "district", option.districtName);
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
