/*
 * Loads food places for a list, first from the app's own handler and, when that yields nothing or
 * fails, from a map POI search for the keyword 餐饮 (catering). loadByCity and loadNearby store the
 * mode, page and location in fields, then pass the url, params and httpHandler to util.a. The
 * handler and poiListener read those same fields when replies arrive, so each reply is paired with
 * the most recent load call. lastPageSize carries over between pages so an empty first page, which
 * falls back to POI search, can be told apart from the end of a list that had items; reset clears
 * it.
 */
package com.cyvetix.cultour.nearby;

import com.ab.d.f;
import com.ab.d.h;
import com.ab.d.i;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.google.gson.Gson;
import com.cyvetix.cultour.base.DataLoader;
import com.cyvetix.cultour.item.NearbyFoodItem;
import com.cyvetix.cultour.item.PoiItem;
import com.cyvetix.cultour.model.NearbyFoodBean;
import com.cyvetix.cultour.task.UrlBuilder;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.List;

public class FoodLoader implements DataLoader {

    private i httpHandler;
    private OnGetPoiSearchResultListener poiListener;
    private String cityName;
    private LatLng point;
    /**
     * Page number used by both the server request and the POI fallback, so a fallback asks the map
     * search for the same page that came back empty or failed.
     */
    private int pageNum;
    //100是城市搜索，200是附近搜索
    private int searchType = 100;
    /**
     * Size of the last page that had items; stays 0 until such a page arrives and only reset sets
     * it back to 0.
     */
    private int lastPageSize = 0;


    /**
     * Location updates are ignored; nearby searches use the point passed to loadNearby.
     */
    @Override
    public void onLocationReceived(BDLocation location) {

    }

    @Override
    public void loadByCity(int pager, f util, String destId, String cityName, LatLng point, LoadListener loadListener) {
        this.cityName = cityName;
        searchType = 100;
        // Pages start at 1, so a pager of 0 or -3 becomes 1.
        pageNum = pager <= 0 ? 1 : pager;
        // Must run before util.a so that httpHandler exists when the request is sent.
        ensureListeners(loadListener);
        final String url = UrlBuilder.buildAjaxUrl( "FoodHandler.ashx");
        final h params = new h();
        params.a("action", "FoodListCondition");
        params.a("destId", destId);
        params.a("pageIndex", String.valueOf(pageNum));
        // Page size 10 matches the page size the POI fallback uses in dispatchSearch.
        params.a("pageSize", "10");
        util.a(url, params, httpHandler);
    }

    /**
     * Each listener is built only while its field is null and is then reused, so results keep
     * going to the LoadListener given on the first load call.
     */
    private void ensureListeners(LoadListener loadListener) {
        if (httpHandler == null) {
            createHttpHandler(loadListener);
        }
        if (poiListener == null) {
            createPoiListener(loadListener);
        }
    }

    /**
     * City and nearby POI replies both land here. A null POI list is reported as error -100 with
     * the search's error name; otherwise each POI is reported with code 200 and the load finishes.
     */
    private void createPoiListener(final DataLoader.LoadListener loadListener) {
        this.poiListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                List<PoiInfo> poiInfoList = poiResult.getAllPoi();
                if (poiInfoList == null) {
                    loadListener.onError(-100, "没有找到数据",
                            new RuntimeException(poiResult.error.name()));
                } else {
                    for (PoiInfo poiInfo : poiInfoList) {
                        loadListener.onItemLoaded(200, new PoiItem(poiInfo, "餐饮"));
                    }
                    loadListener.onFinish();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        };
    }

    /**
     * One Gson instance parses every reply this handler receives.
     */
    private void createHttpHandler(final DataLoader.LoadListener loadListener) {
        final Gson gson = new Gson();
        this.httpHandler = new i() {
            // request succeeded
            @Override
            public void a(int statusCode, String content) {
                NearbyFoodBean nearbyFoodBean = gson.fromJson(content, NearbyFoodBean.class);
                for (NearbyFoodBean.FoodListBean foodListBean : nearbyFoodBean.getFoodList()) {
                    loadListener.onItemLoaded(statusCode, new NearbyFoodItem(foodListBean));
                }
                // An empty page while lastPageSize is still 0 means the server had nothing at all,
                // so the same page is requested from the map POI search instead.
                if (lastPageSize <= 0 && nearbyFoodBean.getFoodList().size() <= 0) {
                    dispatchSearch(loadListener);
                } else {
                    // Example: page 1 returns 10 items, so lastPageSize becomes 10; page 2 returns
                    // 0, lastPageSize stays 10, and error -200 ("no more data") is sent instead of
                    // a fallback.
                    lastPageSize = (nearbyFoodBean.getFoodList().size() > 0) ? nearbyFoodBean.getFoodList().size() : lastPageSize;
                    if (lastPageSize > 0 && nearbyFoodBean.getFoodList().size() <= 0) {
                        loadListener.onError(-200, "没有更多数据了",
                                new RuntimeException("没有更多数据了"));
                    }
                }
            }

            // request started
            @Override
            public void b() {
                loadListener.onStart();
            }

            // request finished
            @Override
            public void c() {
                // The finish for a server reply comes only from here, not from the parsing in
                // a(int, String).
                loadListener.onFinish();
            }

            // request failed
            @Override
            public void a(int statusCode, String content, Throwable throwable) {
                loadListener.onError(statusCode, content, throwable);
                // After reporting the error the POI search still runs, so the listener can receive
                // onError followed by POI items.
                dispatchSearch(loadListener);
            }
        };
    }

    @Override
    public void loadNearby(int pager, f util, LatLng point, LoadListener loadListener) {
        this.point = point;
        searchType = 200;
        // Same floor as loadByCity: any pager below 1 becomes 1.
        pageNum = (pager > 0) ? pager : 1;
        // formatLatLng turns the point into the string sent as the point parameter.
        String locationStr = CommonUtils.formatLatLng(point);
        ensureListeners(loadListener);
        final String url = UrlBuilder.buildAjaxUrl( "FoodHandler.ashx");
        final h params = new h();
        params.a("action", "GetAroundFoodList");
        params.a("pageIndex", String.valueOf(pageNum));
        params.a("pageSize", "10");
        params.a("range", "5");
        params.a("point", locationStr);
        util.a(url, params, httpHandler);
    }

    /**
     * searchType picks the map search: city mode needs the cityName from loadByCity, nearby mode
     * needs the point from loadNearby. Both ask for page pageNum with 10 results and deliver them
     * to poiListener.
     */
    private void dispatchSearch(LoadListener loadListener) {
        loadListener.onStart();
        switch (searchType) {
            case 100:
                CommonUtils.searchPoiInCityPage(cityName, "餐饮", pageNum, 10, poiListener);
                break;
            case 200:
                CommonUtils.searchNearbyPoiPage(point, "餐饮", pageNum, 10, poiListener);
                break;
            default:
                loadListener.onError(-1024, "参数请求错误", new RuntimeException("未知类型的访问"));
        }
    }

    /**
     * With lastPageSize back at 0, the next empty page falls back to POI search again instead of
     * ending the list.
     */
    @Override
    public void reset() {
        lastPageSize = 0;
    }
}
