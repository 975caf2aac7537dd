/*
 * Loads places that match a fixed keyword, using only the map POI search, either within a city or
 * around a point. Each load stores the mode, page and place in fields and then calls
 * dispatchSearch straight away. The one poiListener reports every POI it receives, tagged with the
 * keyword. There is no server request and no page-size tracking, so reset has nothing to clear.
 */
package com.cyvetix.cultour.nearby;

import com.ab.d.f;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.cyvetix.cultour.base.DataLoader;
import com.cyvetix.cultour.item.PoiItem;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.List;

public class PoiLoader implements DataLoader {
    /**
     * Used both as the search term and as the label on every item; set once in the constructor.
     */
    private final String keyword;
    private OnGetPoiSearchResultListener poiListener;
    private String cityName;
    private LatLng point;
    private int pageNum;
    //100是城市搜索，200是附近搜索
    private int searchType = 100;

    public PoiLoader(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onLocationReceived(BDLocation location) {

    }

    @Override
    public void loadByCity(int pager, f util, String destId, String cityName, LatLng point, LoadListener loadListener) {
        this.cityName = cityName;
        searchType = 100;
        // Pages start at 1, so any pager of 0 or less becomes 1.
        pageNum = (pager > 0) ? pager : 1;
        ensureListener(loadListener);
        dispatchSearch(loadListener);
    }

    @Override
    public void loadNearby(int pager, f util, LatLng point, LoadListener loadListener) {
        this.point = point;
        searchType = 200;
        // Same floor of 1 as loadByCity.
        pageNum = (pager > 0) ? pager : 1;
        ensureListener(loadListener);
        dispatchSearch(loadListener);
    }

    /**
     * The listener is built once and keeps the LoadListener from the first load for all later
     * loads.
     */
    private void ensureListener(LoadListener loadListener) {
        if (poiListener == null) {
            createPoiListener(loadListener);
        }
    }

    private void createPoiListener(final LoadListener loadListener) {
        this.poiListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // A null list is reported as error -100 with the search's error name; otherwise
                // each POI is reported with code 200 and the load finishes.
                List<PoiInfo> poiInfoList = poiResult.getAllPoi();
                if (poiInfoList == null) {
                    loadListener.onError(-100, "没有找到数据",
                            new RuntimeException(poiResult.error.name()));
                } else {
                    for (PoiInfo poiInfo : poiInfoList) {
                        loadListener.onItemLoaded(200, new PoiItem(poiInfo, keyword));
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
     * Sends onStart, then searches by cityName in city mode or by point in nearby mode, 10 results
     * per page, with results going to poiListener.
     */
    private void dispatchSearch(LoadListener loadListener) {
        loadListener.onStart();
        switch (searchType) {
            case 100:
                CommonUtils.searchPoiInCityPage(cityName, keyword, pageNum, 10, poiListener);
                break;
            case 200:
                CommonUtils.searchNearbyPoiPage(point, keyword, pageNum, 10, poiListener);
                break;
            default:
                loadListener.onError(-1024, "参数请求错误", new RuntimeException("未知类型的访问"));
        }
    }

    @Override
    public void reset() {
    }
}
