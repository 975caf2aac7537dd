/*
 * Fetches nearby shopping entries page by page from the backend, and falls back to the Baidu map
 * POI search under the shopping category when the backend gives nothing or fails. Each load call
 * stores the search mode, the clamped page and the city or point, makes sure responseHandler and
 * poiListener exist, and sends the request. The JSON reply becomes NearbyShopBean and one ShopItem
 * per shop. The fallback requestPage repeats the same page in the map search and yields PoiItem
 * results. loadedCount is shared across pages and cleared by reset, and it decides between falling
 * back and reporting that no more data exists.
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
import com.cyvetix.cultour.item.ShopItem;
import com.cyvetix.cultour.model.NearbyShopBean;
import com.cyvetix.cultour.net.UrlHelper;
import com.cyvetix.cultour.utils.MapUtils;

import java.util.List;

public class NearbyShopLoader implements DataLoader{


    /**
     * Tags for searchType, read by requestPage to choose a city or nearby map search.
     */
    private static final int TYPE_CITY = 100;
    private static final int TYPE_LOCATION = 200;

    private int searchType = TYPE_CITY;

    /**
     * Holds the size of the latest non-empty shop page; zero means no shops have come back since
     * reset.
     */
    private int loadedCount = 0;
    private int pageIndex;
    private com.ab.d.i responseHandler;
    private OnGetPoiSearchResultListener poiListener;
    private String cityName;
    private LatLng location;

    @Override
    public void reset() {
        // Clearing the count lets an empty reply fall back to the map search again.
        loadedCount = 0;
    }

    /**
     * 以城市名称为参数加载某一页的数据
     */
    @Override
    public void loadByCity(int page, f httpClient,String destId, String cityName, LatLng location, LoadListener loadListener) {
        this.cityName = cityName;
        searchType = TYPE_CITY;
        pageIndex = page <= 0 ? 1 : page;
        ensureListeners(loadListener);
        String url = UrlHelper.getUrl("ShopHandler.ashx");
        h params = new h();
        params.a("action", "ShopListCondition");
        //当后台返回的业务数据为空时，会去调用百度地图SDK去查询附近的“购物”类别的实体位置信息
        params.a("destId", destId);
        params.a("pageIndex", String.valueOf(pageIndex));
        // City pages ask for 5 shops, while location pages and every map fallback ask for 10, so
        // the same page number selects differently sized item ranges on the two sources.
        params.a("pageSize", "5");
        httpClient.a(url, params, responseHandler);
    }

    /**
     * 以地理位置信息参数为参数加载某页的数据
     */
    @Override
    public void loadByLocation(int page, f httpClient, LatLng location, LoadListener loadListener) {
        this.location = location;
        searchType = TYPE_LOCATION;
        // 0 or a negative page is treated as page 1.
        pageIndex = page <= 0 ? 1 : page;
        String pointStr = MapUtils.toPointString(location);
        ensureListeners(loadListener);
        String url = UrlHelper.getUrl("ShopHandler.ashx");
        h params = new h();
        params.a("action", "GetAroundShopList");
        params.a("pageIndex", String.valueOf(pageIndex));
        params.a("pageSize", "10");
        // The range here is fixed at 10, unlike the 5 used by the service loader.
        params.a("range", "10");//搜索范围10预设不变
        params.a("point", pointStr);

        httpClient.a(url, params, responseHandler);
    }

    @Override
    public void onLocationChanged(BDLocation location) {

    }

    private void ensureListeners(LoadListener loadListener) {
        // Each callback is created once per loader and bound to the LoadListener passed on that
        // first call.
        if (responseHandler == null) {//处理网络请求返回的数据
            createResponseHandler(loadListener);
        }

        if (poiListener == null) {//处理地图SDK返回的结果
            createPoiListener(loadListener);
        }
    }

    private void createPoiListener(final LoadListener loadListener) {
        poiListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                List<PoiInfo> results =
                        poiResult.getAllPoi();
                //地图SDK有返回，但是返回的数据为空
                if (results == null) {
                    // An absent POI list is reported as -100 with the SDK's error name, and no
                    // onFinish follows.
                    loadListener.onError(-100, "没有找到数据", new RuntimeException(poiResult.error.name()));
                } else {
                    //数据转换
                    for (PoiInfo poiInfo : results) {
                        // Every POI is wrapped with the shopping category string and reported with
                        // code 200.
                        PoiItem info = new PoiItem(poiInfo, "购物");
                        loadListener.onLoaded(200, info);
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


    private void createResponseHandler(final LoadListener loadListener) {

        final Gson gson = new Gson();
        responseHandler = new i() {
            @Override
            public void a(int code, String data) {

                NearbyShopBean nearbyShopBean = gson.fromJson(data,NearbyShopBean.class);
                for (NearbyShopBean.ShopListBean shopListBean : nearbyShopBean.getShopList()) {
                    loadListener.onLoaded(code, new ShopItem(shopListBean));
                }

                // Example: with loadedCount 0, an empty list goes to the map search. After a page
                // of 5, loadedCount is 5, and the next empty page reports -200.
                if (loadedCount <= 0 && nearbyShopBean.getShopList().size() <=0) {
                    //后台没有返回任何数据时，改用地图SDK去加载
                    requestPage(loadListener);
                } else {
                    loadedCount = nearbyShopBean.getShopList().size() > 0 ? nearbyShopBean.getShopList().size() : loadedCount;

                    //之前已有数据，但本次返回为空，说明已经是最后一页
                    if (loadedCount > 0 && nearbyShopBean.getShopList().size() <= 0) {

                        loadListener.onError(-200, "没有更多数据了", new RuntimeException("没有更多数据了"));
                    }

                }

            }

            @Override
            public void b() {
                loadListener.onStart();
            }

            @Override
            public void c() {
                loadListener.onFinish();
            }

            @Override
            public void a(int code, String errResp, Throwable throwable) {
                //与业务无关的网络请求错误，全部默认返回
                loadListener.onError(code, errResp, throwable);

                // Failures first surface through onError, then the map search runs anyway, so the
                // caller may receive an error followed by POI items.
                requestPage(loadListener);

            }
        };
    }


    private void requestPage(LoadListener loadListener) {
        // A fresh onStart marks the map search as its own load, separate from the backend callback
        // sequence.
        loadListener.onStart();
        switch (searchType) {
            case TYPE_LOCATION://根据地理位置信息请求数据
                MapUtils.searchNearby(
                        location,
                        "购物",
                        pageIndex, 10,
                        poiListener
                );
                break;
            case TYPE_CITY://根据城市名称请求数据
                MapUtils.searchInCity(
                        cityName,
                        "购物",
                        pageIndex,
                        10,
                        poiListener
                );
                break;
            // Only hit if searchType holds neither tag, and reported as -1024.
            default:
                loadListener.onError(-1024, "参数请求错误", new RuntimeException("未知类型的访问"));
                break;

        }
    }

}
