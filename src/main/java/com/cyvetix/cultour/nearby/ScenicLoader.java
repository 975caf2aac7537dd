/*
 * Loads scenic spots for a list from the app's destination handler, and falls back to a map POI
 * search for 景点 (scenic spots) when the handler returns nothing or fails. Nearby loads also sort
 * each returned page by distance from the last location given to onLocationReceived, while city
 * loads keep the server's order. The load methods set searchType, pageNum, cityName, point and
 * sortByDistance, and httpHandler and poiListener read these fields when replies arrive.
 * lastPageSize spans pages so an empty first page can be told apart from the end of the list;
 * reset clears it.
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
import com.cyvetix.cultour.item.PoiItem;
import com.cyvetix.cultour.item.ScenicItem;
import com.cyvetix.cultour.model.NearbyScenicBean;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.Collections;
import java.util.List;

public class ScenicLoader implements DataLoader {
    private i httpHandler;
    private OnGetPoiSearchResultListener poiListener;
    private String cityName;
    private LatLng point;
    private int pageNum;
    //100是城市搜索，200是附近搜索
    private int searchType = 100;
    /**
     * Size of the last page that had items; 0 until one arrives or after reset.
     */
    private int lastPageSize = 0;
    /**
     * Last location from onLocationReceived. It is null until one arrives, and until then
     * distances are measured from a fixed coordinate.
     */
    private BDLocation currentLocation;
    /**
     * Read when a reply arrives, not when the request is sent, so the latest load call decides
     * whether that reply gets sorted.
     */
    private boolean sortByDistance = true;

    @Override
    public void loadByCity(int pager, f util, String destId, String cityName, LatLng point, LoadListener loadListener) {
        this.cityName = cityName;
        searchType = 100;
        // Pages start at 1, so any pager below 1 becomes 1.
        pageNum = pager <= 0 ? 1 : pager;
        ensureListeners(loadListener);
        String url = "http://api.example/app/Sys/Ajax/MobileDestinationHandler.ashx?";
        final h params = new h();
        params.a("action", "MapDestinationListByCityId");
        params.a("destId", destId);
        params.a("pageIndex", String.valueOf(pageNum));
        params.a("pageSize", "10");
        // City results are reported in the server's order.
        sortByDistance = false;
        util.a(url, params, httpHandler);
    }

    @Override
    public void loadNearby(int pager, f util, LatLng point, LoadListener loadListener) {
        this.point = point;
        searchType = 200;
        pageNum = pager <= 0 ? 1 : pager;
        String locationStr = CommonUtils.formatLatLng(point);
        ensureListeners(loadListener);
        final String url = "http://api.example/app/Sys/Ajax/MobileDestinationHandler.ashx?";
        final h params = new h();
        params.a("action", "getAroundDestinationList");
        params.a("pageIndex", String.valueOf(pageNum));
        params.a("pageSize", "10");
        params.a("range", "5");
        params.a("point", locationStr);
        // Nearby results are sorted by distance in the handler before they are reported.
        sortByDistance = true;
        util.a(url, params, httpHandler);
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        // Only stored here; it takes effect on the next reply that is sorted by distance.
        currentLocation = location;
    }

    /**
     * Each listener is built once and keeps the LoadListener from the first load call.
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
     * A null POI list is reported as error -100 with the search's error name; otherwise each POI
     * is tagged 景点, reported with code 200, and the load finishes.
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
                        loadListener.onItemLoaded(200, new PoiItem(poiInfo, "景点"));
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

    private void createHttpHandler(final DataLoader.LoadListener loadListener) {
        final Gson gson = new Gson();
        this.httpHandler = new i() {
            // request succeeded
            @Override
            public void a(int statusCode, String content) {
                NearbyScenicBean nearbyScenicBean = gson.fromJson(content, NearbyScenicBean.class);
                List<NearbyScenicBean.DestinationListBean> itemList = nearbyScenicBean.getDestinationList();
                // Each item's LONLAT string is parsed by parsePoint, and its distance to the
                // origin is stored as distanceToSort. The list is then sorted with a
                // DestinationListBean instance as the comparator. Only the items of this one reply
                // are reordered, not the whole list across pages.
                if (sortByDistance) {
                    for (NearbyScenicBean.DestinationListBean item : itemList) {
                        if (currentLocation != null) {
                            item.setDistanceToSort(CommonUtils.distanceMeters(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), CommonUtils.parsePoint(item.getLONLAT())));
                        } else {
                            // Before any location arrives, distances are measured from this fixed
                            // coordinate, so every item still gets a value to sort by.
                            item.setDistanceToSort(CommonUtils.distanceMeters(new LatLng(39.541997, 116.232934), CommonUtils.parsePoint(item.getLONLAT())));
                        }
                    }
                    Collections.sort(itemList, new NearbyScenicBean.DestinationListBean());
                }
                for (NearbyScenicBean.DestinationListBean listBean : itemList) {
                    loadListener.onItemLoaded(statusCode, new ScenicItem(listBean));
                }
                // Example: page 1 returns 0 destinations while lastPageSize is 0, so the POI
                // search runs. If page 1 returns 10 instead, lastPageSize becomes 10, and an empty
                // page 2 then sends error -200 ("no more data").
                if (lastPageSize <= 0 && nearbyScenicBean.getDestinationList().size() <= 0) {
                    dispatchSearch(loadListener);
                } else {
                    lastPageSize = nearbyScenicBean.getDestinationList().size() > 0 ? nearbyScenicBean.getDestinationList().size() : lastPageSize;
                    if (lastPageSize > 0 && nearbyScenicBean.getDestinationList().size() <= 0) {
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
                // The finish for a server reply comes only from here.
                loadListener.onFinish();
            }

            // request failed
            @Override
            public void a(int statusCode, String content, Throwable throwable) {
                loadListener.onError(statusCode, content, throwable);
                // After the error is reported, the POI search still runs, so onError can be
                // followed by POI items.
                dispatchSearch(loadListener);
            }
        };
    }

    /**
     * searchType picks the map search: city mode uses cityName, nearby mode uses point. Both ask
     * for page pageNum with 10 results and deliver them to poiListener.
     */
    private void dispatchSearch(LoadListener loadListener) {
        loadListener.onStart();
        switch (searchType) {
            case 100:
                CommonUtils.searchPoiInCityPage(cityName, "景点", pageNum, 10, poiListener);
                break;
            case 200:
                CommonUtils.searchNearbyPoiPage(point, "景点", pageNum, 10, poiListener);
                break;
            default:
                loadListener.onError(-1024, "参数请求错误", new RuntimeException("未知类型的访问"));
        }
    }

    @Override
    public void reset() {
        // With lastPageSize back at 0, the next empty page falls back to POI search instead of
        // ending the list.
        lastPageSize = 0;
    }
}
