/* Stand-in for the Baidu Map SDK's GeoCoder: geocode / reverseGeoCode send one GET /geocoder to the
 * stand-in backend (http://map.example/, written later in stubs/server, answers it; the answer's shape
 * is listed in PoiSearch) and deliver the result on the main Looper. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchBackend;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONObject;

/**
 * Both geocode and reverseGeoCode return true before any answer comes back, even when the backend
 * call later fails. The SDK's return value instead tells whether the search could be sent.
 */
public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        SearchBackend.get("/geocoder", new SearchBackend.Callback() {
            @Override
            public void onAnswer(JSONObject answer) {
                GeoCodeResult result = new GeoCodeResult();
                JSONObject o = answer == null ? null : answer.optJSONObject("result");
                result.location = SearchBackend.latLng(o);
                if (result.location != null) {
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                }
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        }, "address", option.address, "city", option.city);
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        SearchBackend.get("/geocoder", new SearchBackend.Callback() {
            @Override
            public void onAnswer(JSONObject answer) {
                ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                JSONObject o = answer == null ? null : answer.optJSONObject("result");
                if (o != null) {
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                    result.address = SearchBackend.str(o, "address");
                    result.location = SearchBackend.latLng(o) != null ? SearchBackend.latLng(o) : option.location;
                    result.addressDetail.province = SearchBackend.str(o, "province");
                    result.addressDetail.city = SearchBackend.str(o, "city");
                    result.addressDetail.district = SearchBackend.str(o, "district");
                }
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        }, "location", SearchBackend.point(option.location));
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
