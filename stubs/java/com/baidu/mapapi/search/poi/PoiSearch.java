/* Stand-in for the Baidu Map SDK's PoiSearch. Each search sends one GET to the stand-in backend
 * (http://map.example/, written later in stubs/server, answers these paths) and delivers the answer to
 * the listener on the main Looper.
 *
 * The map backend's paths and answers (shared by all Baidu search stand-ins; values URL-encoded,
 * points as "lat,lng", pages counted from 0). Every answer is a JSON object with "status": 0 when
 * something was found; any other status, a failed call or an empty list gives
 * SearchResult.ERRORNO.RESULT_NOT_FOUND.
 *   A place (poi): {"uid":"..","name":"..","address":"..","city":"..","phone":"..","lat":26.07,"lng":119.29}
 *                  (detail answers add "detail_url":"..","overall_rating":4.5,"price":80,"comment_num":12)
 *   GET /place/search?query=Q&region=CITY&page_num=N&page_size=S                 (searchInCity)
 *   GET /place/search?query=Q&location=LAT,LNG&radius=M&sort=distance|default&page_num=N&page_size=S
 *                                                                                 (searchNearby)
 *       -> {"status":0,"total":T,"results":[poi,...]}
 *   GET /place/detail?uid=U                      -> {"status":0,"result":poi}
 *   GET /geocoder?address=A&city=C               -> {"status":0,"result":{"lat":..,"lng":..}}
 *   GET /geocoder?location=LAT,LNG               -> {"status":0,"result":{"lat":..,"lng":..,"address":"..",
 *                                                    "province":"..","city":"..","district":".."}}
 *   GET /suggestion?keyword=K&region=C           -> {"status":0,"results":[{"key":"place name"},...]}
 *   GET /direction?origin=LAT,LNG&destination=LAT,LNG[&waypoints=LAT,LNG|LAT,LNG...]
 *                                                -> {"status":0,"routes":[{"distance":M,"duration":S,
 *                                                    "points":[[lat,lng],...]}]}
 *   GET /district?city=C[&district=D]            -> {"status":0,"result":{"polylines":[[[lat,lng],...],...]}}
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchBackend;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        SearchBackend.get("/place/search", pageCallback(), "query", option.keyword, "region", option.city,
                "page_num", option.pageNum, "page_size", option.pageCapacity);
        return true;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        SearchBackend.get("/place/search", pageCallback(), "query", option.keyword,
                "location", SearchBackend.point(option.location), "radius", option.radius,
                "sort", option.sortType == PoiSortType.distance_from_near_to_far ? "distance" : "default",
                "page_num", option.pageNum, "page_size", option.pageCapacity);
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        SearchBackend.get("/place/detail", new SearchBackend.Callback() {
            @Override
            public void onAnswer(JSONObject answer) {
                PoiDetailResult result = new PoiDetailResult();
                JSONObject poi = answer == null ? null : answer.optJSONObject("result");
                if (poi != null) {
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                    result.name = SearchBackend.str(poi, "name");
                    result.address = SearchBackend.str(poi, "address");
                    result.telephone = SearchBackend.str(poi, "phone");
                    result.location = SearchBackend.latLng(poi);
                    result.detailUrl = SearchBackend.str(poi, "detail_url");
                    result.overallRating = poi.optDouble("overall_rating", 0);
                    result.price = poi.optDouble("price", 0);
                    result.commentNum = poi.optInt("comment_num", 0);
                }
                if (listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        }, "uid", option.uid);
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private SearchBackend.Callback pageCallback() {
        return new SearchBackend.Callback() {
            @Override
            public void onAnswer(JSONObject answer) {
                PoiResult result = new PoiResult();
                JSONArray list = answer == null ? null : answer.optJSONArray("results");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject o = list.optJSONObject(i);
                    if (o == null) {
                        continue;
                    }
                    PoiInfo poi = new PoiInfo();
                    poi.name = SearchBackend.str(o, "name");
                    poi.uid = SearchBackend.str(o, "uid");
                    poi.address = SearchBackend.str(o, "address");
                    poi.city = SearchBackend.str(o, "city");
                    poi.phoneNum = SearchBackend.str(o, "phone");
                    poi.location = SearchBackend.latLng(o);
                    result.pois.add(poi);
                }
                if (!result.pois.isEmpty()) {
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                }
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        };
    }
}
